/*
 * Shows a vehicle's photos in a four-column grid, lets the user add one from the gallery or go to
 * the camera screen, and deletes photos after a confirm dialog. The fragment is the view for a
 * VehicleMedia_Presenetr_Impl: it asks for the list with onClicked("0", category), and results
 * arrive through the VehicleMediaView callbacks such as showResponseSuccess, responseAddedImage
 * and deleteImage. listPhotos is one list shared by reference with Add_Photo_List_Adaptor, so each
 * change here is followed by a notify call on that adapter. The adapter's pos field names the
 * tapped row for the delete callbacks. The IS_UPLOAD preference tells onResume to reload the list
 * once.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Presenter.VehicleMedia_Presenetr_Impl;
import com.valvoto.cannon_auction.AddVehicle.Add_Media.VehicleMediaContracts;
import com.valvoto.cannon_auction.AppUtils.Comman_Stuff_Interface;
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation;
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor;
import com.valvoto.cannon_auction.CameraIMagePath.GetImage_Path;
import com.valvoto.cannon_auction.Camera_Custom.ShowHide_Drawer_Views;
import com.valvoto.cannon_auction.Drawer;
import com.valvoto.cannon_auction.Permission.PermissionFragmentKotlin;
import com.valvoto.cannon_auction.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.bohush.geometricprogressview.GeometricProgressView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps its inflated view across view re-creation, so setup runs once per fragment instance. The
 * permission, click and confirm-dialog callbacks all land on this object.
 */
public class AddPhoto_List extends Fragment
        implements Comman_Stuff_Interface, PermissionFragmentKotlin.PermissionListner, View.OnClickListener, VehicleMediaContracts.VehicleMediaView {

    private GeometricProgressView progressBar;
    private View view;
    VehicleMediaContracts.VehicleMediaPresenter presenter;
    private Button btnSubmit, btnComplete, btnProceed;
    /**
     * Set when onCreateView hands back the cached view, so onViewCreated skips the one-time setup
     * on later passes.
     */
    private boolean isView;
    private ImageView btnCamera;
    private LinearLayout layoutVideoRecord;
    private BottomSheetDialog bottomSheetDialog;
    private TextView tvTotalVideos, tvUploadProgress;
    private ProgressBar pbUpload;
    private PermissionFragmentKotlin permissionsFragment;
    private RecyclerView recyclerView;
    int camera_Capture = 1;
    Bitmap bitmap = null;
    /**
     * Rows of the grid, each a map keyed by IMAGE and ID, plus URL for a gallery pick; the adapter
     * reads this same list object.
     */
    private ArrayList<HashMap<String, String>> listPhotos;
    private HashMap<String, String> map;
    /**
     * Preference key; when true, onResume clears it and reloads the list. It is also set to false
     * before each navigation to the camera screen.
     */
    public static final String IS_UPLOAD = "Is_Upload";
    private JSONObject jsonObject;
    private String imgPath;
    private File file;
    private String strWebservice_Data = "";
    private Add_Photo_List_Adaptor add_photo_list_adaptor;
    /**
     * Map keys shared with the adapter: IMAGE holds an http URL or a local path, and ID holds the
     * server id or "-2" for a local row not yet uploaded.
     */
    public static final String IMAGE = "imageAdd";
    public static final String ID = "imageid";
    public static final String URL = "imageURl";
    String TAG_PERMISSIONS_FRAGMENT = "permissions";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only the first time; later calls return the same view and set
        // isView, so widgets, list and adapter survive a return to this screen.
        if (view == null) {
            view = inflater.inflate(R.layout.add_photos_list, container, false);
            Drawer.Companion.setFRAGEMNT_TRANSCATION("n");
            initWidgets(view);
            listPhotos = new ArrayList<>();
            // Must run after initWidgets, because it hides btnCamera.
            isImageUploaded();
        } else {
            isView = true;
        }
        return view;
    }

    private void initWidgets(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        new SetBackgroundColor(getActivity()).setpBarColor(progressBar);
        btnCamera = view.findViewById(R.id.btnCamera);
        new SetBackgroundColor(getActivity()).settintColor(btnCamera);
        btnComplete = view.findViewById(R.id.btn_Complete);
        btnSubmit = view.findViewById(R.id.btn_Submit);
        btnProceed = view.findViewById(R.id.btnProceed);
        tvTotalVideos = view.findViewById(R.id.tvUploadTotal_Videos);
        tvUploadProgress = view.findViewById(R.id.tvUpload_Progress);
        pbUpload = view.findViewById(R.id.pb_VideoUpload);
        layoutVideoRecord = view.findViewById(R.id.layoutVideoRecord);

        btnCamera.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnProceed.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        Log.d("json", "initWidgets: " + "{data{'data'}}");
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is created in onViewCreated, which runs before onResume, so it exists here.
        // The flag is cleared before the reload so each set triggers one reload only.
        boolean is_upload = Prefs_Operation.INSTANCE.readBoolean(IS_UPLOAD, false);
        if (is_upload) {
            Prefs_Operation.INSTANCE.writeBoolean(IS_UPLOAD, false);
            presenter.onClicked("0", Prefs_Operation.INSTANCE.readString("addphotoscat", ""));
        }
        new ShowHide_Drawer_Views(getActivity()).showHideViews_Customer(View.VISIBLE);
        Log.d("Onresum", "json");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isView) {
            // Attach the permissions fragment, or reuse the one an earlier screen attached
            permissionsFragment = PermissionFragmentKotlin.attachedTo(requireActivity(), TAG_PERMISSIONS_FRAGMENT);
            recyclerView = view.findViewById(R.id.rv_grid);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            add_photo_list_adaptor = new Add_Photo_List_Adaptor(getActivity(), listPhotos, recyclerView, this);
            recyclerView.setAdapter(add_photo_list_adaptor);
            // A stored count of "0", in any case, sends the user straight to the camera screen; an
            // empty or missing value does not.
            boolean hasNoPhotos = Prefs_Operation.INSTANCE.readString("addphotoscount", "").equalsIgnoreCase("0");
            if (hasNoPhotos) {
                Log.d("json", "onViewCreated: " + camera_Capture);
                Prefs_Operation.INSTANCE.writeBoolean(IS_UPLOAD, false);
                NavController navController = Navigation.findNavController(view);
                navController.navigate(R.id.action_addphoto_list_to_cameraCustome);
            }
            // The presenter is still created and the list still requested after navigation to the
            // camera has been started above.
            initPresenter();
            presenter.onClicked("0", Prefs_Operation.INSTANCE.readString("addphotoscat", ""));


        }

    }

    /**
     * When the "image_added" preference is true the camera button is hidden so no photo can be
     * added; the adapter hides every delete icon on the same flag.
     */
    private void isImageUploaded() {
        boolean isImgAdded = Prefs_Operation.INSTANCE.readBoolean("image_added", false);
        if (isImgAdded) {
            btnCamera.setVisibility(View.GONE);
        }
    }

    private void initPresenter() {
        presenter = new VehicleMedia_Presenetr_Impl(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnCamera:
                // The sheet opens only while the grid holds at most 7 photos; with 8 or more a tap
                // does nothing.
                if (listPhotos.size() <= 7) {
                    showBottomSheetDialog();
                }

                break;
            case R.id.btnProceed:

                break;
            // The gallery and camera rows exist only inside the bottom sheet, so bottomSheetDialog
            // is always set when these two cases run.
            case R.id.layoutGallery:
                // The listener is set before the check so that a granted permission reaches
                // permissionListnerGranted, which opens the picker.
                permissionsFragment.setPermissionListner(this);
                permissionsFragment.isPermissionGranted();
                bottomSheetDialog.dismiss();
                break;
            case R.id.layoutCamera:
                bottomSheetDialog.dismiss();
                // onResume will then reload only if the flag is set to true again after this
                // point.
                Prefs_Operation.INSTANCE.writeBoolean(IS_UPLOAD, false);
                // Navigation goes through the activity's NavHostFragment rather than this
                // fragment's own view.
                NavHostFragment navHostFragment = (NavHostFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
                NavController navController = navHostFragment.getNavController();
                navController.navigate(R.id.action_addphoto_list_to_cameraCustome);
                break;
        }
    }


    /**
     * Show bottom sheet dialog for select source for picture.
     */
    private void showBottomSheetDialog() {
        // A new sheet is built on every tap and replaces bottomSheetDialog, so the click handler
        // always dismisses the newest one.
        View view = getLayoutInflater().inflate(R.layout.profile_bottom_sheet_dialog, null);
        bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.AppBottomSheetDialogTheme);
        bottomSheetDialog.setContentView(view);


        //--------- Initialize inside Views ----------//
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("Choose");
        LinearLayout layoutCamera = view.findViewById(R.id.layoutCamera);
        LinearLayout layoutGallery = view.findViewById(R.id.layoutGallery);
        ImageView img_Camera = view.findViewById(R.id.img_Camera);
        ImageView img_Gallery = view.findViewById(R.id.img_Gallery);
        new SetBackgroundColor(requireActivity()).settintColor(img_Camera);
        new SetBackgroundColor(requireActivity()).settintColor(img_Gallery);

        layoutCamera.setOnClickListener(AddPhoto_List.this);
        layoutGallery.setOnClickListener(AddPhoto_List.this);

        bottomSheetDialog.show();
    }


    @Override
    public void showError() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showResponseSuccess(JSONObject result) {
        progressBar.setVisibility(View.GONE);
        set_Recyler_View(result);
    }

    /**
     * Shows the server's message and reloads the list, which is how a newly uploaded gallery photo
     * reaches the grid. A missing "message" key is logged and the reload is skipped.
     */
    @Override
    public void responseAddedImage(JSONObject result) {
        try {
            Toast.makeText(getActivity(), result.getString("message"), Toast.LENGTH_LONG).show();
            presenter.onClicked("0", Prefs_Operation.INSTANCE.readString("addphotoscat", ""));
        } catch (Exception e) {
            Log.d("json", e.getMessage());
        }
    }

    @Override
    public void deleteImage() {

        // Called after a server delete; it removes the row recorded in the adapter's pos, the same
        // row comman_Stuff took the id from, so pos must not change between the two calls.
        listPhotos.remove(add_photo_list_adaptor.pos);
        add_photo_list_adaptor.notifyItemRemoved(add_photo_list_adaptor.pos);
    }

    @Override
    public void showFailureError(Throwable t) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgressbar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressbar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Rebuilds listPhotos from the "images" array, mapping "thumnail" to IMAGE and "ImageID" to
     * ID. For example, 3 images clear the list and add 3 rows. An empty array leaves the current
     * rows in place, and a parse error is printed without notifying the adapter.
     */
    public void set_Recyler_View(@NonNull JSONObject result) {

        try {
            JSONArray jsonArray = result.getJSONArray("images");
            if (jsonArray.length() > 0) {
                listPhotos.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, String> maapIDImage = new HashMap<>();
                maapIDImage.put(IMAGE, jsonObject.getString("thumnail"));
                maapIDImage.put(ID, jsonObject.getString("ImageID"));
                listPhotos.add(maapIDImage);
            }
            // The new list may be longer or shorter, so the whole grid is redrawn.
            add_photo_list_adaptor.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm callback from the adapter's delete dialog; only the flag "y", in any case, deletes a
     * row.
     */
    @Override
    public void comman_Stuff(String flag) {
        try {
            Log.d("json", "comman_Stuff: " + flag);

            if (flag.equalsIgnoreCase("y")) {
                // A row whose ID is not "-2" exists on the server, so the presenter deletes it and
                // deleteImage removes the row later. A "-2" row is only local and is removed at
                // once.
                if (!listPhotos.get(add_photo_list_adaptor.pos).get(ID).equalsIgnoreCase("-2")) {
                    presenter.onDeleteImage("0", listPhotos.get(add_photo_list_adaptor.pos).get(ID));
                } else {
                    listPhotos.remove(add_photo_list_adaptor.pos);
                    add_photo_list_adaptor.notifyItemRemoved(add_photo_list_adaptor.pos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void back_Pressed() {
        if (layoutVideoRecord.isShown()) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void permissionListnerGranted() {
        takeGalleryPhoto();
    }

    /**
     * Opens the system picker for images in external storage; the chosen item comes back through
     * intentGalleryRegister.
     */
    private void takeGalleryPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentGalleryRegister.launch(intent);
    }

    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, before it reaches STARTED, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> intentGalleryRegister =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            try {
                                handleGalleryResult(result);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Only RESULT_OK is handled; a cancelled pick changes nothing.
                        public final void handleGalleryResult(ActivityResult result) throws IOException {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                Uri selectedFileUri = data.getData();
                                String path;
                                GetImage_Path getImage_path = new GetImage_Path(getActivity());
                                // The content Uri is turned into a file path, and both IMAGE and
                                // URL get that file's absolute path.
                                path = getImage_path.getFilePathForN(selectedFileUri);
                                file = new File(path);
                                Log.d("json image file", "" + file);
                                // The decoded bitmap is used only for the size log below.
                                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedFileUri);
                                HashMap<String, String> imageMap = new HashMap<>();
                                Log.d("json", "checkSave_Dialogue: bit " + bitmap.getWidth() + " h " + bitmap.getHeight() + "size " + bitmap.getByteCount() / 1024 / 1024 / 8
                                );
                                imageMap.put(IMAGE, file.getAbsolutePath());
                                imageMap.put(URL, file.getAbsolutePath());
                                // ID "-2" marks the row as local, which lets comman_Stuff remove
                                // it without a server call.
                                imageMap.put(ID, "-2");
                                // Only the newly picked image is sent for upload
                                ArrayList<HashMap<String, String>> uploadList = new ArrayList<>();
                                uploadList.add(imageMap);
                                String category = Prefs_Operation.INSTANCE.readString("addphotoscat", "");

                                // The picked image is not added to listPhotos here; the grid shows
                                // it only after a later reload, such as the one in
                                // responseAddedImage.
                                presenter.onClicked("0", category, uploadList);
                            }
                        }
                    });

}

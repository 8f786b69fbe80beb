/*
 * Runs one capture-and-upload cycle each time the screen opens. onCreateView builds the views and
 * the presenter. onViewCreated attaches a permission fragment and posts takePicture, which the
 * capture button also calls. Once permission is granted, permissionListnerGranted creates a new
 * file and launches the camera on that file's FileProvider Uri. The result callback reads the
 * shared file field, previews the photo and passes a one-entry list to the presenter, whose
 * callbacks drive the progress bar, the toasts and, on success, the return to the previous screen.
 */
package com.valvoto.cannon_auction.Camera_Custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.valvoto.cannon_auction.AddVehicle.Add_Media.UploadMedia.UploadMedia;
import com.valvoto.cannon_auction.AddVehicle.Add_Media.UploadMedia.UploadMedia_Impl;
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation;
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor;
import com.valvoto.cannon_auction.Permission.PermissionFragmentKotlin;
import com.valvoto.cannon_auction.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.bohush.geometricprogressview.GeometricProgressView;

import org.json.JSONObject;

/**
 * The camera screen of one category ("addphotoscat"): takes a picture with the device's camera and
 * uploads it through UploadMedia_Impl, which sets "Is_Upload" so the photo list reloads on return.
 */
public class Camera_Custome extends Fragment implements UploadMedia.VehicleMediaView, PermissionFragmentKotlin.PermissionListner, View.OnClickListener {

    private View view;
    private GeometricProgressView progressBar;
    private ImageView imgPreview, btnCapture;
    /**
     * Created in onCreateView and told onDestroy in onDestroyView, so it lives exactly as long as
     * the view.
     */
    private UploadMedia.VehicleMediaPresenter presenter;
    /**
     * Set in onViewCreated before the posted takePicture runs; takePicture dereferences it without
     * a null check.
     */
    private PermissionFragmentKotlin permissionsFragment;
    /**
     * Replaced on every launch by setImageUri and read by the result callback, so a result always
     * refers to the most recent capture.
     */
    private File file;
    /**
     * Tag under which the permission fragment is added to the activity's fragment manager.
     */
    String TAG_PERMISSIONS_FRAGMENT = "permissions";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.camera_custome, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        new SetBackgroundColor(getActivity()).setpBarColor(progressBar);
        imgPreview = view.findViewById(R.id.imgPreview);
        btnCapture = view.findViewById(R.id.btnCapture);
        // The capture button is made square: getDp(64) gives a single size used for both width and
        // height.
        int size = new Get_Dp(getActivity()).getDp(64);
        btnCapture.getLayoutParams().width = size;
        btnCapture.getLayoutParams().height = size;
        TextView tvCategory = view.findViewById(R.id.tvCategory);
        // Falls back to an empty string when no category is stored; the same pref value is sent as
        // the category at upload.
        tvCategory.setText(Prefs_Operation.INSTANCE.readString("addphotoscat", ""));
        btnCapture.setOnClickListener(this);
        // The camera takes the whole screen; the photo list shows the drawer's views again.
        new ShowHide_Drawer_Views(requireActivity()).showHideViews_Customer(View.GONE);
        presenter = new UploadMedia_Impl(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        permissionsFragment = new PermissionFragmentKotlin();
        // commit() is asynchronous, and each onViewCreated adds another instance under the same
        // tag.
        requireActivity().getSupportFragmentManager().beginTransaction().add(permissionsFragment, TAG_PERMISSIONS_FRAGMENT).commit();
        // The camera opens once the permissions fragment is attached.
        view.post(new Runnable() {
            @Override
            public void run() {
                takePicture();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // btnCapture is the only view that registers this listener.
        if (v.getId() == R.id.btnCapture) {
            takePicture();
        }
    }

    /**
     * The result of isPermissionGranted is not read; the camera is launched only from the
     * permissionListnerGranted callback.
     */
    private void takePicture() {
        // The listener is reattached on every call so that the grant callback reaches this
        // fragment.
        permissionsFragment.setPermissionListner(this);
        permissionsFragment.isPermissionGranted();
    }

    @Override
    public void permissionListnerGranted() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full photo to the Uri and returns no image
        // data, so the callback reads the file instead of the Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
        intentCameraRegister.launch(intent);
    }

    // creates the file the camera writes the photo to
    private Uri setImageUri() {
        // Each name carries the current epoch milliseconds, as in image<millis>.jpg, so successive
        // photos don't overwrite one another.
        file = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/", "image" + new Date().getTime() + ".jpg");
        // FileProvider only accepts an authority and a path that a provider with this exact
        // authority declares; otherwise getUriForFile throws.
        return FileProvider.getUriForFile(requireActivity(), "com.valvoto.cannon_auction.provider", file);
    }

    /**
     * Registered in a field initializer, because registerForActivityResult must be called before
     * the fragment reaches the CREATED state.
     */
    private final ActivityResultLauncher<Intent> intentCameraRegister =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // A cancelled capture, or RESULT_OK without a written file, does
                            // nothing: the preview stays as it was and nothing is uploaded.
                            if (result.getResultCode() == Activity.RESULT_OK && file.exists()) {
                                imgPreview.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                                HashMap<String, String> imageMap = new HashMap<>();
                                // The upload entry is keyed "imageAdd" and carries the file's
                                // absolute path, not its bytes.
                                imageMap.put("imageAdd", file.getAbsolutePath());
                                ArrayList<HashMap<String, String>> uploadList = new ArrayList<>();
                                uploadList.add(imageMap);
                                // The category is read from prefs again, so it matches the text
                                // shown in tvCategory.
                                presenter.onClicked("0", Prefs_Operation.INSTANCE.readString("addphotoscat", ""), uploadList);
                            }
                        }
                    });

    @Override
    public void showProgressbar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressbar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showResponseSuccess(@NonNull JSONObject jsonObject) {
        try {
            // A reply without "message" throws here; the exception is caught and the screen is
            // still popped below.
            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns to the previous screen after every success, whether or not the toast was shown.
        NavHostFragment.findNavController(this).popBackStack();
    }

    @Override
    public void showError() {
        Toast.makeText(getActivity(), "Some thing went wrong", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFailureError(@NonNull Throwable t) {
        // Concatenating with "" means a null message is displayed as "null" instead of throwing.
        Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }
}

/*
 * Keeps a list of recorded clips, shares it with the strip of thumbnails and saves it under
 * "shoplist" after every change. onCreateView loads the saved list before building the adapter, so
 * the adapter and the fragment hold the same list object. Recording passes through the shared
 * permission fragment, whose grant callback points the camera at a new file; the result callback
 * adds that file to the list. Deleting and uploading are handed to Video_Stuff and
 * Upload_Media_VMT, which report back through comman_Stuff with "delete_Video" or with "upload"
 * followed by the server's JSON.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvoto.cannon_auction.AppUtils.Comman_Stuff_Interface;
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation;
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor;
import com.valvoto.cannon_auction.CameraIMagePath.Video_Stuff;
import com.valvoto.cannon_auction.Camera_Custom.ShowHide_Drawer_Views;
import com.valvoto.cannon_auction.Drawer;
import com.valvoto.cannon_auction.Gson_Utils.Gson_Operations;
import com.valvoto.cannon_auction.Permission.PermissionFragmentKotlin;
import com.valvoto.cannon_auction.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Records clips with the device's camera, keeps them in a list (saved under "shoplist" until they
 * are uploaded), plays or deletes one, and uploads them all through Upload_Media_VMT.
 */
public class VideoRecord_VMT extends Fragment implements Comman_Stuff_Interface, PermissionFragmentKotlin.PermissionListner, View.OnClickListener {

    private View view;
    private ImageView btnRecord, imgCloseVideo, imgUploadGif;
    private Button btnUpload;
    private RecyclerView recyclerView;
    private RelativeLayout layoutVideoView;
    private VideoView videoView;
    private LinearLayout layoutVideoRecord;
    private ProgressBar pbUpload;
    private TextView tvTotalVideos, tvUploadProgress;
    /**
     * Each entry maps "imageAdd" and "imageURl" to the clip's path and "imageid" to "-2". Because
     * the adapter reads this same list, every add or remove here needs a matching notify call and
     * then a save under "shoplist".
     */
    private ArrayList<HashMap<String, String>> listVideos;
    private Video_Record_RecycleAdaptor_VMT video_record_adaptor;
    private PermissionFragmentKotlin permissionsFragment;
    /**
     * Set by setVideoUri just before the camera starts, and read in the result callback, so it
     * only ever holds the latest recording's target.
     */
    private File file;
    /**
     * Holds the row of the pending delete from deleteVideo until Video_Stuff answers with
     * "delete_Video". It keeps one position at a time.
     */
    private int pos;
    String TAG_PERMISSIONS_FRAGMENT = "permissions";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_record, container, false);
        Drawer.Companion.setFRAGEMNT_TRANSCATION("n");
        // The list is loaded before initWidgets, because the adapter built there takes this list.
        listVideos = get_List();
        initWidgets(view);
        // The headless permission fragment an earlier screen added is reused
        permissionsFragment = PermissionFragmentKotlin.attachedTo(requireActivity(), TAG_PERMISSIONS_FRAGMENT);
        return view;
    }

    private void initWidgets(View view) {
        btnRecord = view.findViewById(R.id.btnRecord);
        new SetBackgroundColor(getActivity()).settintColor(btnRecord);
        btnUpload = view.findViewById(R.id.btnUpload);
        layoutVideoView = view.findViewById(R.id.layoutVideo_View);
        videoView = view.findViewById(R.id.videoView);
        imgCloseVideo = view.findViewById(R.id.imgCloseVideo);
        layoutVideoRecord = view.findViewById(R.id.layoutVideoRecord);
        pbUpload = view.findViewById(R.id.pb_VideoUpload);
        tvTotalVideos = view.findViewById(R.id.tvUploadTotal_Videos);
        tvUploadProgress = view.findViewById(R.id.tvUpload_Progress);
        imgUploadGif = view.findViewById(R.id.imgUploadGif);
        recyclerView = view.findViewById(R.id.rv_Video);
        // The clips show as a single horizontal strip.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        video_record_adaptor = new Video_Record_RecycleAdaptor_VMT(getActivity(), listVideos, this);
        recyclerView.setAdapter(video_record_adaptor);

        btnRecord.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        imgCloseVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRecord:
                // The listener is set before the check, so a grant is reported to
                // permissionListnerGranted on this fragment.
                permissionsFragment.setPermissionListner(this);
                permissionsFragment.isPermissionGranted();
                break;
            case R.id.btnUpload:
                // With no clips, the tap does nothing. Otherwise the first entry's path and the
                // whole list go to Upload_Media_VMT, which shows progress in the given views and
                // reports its result through comman_Stuff.
                if (listVideos.size() > 0) {
                    layoutVideoRecord.setVisibility(View.VISIBLE);
                    new Upload_Media_VMT().uploadVideo(listVideos.get(0).get("imageAdd"), getActivity(), listVideos, pbUpload, tvTotalVideos, tvUploadProgress, imgUploadGif, this);
                }
                break;
            case R.id.imgCloseVideo:
                hideVideo_View();
                break;
        }
    }

    @Override
    public void permissionListnerGranted() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // setVideoUri runs here, so the field file names the new target before the camera is
        // launched.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setVideoUri());
        intentVideoRegister.launch(intent);
    }

    // creates the file the camera records the clip to
    private Uri setVideoUri() {
        // The millisecond timestamp gives each recording a new name under DCIM.
        file = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/", "video" + new Date().getTime() + ".mp4");
        // getUriForFile needs the authority of a FileProvider that the app declares. The camera
        // app writes the clip through the content Uri it returns.
        return FileProvider.getUriForFile(requireActivity(), "com.valvoto.cannon_auction.provider", file);
    }

    /**
     * Registered as a field initialiser, so it happens before the fragment is created, which
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> intentVideoRegister =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // A recorded clip joins the list as a local entry ("-2"), keyed by its path.
                            if (result.getResultCode() == Activity.RESULT_OK && file.exists()) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("imageAdd", file.getAbsolutePath());
                                map.put("imageURl", file.getAbsolutePath());
                                map.put("imageid", "-2");
                                listVideos.add(map);
                                // The adapter is notified first, then the grown list is saved, so
                                // a restart shows the new clip too.
                                video_record_adaptor.notifyItemInserted(listVideos.size() - 1);
                                new Gson_Operations(requireActivity()).saveGson(listVideos, "shoplist");
                            }
                        }
                    });

    public void playVideo(String path) {
        // The drawer's views are hidden while a clip plays. hideVideo_View and onDestroyView show
        // them again.
        new ShowHide_Drawer_Views(getActivity()).showHideViews_Customer(View.GONE);
        layoutVideoView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        imgCloseVideo.setVisibility(View.VISIBLE);
        // Entries store plain file paths, so Uri.fromFile turns the path into something the
        // VideoView can play.
        videoView.setVideoURI(Uri.fromFile(new File(path)));
        videoView.requestFocus();
        videoView.start();
    }

    public void deleteVideo(String path, int pos) {
        this.pos = pos;
        // The row is not removed here. It is removed only when Video_Stuff answers with
        // "delete_Video", using the pos stored above.
        new Video_Stuff(requireActivity()).deleteVideo(path, pos, this);
    }

    private void hideVideo_View() {
        new ShowHide_Drawer_Views(getActivity()).showHideViews_Customer(View.VISIBLE);
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
        layoutVideoView.setVisibility(View.GONE);
        imgCloseVideo.setVisibility(View.GONE);
    }

    /** The clips recorded and not uploaded yet, as saved under "shoplist". */
    private ArrayList<HashMap<String, String>> get_List() {
        // When the key is missing, readString returns "[]", which parses to an empty list.
        ArrayList<HashMap<String, String>> list = new Gson().fromJson(Prefs_Operation.INSTANCE.readString("shoplist", "[]"),
                new TypeToken<ArrayList<HashMap<String, String>>>() {
                }.getType());
        // Gson returns null for stored text such as "null" or an empty string, and that becomes an
        // empty list here.
        return list == null ? new ArrayList<HashMap<String, String>>() : list;
    }

    @Override
    public void comman_Stuff(String msg) {
        Log.d("json", "comman_Stuff: " + msg);
        if (msg.equalsIgnoreCase("delete_Video")) {
            // Removes the row saved in pos by the deleteVideo call that started this delete.
            listVideos.remove(pos);
            video_record_adaptor.notifyItemRemoved(pos);
            new Gson_Operations(requireActivity()).saveGson(listVideos, "shoplist");
        } else if (msg.startsWith("upload")) {
            // The progress layout is hidden for every upload reply, whether it succeeded or not.
            layoutVideoRecord.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(msg.substring("upload".length()));
                // Any other success value leaves the list and the saved clips as they are, so they
                // can be uploaded again.
                if (jsonObject.getInt("success") == 1) {
                    // The clips are on the server now: the list is emptied and the videos list
                    // reloads when it resumes.
                    listVideos.clear();
                    new Gson_Operations(requireActivity()).saveGson(listVideos, "shoplist");
                    Prefs_Operation.INSTANCE.writeString("imagevideocoun", jsonObject.toString());
                    Prefs_Operation.INSTANCE.writeBoolean("Is_Upload", true);
                    NavHostFragment.findNavController(this).popBackStack();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shows the drawer's views again even when the screen is left while a clip is playing.
        new ShowHide_Drawer_Views(getActivity()).showHideViews_Customer(View.VISIBLE);
    }
}

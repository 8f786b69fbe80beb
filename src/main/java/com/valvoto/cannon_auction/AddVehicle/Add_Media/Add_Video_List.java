/*
 * Shows a grid of a vehicle's videos, plays a tapped one in an inline player, and handles deletes
 * and the link to the recording screen. On the first view creation it builds the grid and asks the
 * presenter for the list. The presenter answers through the VehicleMediaView callbacks, and
 * set_Recyler_View turns the "videos" JSON into row maps that it shares with
 * Add_Video_List_Adaptor. The adapter reports taps through comman_Stuff as a code string, after
 * storing the tapped row in its public pos field, which the delete paths then read. Rows with
 * imageid "-2" are deleted through Video_Stuff rather than the presenter, and after a
 * "delete_Video" message the remaining "-2" rows are saved through Gson_Operations. Playback
 * resolves the row's id to a stream URL with VimeoExtractor and plays it in the VideoView with a
 * custom media controller.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Presenter.VehicleMedia_Presenetr_Impl;
import com.valvoto.cannon_auction.AppUtils.Comman_Stuff_Interface;
import com.valvoto.cannon_auction.AppUtils.Get_HighResolution_Vimeo;
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation;
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor;
import com.valvoto.cannon_auction.CameraIMagePath.Video_Stuff;
import com.valvoto.cannon_auction.Camera_Custom.ShowHide_Drawer_Views;
import com.valvoto.cannon_auction.Drawer;
import com.valvoto.cannon_auction.Gson_Utils.Gson_Operations;
import com.valvoto.cannon_auction.Login_SignUp.LoginBidderType;
import com.valvoto.cannon_auction.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.bohush.geometricprogressview.GeometricProgressView;

import org.json.JSONArray;
import org.json.JSONObject;

import vimeoextractor.OnVimeoExtractionListener;
import vimeoextractor.VimeoExtractor;
import vimeoextractor.VimeoVideo;

public class Add_Video_List extends Fragment implements Comman_Stuff_Interface, View.OnClickListener, VehicleMediaContracts.VehicleMediaView {

    // Widgets
    private ImageView btnAddVideos;
    /**
     * Kept across view destruction, so a return to this fragment reuses the same inflated tree and
     * skips all setup; onCreateView then only sets isView.
     */
    private View view;
    private Button btnComplete_Videos;
    // Variables and objects
    private boolean isView;
    private JSONObject jsonObject;
    VehicleMediaContracts.VehicleMediaPresenter presenter;
    /**
     * Row maps with keys imageAdd (thumbnail), imageid and imageURl; the adapter holds this same
     * list object, so it must be changed in place (clear, add, remove) and never replaced.
     */
    private ArrayList<HashMap<String, String>> listVideos;
    private GeometricProgressView progressBar;
    private RecyclerView recyclerView;
    private Add_Video_List_Adaptor add_video_list_adaptor;
    private String strWebservice_Data = "";
    private HashMap<String, String> map;
    private LinearLayout layoutRoot;
    private TextView tvVideoGuide;
    private VideoView videoView;
    private ImageView imgCloseVideo;
    private RelativeLayout layoutVideoView;
    private boolean Is_Comman;
    public static final String IS_RECORD_VIDEO = "isrecord_video";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Setup runs only on the first call; a later call returns the cached view, and the list,
        // adapter and presenter from the first call keep working, with no reload here (onResume
        // handles reloads).
        if (view == null) {
            view = inflater.inflate(R.layout.add_video_list, container, false);
            Drawer.Companion.setFRAGEMNT_TRANSCATION("n");
            listVideos = new ArrayList<>();
            initWidgets(view);
            initPresenter();
            isVideoUploaded();
            isBidderLoggedIn();
        } else
            isView = true;



        return view;
    }



    /**
     * Bidder accounts get a different guide text; any other type keeps the layout's text.
     */
    private void isBidderLoggedIn() {
        if (LoginBidderType.INSTANCE.getLoggedinBidderType().equals("bidder"))
            tvVideoGuide.setText("The manager has uploaded videos for you to review.");

    }

    private void initWidgets(View view) {

        progressBar = view.findViewById(R.id.progressBar);
        new SetBackgroundColor(getActivity()).setpBarColor(progressBar);
        btnAddVideos = view.findViewById(R.id.btnAddVideos);
        new SetBackgroundColor(getActivity()).settintColor(btnAddVideos);
        btnComplete_Videos = view.findViewById(R.id.btn_Complete);
        tvVideoGuide = view.findViewById(R.id.tvVideoGuide);
        layoutVideoView = view.findViewById(R.id.layoutVideo_View);
        videoView = view.findViewById(R.id.videoView);
        imgCloseVideo = view.findViewById(R.id.imgCloseVideo);
        layoutRoot = view.findViewById(R.id.guestScan_RootLayout);
        recyclerView = view.findViewById(R.id.rv_grid);
        // Four thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter gets this fragment as its Comman_Stuff_Interface, so row taps and dialog
        // answers arrive in comman_Stuff.
        add_video_list_adaptor = new Add_Video_List_Adaptor(getActivity(), listVideos, recyclerView, this);
        recyclerView.setAdapter(add_video_list_adaptor);

        btnAddVideos.setOnClickListener(this);
        imgCloseVideo.setOnClickListener(this);
        btnComplete_Videos.setOnClickListener(this);
    }

    private void initPresenter() {

        presenter = new VehicleMedia_Presenetr_Impl(this);

        // The category stored under "addphotoscat" (empty string if unset) selects the list; the
        // result comes back through showResponseSuccess or showFailureError.
        presenter.onClicked("1", Prefs_Operation.INSTANCE.readString("addphotoscat", ""));


    }

    @Override
    public void onResume() {
        super.onResume();
        // If "Is_Upload" has been set since the add button cleared it, the list is refetched;
        // clearing it first means a later resume does not refetch again.
        if (Prefs_Operation.INSTANCE.readBoolean("Is_Upload", false)) {
            Prefs_Operation.INSTANCE.writeBoolean("Is_Upload", false);

            presenter.onClicked("1", Prefs_Operation.INSTANCE.readString("addphotoscat", ""));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the drawer views and stops the player, so nothing stays hidden or playing after
        // the fragment is gone.
        hideVideo_View(View.VISIBLE);
        Log.d("json", "onDestroy: ");
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void isVideoUploaded() {
        // Once the "video_added" preference is true, no further videos can be added from this
        // screen.
        if (Prefs_Operation.INSTANCE.readBoolean("video_added", false)) {
            btnAddVideos.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnAddVideos:
                // Reset so that onResume reloads only if the recording flow sets the flag again.
                Prefs_Operation.INSTANCE.writeBoolean("Is_Upload", false);
                Navigation.findNavController(view).navigate(R.id.action_addVideosList_to_videorecord);

                break;
            case R.id.btn_Complete:
                // Pops the back stack down to and including the videoRecord destination.
                NavHostFragment.findNavController(this).popBackStack(R.id.videoRecord, true);

                break;
            case R.id.imgCloseVideo:
                hideVideo_View(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showResponseSuccess(JSONObject jsonObject) {
        progressBar.setVisibility(View.GONE);
        set_Recyler_View(jsonObject);
    }

    @Override
    public void showFailureError(Throwable throwable) {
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
     * Called after a server delete; it removes the row the adapter last stored in pos, so pos must
     * not change between the delete request and this callback.
     */
    @Override
    public void deleteImage() {
        progressBar.setVisibility(View.GONE);
        listVideos.remove(add_video_list_adaptor.pos);
        add_video_list_adaptor.notifyItemRemoved(add_video_list_adaptor.pos);

    }

    @Override
    public void responseAddedImage(JSONObject jsonObject) {

    }

    @Override
    public void showError() {

    }

    /**
     * The clear runs only when the response has rows, so an empty "videos" array keeps the current
     * grid. Example: with 3 rows shown, a response with 2 leaves those 2, and a response with 0
     * leaves the 3. A missing key jumps to the catch, which keeps the rows added before it and
     * skips the notify.
     */
    public void set_Recyler_View(JSONObject jsonObject) {

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("videos");
            if (jsonArray.length() > 0) {
                listVideos.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject videoObject = jsonArray.getJSONObject(i);

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("imageAdd", videoObject.getString("thumnail"));
                hashMap.put("imageid", videoObject.getString("ImageID"));
                // The video_id is stored under imageURl; a tap passes this value to the player as
                // the id to look up.
                hashMap.put("imageURl", videoObject.getString("video_id"));

                listVideos.add(hashMap);
            }
            // The new list may be longer or shorter, so the whole grid is redrawn.
            add_video_list_adaptor.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void comman_Stuff(String msg) {
        // A "y" answer, in any case, deletes the row at adapter.pos: server rows go through the
        // presenter, whose answer arrives in deleteImage, and rows marked "-2" go to Video_Stuff
        // with this fragment as callback.
        if (msg.equalsIgnoreCase("y")) {


            if (!listVideos.get(add_video_list_adaptor.pos).get("imageid").equalsIgnoreCase("-2")) {
                presenter.onDeleteImage("1", listVideos.get(add_video_list_adaptor.pos).get("imageid"));
            } else {
                new Video_Stuff(getActivity()).deleteVideo(msg.substring(1), add_video_list_adaptor.pos, this);
            }


        } else if (msg.equalsIgnoreCase("delete_Video")) {
            // The adapter is told at once, so its count always matches the list.
            listVideos.remove(add_video_list_adaptor.pos);
            add_video_list_adaptor.notifyItemRemoved(add_video_list_adaptor.pos);
            // Saves the remaining "-2" rows so the stored list no longer holds the deleted one.
            save_List();

            for (int i = 0; i < listVideos.size(); i++)
                Log.d("json", "deleteVideo: " + listVideos.get(i));

        } else if (msg.startsWith("P")) {
            // For codes that start with "P" (case-sensitive), the rest of the string is the video
            // id; the drawer views are hidden and a controller is attached before the overlay is
            // shown and the stream is fetched.
            new ShowHide_Drawer_Views(getActivity()).showHideViews_Customer(View.GONE);
            videoPlay_MediaController();
            layoutVideoView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            imgCloseVideo.setVisibility(View.VISIBLE);
            initializePlayer(msg.substring(1));
        }


    }


    /**
     * Rewrites the whole "shoplist" entry with fresh copies of the "-2" rows; server rows are left
     * out, so a list without local rows saves as empty.
     */
    private void save_List() {

        ArrayList<HashMap<String, String>> localVideos = new ArrayList<>();
        Log.d("json", "onResume: size" + listVideos.size());
        // Only locally recorded videos (id "-2") are persisted
        for (int i = 0; i < listVideos.size(); i++) {
            if (listVideos.get(i).get("imageid").equalsIgnoreCase("-2")) {

                HashMap<String, String> map = new HashMap<>();
                map.put("imageAdd", listVideos.get(i).get("imageAdd"));
                map.put("imageURl", listVideos.get(i).get("imageURl"));
                map.put("imageid", "-2");
                localVideos.add(map);
            }
        }

        new Gson_Operations(getActivity()).saveGson(localVideos, "shoplist");
    }


    /**
     * The extractor result is handled by posting to the UI thread, because VideoView may only be
     * touched there.
     */
    private void playVideo(final String stream) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                videoPlay_MediaController(stream);
            }
        });
    }

    private void videoPlay_MediaController(String stream) {

        videoView.setBackgroundColor(Color.TRANSPARENT);
        // Shown until the player is prepared, and cancelable so the user can dismiss it if
        // preparation never finishes.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
        // A bad URI is only logged; the prepare listener below is still set.
        try {
            Uri video = Uri.parse(stream);
            videoView.setVideoURI(video);
        } catch (Exception e) {
            e.printStackTrace();
        }


        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pDialog.dismiss();
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                if (pDialog.isShowing()) {

                }

            }
        });
    }

    /**
     * Attaches a new CustomMediaController so the back key closes the player; hideVideo_View calls
     * this again after detaching, so the next playback starts with a controller.
     */
    private void videoPlay_MediaController() {
        MediaController mediaController = new CustomMediaController(getActivity());

        mediaController.setAnchorView(videoView);
        // Set MediaController
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
    }

    private void initializePlayer(String id) {

        VimeoExtractor.getInstance().fetchVideoWithIdentifier(id, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(final VimeoVideo video) {
                // The screen may have been left before the streams arrived; nothing is shown then.
                if (getActivity() == null) return;
                int stream_id;
                Get_HighResolution_Vimeo get_highResolution_vimeo = new Get_HighResolution_Vimeo(getActivity());
                // getHigh_Resolution returns a height such as 720, and the streams map is keyed by
                // labels like "720p"; a missing label gives null and a toast instead of playback.
                stream_id = get_highResolution_vimeo.getHigh_Resolution(video);
                String url = video.getStreams().get(stream_id + "p");
                Log.d("json", " VIMEO VIDEO STREAM " + url);
                if (url != null) {
                    playVideo(url);
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Video could not be found", Toast.LENGTH_LONG).show();
                        }
                    });

                }

            }

            @Override
            public void onFailure(Throwable throwable) {

                // Failure is only logged; the overlay was already shown in comman_Stuff, so it
                // stays open with no video until it is closed.
                Log.d("json", "VIMEO VIDEO STREAM" + throwable.getMessage());
            }
        });

    }


    /**
     * The visibility argument goes only to the drawer views, and the player overlay is hidden in
     * every case. The steps run in this order: pause, detach the controller, hide the views,
     * attach a fresh controller, then clear the URI so the next open starts from a new source.
     */
    private void hideVideo_View(int visibility) {

        new ShowHide_Drawer_Views(getActivity()).showHideViews_Customer(visibility);
        if (videoView.canPause()) {
            videoView.pause();

        }

        videoView.setMediaController(null);

        videoView.setVisibility(View.GONE);
        layoutVideoView.setVisibility(View.GONE);
        imgCloseVideo.setVisibility(View.GONE);
        videoPlay_MediaController();
        videoView.setVideoURI(null);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public class CustomMediaController extends MediaController {

        public CustomMediaController(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomMediaController(Context context, boolean useFastForward) {
            super(context, useFastForward);
        }

        public CustomMediaController(Context context) {
            // The one-argument form turns on the fast-forward and rewind buttons.
            super(context, true);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back key closes the video view
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // This runs for each back key event, down and up alike, and the event is still
                // passed on to MediaController afterwards.
                hideVideo_View(View.VISIBLE);
            }
            return super.dispatchKeyEvent(event);
        }
    }
}

/*
 * Shows one chat conversation, either a one-to-one thread or a group, lets the user send text
 * replies, and keeps the view current by polling every ten seconds. onCreateView reads the
 * fragment arguments to choose the mode, starts the poll timer, builds the presenter and asks it
 * for the first load; the presenter answers through the view callbacks below. strMessageID is
 * shared state: responses update it and the reply and thread poll calls send it back. A send stops
 * the poll, and the callbacks that end a send or load restart it through timer(); onDestroyView
 * cancels the pending poll and releases the presenter. An image can be picked from the camera or
 * gallery and is previewed in a panel that a swipe or the delete button dismisses.
 */
package com.valvoto.cannon_auction.Chats_View.ChatDetail;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.valvoto.cannon_auction.AppUtils.Keyboard_Close;
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation;
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor;
import com.valvoto.cannon_auction.Chats_View.ChatDetail.DataModel.GroupChatResponse;
import com.valvoto.cannon_auction.Chats_View.ChatDetail.Presenter.ChatDetail_Impl;
import com.valvoto.cannon_auction.Chats_View.ChatDetail.Presenter.DataModel.Chat;
import com.valvoto.cannon_auction.Chats_View.ChatDetail.Presenter.DataModel.ChatDetailResponse;
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.Chatlists;
import com.valvoto.cannon_auction.Chats_View.Chats_List;
import com.valvoto.cannon_auction.Chats_View.RelativeLayoutTouchListener;
import com.valvoto.cannon_auction.Drawer;
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug;
import com.valvoto.cannon_auction.R;
import com.varunest.sparkbutton.SparkButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bohush.geometricprogressview.GeometricProgressView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chats_Content extends Fragment implements View.OnClickListener, ChatDetail_Contracts.ChatDetailView {

    /**
     * The pending poll; each timer() call replaces both fields, so callers remove the current
     * runnable first to keep a single poll chain running.
     */
    Handler handler;
    Runnable runnable;
    private static String strSiteURl;
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult; it is
     * separate from the activity request codes camera_Capture and gallery_Image.
     */
    private static final int REQUEST_CAMERA = 323;
    private ArrayList<HashMap<String, String>> arrayList;
    private Chats_Content_Adaptor chatsContentAdaptor;
    private GroupChats_Adaptor groupChats_adaptor;
    ImageView imgDelete, imgShow, imgUser, imgDealerShipLogo;
    EditText etChat;
    ArrayList<Integer> imgArr;
    private ChatDetail_Contracts.ChatDetailPresenter presenter;
    private TextView tvNoChat, tvDealershipName, tvChatTitle;
    SparkButton imgSend, imgupload;
    private ListView chats_content_lv;
    private String strFromTime, strMsg, strID, strMessageID = "", strSentMsg;
    private static SharedPreferences sharedPreferences;
    private HashMap<String, String> map;
    private JSONObject jsonObject;
    /**
     * Thread-mode messages in display order; the adapter built in onViewCreated wraps this same
     * list, so callbacks add to it and then notify the adapter.
     */
    private List<Chat> listChatDetail;
    /**
     * The attached image, or null when none is attached; the delete button and both swipe
     * directions set it back to null.
     */
    Bitmap bitmap = null;
    /**
     * camera_Capture and gallery_Image are the request codes matched in onActivityResult; type is
     * 0 for a one-to-one thread and 1 for a group, set in getEditDataBundle.
     */
    int camera_Capture = 1, gallery_Image = 2, type = 0;
    private String strWebservice = "",strThreadId="",strUserReference="",strGroupID="";
    private RelativeLayout layout;
    NavController navController;
    private GeometricProgressView progressBar;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chats_content, container, false);
        init_Widgets(view);
        // Must run before callWebApi and timer's first tick, because it sets type, strThreadId and
        // strGroupID, which decide which presenter calls are made.
        getEditDataBundle();
        // Started before the presenter exists; this works only because the runnable's first run is
        // delayed ten seconds, and initPresenter sets presenter in the meantime.
        timer();
        prefsData();
        initPresenter();
        imgArr = new ArrayList<>();
        // Needs both the presenter from initPresenter and the ids from getEditDataBundle. The list
        // and adapter that setRecyclerView fills are created later, in onViewCreated.
        callWebApi();
        navController = NavHostFragment.findNavController(this);
        return view;
    }

    private void callWebApi() {
        // No group id means thread mode. The first group load passes 1, while the poll in timer
        // passes 0 for the same call.
        if(strGroupID.equals("")){
            presenter.onWebApiCall(strThreadId);
        }else {
            presenter.onGroupApiCall(strGroupID, 1);
        }
    }

    private void getEditDataBundle() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            strThreadId = bundle.getString("threadid");
            strUserReference = bundle.getString("user_reference");
            // A thread id of "-1" marks a group chat; the group id then comes from user_reference,
            // which also stays in strUserReference.
            if(strThreadId.equals("-1")){
                type = 1;
                strGroupID = bundle.getString("user_reference");
            }
        }
    }

    private void init_Widgets(View view) {

        progressBar = view.findViewById(R.id.progressBar);
        tvNoChat = view.findViewById(R.id.tvNoChatContent);
        tvChatTitle = view.findViewById(R.id.tvChatTitle);
        imgSend = view.findViewById(R.id.imgChatContent_Send);
        imgupload = view.findViewById(R.id.imgChatGallery);
        imgShow = view.findViewById(R.id.imgChat_Show);
        imgUser = view.findViewById(R.id.imgChatUser);
        imgDealerShipLogo = view.findViewById(R.id.imgChatDealership);
        imgDelete = view.findViewById(R.id.img_Delete_recycle);
        etChat = view.findViewById(R.id.etChatContent);
        layout = view.findViewById(R.id.relative_Recycle);
        LinearLayout linearLayout = view.findViewById(R.id.main_screen);
        new SetBackgroundColor(getActivity()).setpBarColor(progressBar);
        new SetBackgroundColor(getActivity()).settintColor(imgUser);
        new SetBackgroundColor(getActivity()).settintColor(imgDealerShipLogo);
        new SetBackgroundColor(getActivity()).setBackgroundColor(linearLayout);

        imgSend.setOnClickListener(this);
        imgupload.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        // Swiping the preview in either direction has the same effect as the delete button: the
        // attachment is dropped and the panel is hidden.
        layout.setOnTouchListener(new RelativeLayoutTouchListener(getActivity()) {
            @Override
            public void onLeftToRightSwipe() {
                super.onLeftToRightSwipe();
                bitmap = null;
                layout.setVisibility(View.GONE);

            }

            @Override
            public void onRightToLeftSwipe() {
                super.onRightToLeftSwipe();
                bitmap = null;
                layout.setVisibility(View.GONE);

            }
        });
    }

    private void checkInput_Data() {

        try {
            // An attached image needs text with it. The presenter has no call for the image, so
            // only the text is sent and the image stays attached.
            if (bitmap != null && etChat.getText().toString().length() == 0) {
                Toast.makeText(getActivity(), "Write Your Text", Toast.LENGTH_LONG).show();
            } else {
                // Reached when no image is attached or some text is present; with an empty box and
                // no image nothing happens.
                if (etChat.getText().toString().length() != 0) {
                    // The poll stops while the reply is in flight; showReplyResponse,
                    // showGroupReplyResponse's reload, or showError restarts it.
                    handler.removeCallbacks(runnable);
                    // Kept until the reply arrives, so a failed send can give the text back.
                    strSentMsg = etChat.getText().toString();
                    services_Webservices("msg");
                    if(type==0) {
                        presenter.onChatReply(etChat.getText().toString(), strThreadId, strUserReference, strMessageID);
                    }else{
                        presenter.onGroupChatReply(etChat.getText().toString(), strGroupID, strMessageID);
                    }

                    // The box is cleared at once rather than on success; showError may put
                    // strSentMsg back if the send fails.
                    etChat.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        arrayList = new ArrayList<>();
        listChatDetail = new ArrayList<>();
        chats_content_lv = view.findViewById(R.id.chats_content_lv);
        // The adapter keeps the list reference, so the later addAll and add calls show up after
        // notifyDataSetChanged without building a new adapter.
        chatsContentAdaptor = new Chats_Content_Adaptor(getActivity(), listChatDetail);
        chats_content_lv.setAdapter(chatsContentAdaptor);

    }

    //here I init the presenter
    private void initPresenter() {
        presenter = new ChatDetail_Impl(this);
    }


    @Override
    public void showError(String error) {
        progressBar.setVisibility(View.GONE);
        // A null message shows as the text "null", because string concatenation turns a null into
        // those four characters.
        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
        // A failed send gives back its text, unless the user has typed again, and restarts the
        // polling that the send stopped. A failed poll leaves the running timer as it is.
        if (strSentMsg != null) {
            if (etChat.getText().toString().length() == 0) etChat.setText(strSentMsg);
            strSentMsg = null;
            handler.removeCallbacks(runnable);
            timer();
        }
    }

    @Override
    public void showFailureError(Throwable e) {
        // Routed through showError so a failed request also restores unsent text and restarts
        // polling.
        showError(e.getMessage());
    }

    @Override
    public void showProgressbar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressbar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSuccess(String data) {
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void showGroupReplyResponse(JSONObject data) {
        // A group reply is not appended directly. The group is reloaded instead, and
        // showGroupChatList restarts the timer when that reload arrives.
        strSentMsg = null;
        callWebApi();
    }

    @Override
    public void setRecyclerView(ChatDetailResponse data) {
        LogCalls_Debug.INSTANCE.d("json","chat recyclerview");
        // The id from each batch is what the next poll sends, so the thread continues from the
        // newest known message.
        strMessageID = data.getMessage_id();
        // The first visible row is restored after the batch is appended; lastPosition then moves
        // to the end once the list has laid out the new rows.
        int pos = chats_content_lv.getFirstVisiblePosition();
        // Batches are appended, so the thread list grows with each poll result and is never
        // replaced.
        listChatDetail.addAll(data.getChats());
        chatsContentAdaptor.notifyDataSetChanged();
        chats_content_lv.setSelectionFromTop(pos,0);
      lastPosition();
        handler.removeCallbacks(runnable);
        timer();

    }

    @Override
    public void showReplyResponse(ChatDetailResponse data) {
        LogCalls_Debug.INSTANCE.d("json","showReplyResponse");
        strMessageID=data.getMessage_id();
        strSentMsg = null;
        // Only the first chat in the reply response is shown, which is the message the user just
        // sent.
        listChatDetail.add(data.getChats().get(0));
        chatsContentAdaptor.notifyDataSetChanged();
        int pos = chats_content_lv.getFirstVisiblePosition();
        chats_content_lv.setSelectionFromTop(pos,0);
       lastPosition();
        // Flags the chat list screen and stores the sent text under json_prefs through the shared
        // preferences helper.
        Chats_List.isChatAppointment=true;
        Prefs_Operation.INSTANCE.writeString("json_prefs", data.getChats().get(0).getMessage());
        // The old runnable is removed first, as another reply or poll may have restarted the timer
        // since checkInput_Data cancelled it.
        handler.removeCallbacks(runnable);
        timer();
    }

    @Override
    public void showGroupChatList(GroupChatResponse data) {
        // The id of the last listed message is kept for the next reply; an empty list leaves the
        // earlier id in place.
        if(data.getChatlist().size()>0){
            strMessageID=data.getChatlist().get(data.getChatlist().size()-1).getMessegeID();
        }
        // Each group response installs a new adapter over its own list, so the view shows exactly
        // the latest response, unlike thread mode, which appends.
        groupChats_adaptor = new GroupChats_Adaptor(getActivity(), data.getChatlist());
        chats_content_lv.setAdapter(groupChats_adaptor);
        // Selecting position size(), one past the last row, brings the newest group message into
        // view.
        chats_content_lv.setSelection(data.getChatlist().size());
        handler.removeCallbacks(runnable);
        timer();
    }

    @Override
    public void showTimerResponse(List<Chatlists> data) {

    }

    private void prefsData() {

    }

    private void setEntireThread(String key) {

        try {
            if (key.equals("msg")) {
                timer();
            }
            tvNoChat.setText(strMsg);
            strSiteURl = jsonObject.getString("siteurl");
            setData_ListView();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setData_ListView() {

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("schedule_appointments_chat");
            if (jsonArray.length()==0)
                return;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject chatObject = jsonArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                strMessageID = chatObject.getString("message_id");
                strID = chatObject.getString("id");


                arrayList.add(map);
                if (strWebservice.equalsIgnoreCase("msg") || strWebservice.equalsIgnoreCase("timer")) {

                    sharedPreferences.edit().putString("json_prefs", chatObject.toString()).commit();

                }
            }
            chats_content_lv.getFirstVisiblePosition();

        } catch (JSONException e) {

            Log.d("json error", e.getMessage());
        }

    }

    private HashMap<String, String> map(String flag) {

        map = new HashMap<>();

        switch (flag) {



            case "timer":
                map.put("function", "chatdetail");
                break;
            case "data":
                map.put("function", "chatdetail");
                break;
            default:
                map.put("function", "chatreply");
                map.put("message_reply", etChat.getText().toString());
                map.put("message_reply_id", strID);
                map.put("message_id", strMessageID);
        }

        Log.d("json key", map.toString());
        return map;
    }




    private void lastPosition() {
        // Posted to the list so the selection is applied after the data change has been laid out,
        // not before.
        chats_content_lv.post(new Runnable() {
            @Override
            public void run() {
                chats_content_lv.setSelection(listChatDetail.size());
            }
        });
    }

    private void timer() {

        // The first poll fires ten seconds after this call. Each run then reposts itself every ten
        // seconds until removeCallbacks stops it.
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {

                Log.d("Timer", "Timer");
                // Thread mode sends the last known message id; group mode reloads the whole group
                // with flag 0.
                if (type == 0) {
                    presenter.onTimerApi(strThreadId, strMessageID);
                }else{
                    presenter.onGroupApiCall(strGroupID, 0);
                }


                // Rescheduled right after the request is issued, not when its answer arrives, so a
                // slow reply does not delay the next poll.
                handler.postDelayed(this, 10000);
            }
        };
        handler.postDelayed(runnable, 10000);
    }

    private byte[] imgConvert_ToBase64() {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 70; with no bitmap the NullPointerException is caught and null is
            // returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            return baos.toByteArray();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {

            ((Drawer) getActivity()).imgChat.setVisibility(View.VISIBLE);
            // Cancels the pending poll so no request is issued after the view is gone.
            handler.removeCallbacks(runnable);
            presenter.onDestroy();

        } catch (Exception e) {
            Log.d("json", "onDestroy: " + e.getMessage());
        }
    }



    @Override
    public void onClick(View view) {
        // The send button closes the keyboard and then validates and sends. The gallery button
        // opens the picture dialog, and the delete button drops the attachment.
        int id = view.getId();
        if (id != R.id.imgChatContent_Send) {
            if (id != R.id.imgChatGallery) {
                if (id == R.id.img_Delete_recycle) {
                    layout.setVisibility(View.GONE);
                    bitmap=null;
                }
            } else {
                getImage_Dialogue();
            }
        } else {
            new Keyboard_Close(getActivity()).keyboard_Close_Down();
            checkInput_Data();
        }
    }

    private void getImage_Dialogue() {
        final CharSequence[] chars = {"Camera", "Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        View title_bar = getActivity().getLayoutInflater().inflate(R.layout.dialogue_titleview, null);
        builder.setCustomTitle(title_bar);
        TextView tvTitle = title_bar.findViewById(R.id.tvDialogueTitle);


        tvTitle.setText("Take Picture");

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setItems(chars, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The chosen item is matched by its label, so these strings must stay equal to the
                // entries in chars.
                if (chars[which].equals("Camera")) {
                    // True means the permission prompt was shown; in that case the camera is
                    // started from onRequestPermissionsResult once access is granted.
                    if (verifyCameraPermissions(getActivity()))
                        return;
                    takePhoto_Intent();
                } else if (chars[which].equals("Gallery")) {

                    // Before KitKat a GET_CONTENT chooser for openable images is used, with a
                    // toast if no app can handle it; later versions pick straight from external
                    // image storage.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        try {

                            // Started on the activity, not the fragment, so the result goes to the
                            // activity's onActivityResult. This fragment sees it only if the
                            // activity passes it on.
                            getActivity().startActivityForResult(
                                    Intent.createChooser(intent, "Select a File to Upload"),
                                    gallery_Image);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), "Please install a File Manager.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent showImage = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        getActivity().startActivityForResult(showImage,
                                gallery_Image);
                    }

                }
            }
        });

        getActivity().getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_slide;
        builder.show();
    }

    private void takePhoto_Intent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getActivity().startActivityForResult(cameraIntent, camera_Capture);
    }

    private boolean verifyCameraPermissions(FragmentActivity activity) {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Uses the fragment's requestPermissions so that the answer arrives in this fragment's
            // onRequestPermissionsResult under REQUEST_CAMERA.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return true;

        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, as when the prompt is cancelled, is treated the same as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto_Intent();

            } else {
                Toast.makeText(getActivity(), "Permission denied using camera", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks leave the current preview and attachment unchanged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                layout.setVisibility(View.VISIBLE);
                imgShow.setVisibility(View.VISIBLE);

                if (requestCode == camera_Capture) {
                    // A capture intent without an output URI returns only a small thumbnail bitmap
                    // in the "data" extra.
                    bitmap = (Bitmap) data.getExtras().get("data");
                    imgConvert_ToBase64();

                } else if (requestCode == gallery_Image) {
                    Uri selectedImage = data.getData();
                    // The gallery path decodes the full image from the content URI. This can throw
                    // IOException, which is only printed.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                    imgConvert_ToBase64();
                }
                imgShow.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts the bitmap into the device's image store under the title "Title" and returns the
        // URI string of the new entry, parsed.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    public void services_Webservices(String key) {

    }
}

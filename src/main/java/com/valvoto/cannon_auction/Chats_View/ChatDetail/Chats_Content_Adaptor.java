/*
 * Binds a list of Chat messages to a list view, drawing each row with one of two layouts. The
 * layout depends on whether the message's user1 matches the logged-in user's pcp id, read from
 * saved preferences. getItemViewType makes that choice, and getView calls it both to pick the
 * layout to inflate and to pick which ViewHolder fields to fill, so the two must agree for every
 * recycled row. Received rows also show the sender's phone, and tapping it goes through make_Call,
 * which either requests CALL_PHONE or starts a call. Both kinds of row open tapped links with an
 * ACTION_VIEW intent.
 */
package com.valvoto.cannon_auction.Chats_View.ChatDetail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvoto.cannon_auction.AppUtils.Prefs_Operation;
import com.valvoto.cannon_auction.AppUtils.TextViewLinkHandler;
import com.valvoto.cannon_auction.Chats_View.ChatDetail.Presenter.DataModel.Chat;
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug;
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse;
import com.valvoto.cannon_auction.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Chats_Content_Adaptor extends BaseAdapter {

    /**
     * The list is held by reference, not copied. getCount, getItemViewType, getView and the click
     * listeners all index into it, so it must not shrink without the list view being refreshed.
     */
    List<Chat> arrayList;
    LayoutInflater inflater;
    FragmentActivity activity;
    Fragment fragment;
    /**
     * Overwritten on every getItemViewType call with the string form of that row's user1, so only
     * the most recent row's value is kept.
     */
    String strSender;

    public Chats_Content_Adaptor(FragmentActivity activity, List<Chat> arrayList) {
        this.arrayList = arrayList;
        this.activity = activity;
        // The inflater is taken from the activity once and reused for every new row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getViewTypeCount() {
        // There are two layouts, receiver and sender. The framework keeps a separate recycle pool
        // per type, so a recycled view always matches the type getItemViewType returns for its new
        // position.
        return 2;
    }

    // 1 for messages sent by the logged-in user, 0 for received ones
    @Override
    public int getItemViewType(int position) {
        boolean isSender_Row = false;
        try {
            Chat dto = arrayList.get(position);
            // The saved login response is read on every call. If it is missing or any lookup
            // throws, the catch falls through to type 1, and the row is drawn in the sender
            // layout.
            LoginResponse loginuserDataModel = Prefs_Operation.INSTANCE.getModelPref("login_response", LoginResponse.class);
            // Appending "" gives the string form of user1 for comparison with the pcp id string.
            // For example, user1 42 becomes "42", which matches a pcp id of "42" and yields type
            // 1.
            strSender = dto.getUser1() + "";
            LogCalls_Debug.INSTANCE.d("json", strSender + "  user 1 " + loginuserDataModel.getUser_id());
            isSender_Row = strSender.equals(loginuserDataModel.getPcp_user_id());


            if (isSender_Row) {
                return 1;

            } else {
                return 0;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the Chat, so code that needs the message reads
        // arrayList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder_Chat holderChat = null;
        // A view is inflated only when none is recycled. The holder caches the findViewById
        // lookups and is stored as the view's tag so later binds skip them. Each branch fills only
        // the holder fields its own layout has.
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                convertView = inflater.inflate(R.layout.chats_content_receiver_layout, null);
                holderChat = new ViewHolder_Chat();
                holderChat.tvReciverMsg = convertView.findViewById(R.id.tvChatContent_Recvr);
                holderChat.tvChatRec_Date = convertView.findViewById(R.id.tvChat_Rec_Date);
                holderChat.tvRec_Name = convertView.findViewById(R.id.tvChatSchdName_Recvr);
                holderChat.imgReciver = convertView.findViewById(R.id.imgChatCont_Recvr);
                holderChat.tvSenderPhone = convertView.findViewById(R.id.tvSchdChatSendPh);
                holderChat.imgChatRecvrShow = convertView.findViewById(R.id.imgChatRecShow);


            } else {

                convertView = inflater.inflate(R.layout.chats_content_layout, null);
                holderChat = new ViewHolder_Chat();
                holderChat.tvMessage = convertView.findViewById(R.id.tvChatContent);
                holderChat.tv_SenderDate = convertView.findViewById(R.id.tvChatSender_Date);
                holderChat.tvSenderName = convertView.findViewById(R.id.tvChatSchdName);
                holderChat.imgLoginUser = convertView.findViewById(R.id.imgChatContent);
                holderChat.imgChatSender_Show = convertView.findViewById(R.id.imgChat_SenderShow);

            }
            convertView.setTag(holderChat);
        } else {

            holderChat = (ViewHolder_Chat) convertView.getTag();
        }
        Chat dto = arrayList.get(position);
        // The type is evaluated again here and must match the type used when the view was created,
        // or the holder fields used below would be null.
        if (getItemViewType(position) == 0) {

            // Turns literal backslash-n sequences in the stored text into real line breaks, so
            // "Hi\nthere" shows on two lines.
            holderChat.tvReciverMsg.setText(dto.getMessage().replace("\\n","\n"));
            holderChat.tvChatRec_Date.setText(dto.getTimestamp());
            holderChat.tvRec_Name.setText(dto.getUser1Name());

            // Picasso shows the account40 drawable until the user1 image has loaded.
            Picasso.with(activity).load(dto.getUser1Image()).placeholder(R.drawable.account40).into(holderChat.imgReciver);

            if (dto.getUser1Phone() != null) {
                holderChat.tvSenderPhone.setText((CharSequence) dto.getUser1Phone());
            } else {
                holderChat.tvSenderPhone.setText("");
            }
            // The position is kept in the view's tag and the listeners are replaced on each bind,
            // so a recycled row acts on its current message.
            holderChat.imgChatRecvrShow.setTag(position);
            holderChat.imgChatRecvrShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Chat dto = arrayList.get((Integer) v.getTag());
                }
            });

            try {
                // Tapping a link in the message opens that URL through an ACTION_VIEW intent. An
                // exception while installing the handler is only logged.
                holderChat.tvReciverMsg.setMovementMethod(new TextViewLinkHandler() {
                    @Override
                    public void onLinkClick(String strLink) {
                        Intent Intent_AttachSchedule = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
                        activity.startActivity(Intent_AttachSchedule);
                    }
                });

            } catch (Exception e) {
                Log.d("json", e.getMessage());
            }


            holderChat.tvSenderPhone.setTag(position);
            holderChat.tvSenderPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Chat dto = arrayList.get((Integer) v.getTag());
                    // String.valueOf turns a null phone into the text "null", which make_Call
                    // treats as having no phone.
                    make_Call(String.valueOf(dto.getUser1Phone()));
                }
            });
        } else {


            holderChat.tvMessage.setText(dto.getMessage().replace("\\n","\n"));
            holderChat.tv_SenderDate.setText(dto.getTimestamp());
            holderChat.tvSenderName.setText(dto.getUser1Name());

            Picasso.with(activity).load(dto.getUser1Image()).placeholder(R.drawable.account40).into(holderChat.imgLoginUser);

            holderChat.imgChatSender_Show.setTag(position);
            holderChat.imgChatSender_Show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // holderChat is reassigned above, so the anonymous class needs this final copy to
            // capture it.
            final ViewHolder_Chat finalHolderChat = holderChat;
            holderChat.tvMessage.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String strLink) {
                    finalHolderChat.tvMessage.getText().toString().contains("http://bit.ly/");
                    Intent Intent_AttachSchedule = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
                    activity.startActivity(Intent_AttachSchedule);
                }
            });

        }
        return convertView;
    }

    private class ViewHolder_Chat {

        ImageView imgReciver;
        TextView tvReciverMsg, tvChatRec_Date, tvRec_Name, tvSenderPhone;
        TextView tvMessage, tv_SenderDate, tvSenderName;
        ImageView imgChatRecvrShow, imgChatSender_Show, imgLoginUser;

    }

    /**
     * Places a direct call only when CALL_PHONE is already granted. Otherwise it requests the
     * permission with request code 212 and returns without calling, so the user must tap again
     * after granting. A null or "null" number shows a toast instead, and any exception is only
     * printed.
     */
    private void make_Call(String senderPhone) {
        try {
            if (senderPhone != null && !senderPhone.equals("null")) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 212);

                } else {
                    Intent dial = new Intent();
                    dial.setAction(Intent.ACTION_CALL);
                    dial.setData(Uri.parse("tel:" + senderPhone));
                    activity.startActivity(dial);
                }
            } else {
                Toast.makeText(activity, "No Phone is available", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

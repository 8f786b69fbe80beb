/*
 * Feeds a list of Chatlists records into an adapter-backed list, inflating chatslist_layout rows
 * and reusing them through a ViewHolder kept as each row's tag. getView fills each row: when an
 * item has a last message, the date, text, sender name and avatar come from that message;
 * otherwise the item's own timestamp, user name and image are shown, with empty message text. Each
 * row's card carries its current position as a tag. The click listener reads that position back,
 * looks up the item and hands the card id, item and position to the RecyclerViewItemListner given
 * to the constructor.
 */
package com.valvoto.cannon_auction.Chats_View;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor;
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.Chatlists;
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner;
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug;
import com.valvoto.cannon_auction.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Chatslist_Adaptor extends BaseAdapter {
	Activity context;
	List<Chatlists> arr_Notify;
	LayoutInflater inflater;
	private int pos;
	ViewHolder viewHolder;
	private RecyclerViewItemListner itemListener;
	/**
	 * The activity is the Context for the inflater, the colour helper and Picasso. The list is
	 * kept by reference, so getCount and clicks see later changes made to it.
	 */
	public Chatslist_Adaptor(FragmentActivity activity,List<Chatlists> array, RecyclerViewItemListner itemListener) {
		context = activity;
		arr_Notify = array;
		this.itemListener = itemListener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return arr_Notify.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only a newly inflated row looks up its views, gets a click listener and gets its colours
		// applied. A recycled row already has all of these and only reads its holder back from the
		// tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.chatslist_layout, null);
			viewHolder = new ViewHolder();

			viewHolder.tvtitle = vi.findViewById(R.id.tvCHatListTitle);
			viewHolder.tvDate = vi.findViewById(R.id.tvChatlistDate);
			viewHolder.tvMsg = vi.findViewById(R.id.tvChatMSg);
			viewHolder.tvChatUser_Name = vi.findViewById(R.id.tvChatUser_Name);
			viewHolder.imgUser = vi.findViewById(R.id.imgChatList);
			viewHolder.imageView24 = vi.findViewById(R.id.imageView24);
			viewHolder.cvRoot = vi.findViewById(R.id.cv_ReferralChat_Layout);
			// Each inflated card gets one listener. Because rows are reused, the listener depends
			// on the position tag written at the end of getView rather than on a captured
			// position.
			viewHolder.cvRoot.setOnClickListener(new OnItemClickListener(viewHolder));
			new SetBackgroundColor(context).setTextViewtextColor(viewHolder.tvtitle);
			new SetBackgroundColor(context).settintColor(viewHolder.imageView24);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		Chatlists item = arr_Notify.get(position);
		LogCalls_Debug.INSTANCE.d("json", " position " + position);
		viewHolder.tvtitle.setText(item.getTitle());
		// With a last message present, the row describes that message rather than the chat item's
		// own fields.
		if(item.getLastmessage()!=null){
			viewHolder.tvDate.setText(item.getLastmessage().getTimestamp());
			viewHolder.tvMsg.setText(item.getLastmessage().getMessage());
			viewHolder.tvChatUser_Name.setText(item.getLastmessage().getUser1Name());
			// Picasso shows the logo drawable until the avatar loads.
			Picasso.with(context)
					.load(item.getLastmessage().getUser1Image())
					.placeholder(R.drawable.logo)
					.into(viewHolder.imgUser);
		}else{
			viewHolder.tvDate.setText(item.getTimestamp());
			// The message text is cleared explicitly because a recycled row would otherwise still
			// show the previous item's message.
			viewHolder.tvMsg.setText("");
			viewHolder.tvChatUser_Name.setText(item.getUser1Name());
			Picasso.with(context)
					.load(item.getUser1Image())
					.placeholder(R.drawable.logo)
					.into(viewHolder.imgUser);
		}
		// The tag is rewritten on every bind, so the click resolves the item now shown: a card
		// moved from row 7 to row 2 reports 2.
		viewHolder.cvRoot.setTag(position);

		return vi;
	}

	private class OnItemClickListener implements View.OnClickListener {
		ViewHolder viewHolder;

		public OnItemClickListener(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// Stores the tapped position in the adapter-wide pos field, which every listener of
			// this adapter shares.
			pos = (Integer) v.getTag();
			Gson gson = new Gson();
			Log.d("json", "onClick: " + pos);

			if(v.getId() == R.id.cv_ReferralChat_Layout){
				try {
					// Anything thrown by the lookup or the callback is caught and printed, for
					// example a stale position after the list shrinks, so the click does not
					// propagate it.
					itemListener.onItemClickObject(R.id.cv_ReferralChat_Layout, arr_Notify.get(pos), pos);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Caches a row's views. getView assigns only the four text views, the two images and the card.
	 */
	private class ViewHolder {
		TextView tvtitle,tvDate,tvMsg,tvChatUser_Name;
		LinearLayout layoutReply;
		TextInputLayout tiChatList;
		EditText etChatContent;
		CardView cvRoot;
		ImageView imgUser,imageView24;
	}
}

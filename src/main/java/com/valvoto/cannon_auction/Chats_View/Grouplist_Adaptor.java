/*
 * Feeds a list of GroupsItem records into an adapter-backed list, using the same chatslist_layout
 * rows and ViewHolder reuse as the chat list. Each bind sets every text field and the image
 * directly from the item: group name as title, message date, message text, the item's name and the
 * group image. The card's tag holds the row position, which the click listener turns back into the
 * item and passes, with the card id, to the supplied RecyclerViewItemListner.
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
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.GroupsItem;
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner;
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug;
import com.valvoto.cannon_auction.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Grouplist_Adaptor extends BaseAdapter {
	Activity context;
	List<GroupsItem> arr_Notify;
	LayoutInflater inflater;
	private int pos;
	ViewHolder viewHolder;
	private RecyclerViewItemListner itemListener;
	/**
	 * The list is held by reference, so the row count and click lookups follow any changes made to
	 * it later.
	 */
	public Grouplist_Adaptor(FragmentActivity activity,List<GroupsItem> array, RecyclerViewItemListner itemListener) {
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
		// View lookup, the click listener and colour styling happen only when a row is first
		// inflated. Reused rows take their holder from the view tag.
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
			// One listener is attached per inflated card. It finds the item through the card's
			// tag, not through the position at the time of inflation.
			viewHolder.cvRoot.setOnClickListener(new OnItemClickListener(viewHolder));
			new SetBackgroundColor(context).setTextViewtextColor(viewHolder.tvtitle);
			new SetBackgroundColor(context).settintColor(viewHolder.imageView24);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		GroupsItem item = arr_Notify.get(position);
		LogCalls_Debug.INSTANCE.d("json", " position " + position);
		// No field is left conditional, so a recycled row shows nothing from its previous group.
		viewHolder.tvtitle.setText(item.getGroupName());
		viewHolder.tvDate.setText(item.getMessegeDate());
		viewHolder.tvMsg.setText(item.getMessege());
		viewHolder.tvChatUser_Name.setText(item.getName());
		// The logo drawable stands in until the group image finishes loading.
		Picasso.with(context)
				.load(item.getGroupImage())
				.placeholder(R.drawable.logo)
				.into(viewHolder.imgUser);
		// This is refreshed on each bind so that a recycled card reports its new position when
		// tapped.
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
			// Keeps the tapped position in the adapter-level pos field, which all listeners share.
			pos = (Integer) v.getTag();
			Gson gson = new Gson();
			Log.d("json", "onClick: " + pos);

			if(v.getId() == R.id.cv_ReferralChat_Layout){
				try {
					// Failures from the list lookup or the callback, such as a position no longer
					// in the list, are caught and printed rather than propagated.
					itemListener.onItemClickObject(R.id.cv_ReferralChat_Layout, arr_Notify.get(pos), pos);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	private class ViewHolder {
		TextView tvtitle,tvDate,tvMsg,tvChatUser_Name;
		LinearLayout layoutReply;
		TextInputLayout tiChatList;
		EditText etChatContent;
		CardView cvRoot;
		ImageView imgUser,imageView24;
	}
}

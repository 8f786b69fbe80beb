/*
 * Shows selectable manager rows from manger_items with name, dealer title, picture and a checkbox.
 * A click on a row's card stores that holder's adapter position and the card's view id in
 * adapter-wide fields. Any later checkbox toggle reports the stored id, the bound item and its
 * position to the RecyclerViewItemListner. Because every position has its own view type, each row
 * keeps its own holder and checkbox.
 */
package com.valvoto.cannon_auction.Chats_View.CreateGroup.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Chats_View.CreateGroup.DataModel.ManagersItem
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import com.squareup.picasso.Picasso

class ManagerListAdaptor(activity: FragmentActivity?, list: List<ManagersItem>, itemListner: RecyclerViewItemListner) : RecyclerView.Adapter<ManagerListAdaptor.ViewHolder>() {
    /**
     * This field is shared by all holders and is 0 until a card has been clicked; after that it
     * keeps the id of the last clicked card.
     */
    private var clickedId: Int = 0
    var pos: Int = 0
    private var arrayList: List<ManagersItem>
    private var itemListener: RecyclerViewItemListner
    var context: FragmentActivity?

    init {
        this.arrayList = list
        this.context = activity
        this.itemListener = itemListner
    }

    override fun getItemCount(): Int {
        LogCalls_Debug.d("json", arrayList.size.toString())
        return arrayList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.manger_items, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogCalls_Debug.d("json", "onBindViewHolder: " + arrayList.get(position))
        val item: ManagersItem = arrayList.get(position)
        holder.tvName.setText(item.Name + " ")
        // DealerTitle is passed on as it is, so a null title leaves the city text empty.
        holder.tvCity.setText(item.DealerTitle)
        Picasso.with(context).load(item.UserImage).into(holder.img)
        // Setting the listener again on each bind replaces the one a checkbox already had. The
        // lambda captures this bind's position, and it fires for both checking and unchecking, so
        // the listener receives the same call either way.
        holder.cb_Select.setOnCheckedChangeListener { buttonView, isChecked ->
            itemListener.onItemClickObject(clickedId, arrayList.get(position), position)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val img: ImageView
        val tvName: TextView
        val tvCity: TextView
        val cb_Select:CheckBox
        val cv :CardView
        init {
            this.cv = itemView.findViewById(R.id.cv)
            this.img = itemView.findViewById(R.id.imgChatList)
            this.tvName = itemView.findViewById(R.id.tvName)
            this.tvCity = itemView.findViewById(R.id.tvCityName)
            this.cb_Select = itemView.findViewById(R.id.cb_Select)
            // Only the card is wired to onClick; a tap on the checkbox updates clickedId only if
            // the card was clicked first.
            cv.setOnClickListener(this)
            SetBackgroundColor(context!!).setTextViewtextColor(tvName)
            SetBackgroundColor(context!!).setTextViewtextColor(tvCity)
        }

        override fun onClick(view: View) {
            pos = getAdapterPosition()
            clickedId = view.id
            when (view.id) {
                R.id.cv -> {
                }
            }
        }
    }
}

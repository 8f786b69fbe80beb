/*
 * Shows a list of ManagersItem rows, each built from member_layout with the manager's name and a
 * picture loaded by Picasso. The list, the activity and the listener are fixed when the adapter is
 * built. The list is read again on every count and bind. Each holder recolours its name text
 * through SetBackgroundColor, so the activity must not be null.
 */
package com.valvoto.cannon_auction.Chats_View.CreateGroup.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Chats_View.CreateGroup.DataModel.ManagersItem
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import com.squareup.picasso.Picasso

class AddedManagerAdaptor(activity: FragmentActivity?, list: List<ManagersItem>, itemListner: RecyclerViewItemListner) : RecyclerView.Adapter<AddedManagerAdaptor.ViewHolder>() {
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
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogCalls_Debug.d("json", "onBindViewHolder: " + arrayList.get(position))
        val item: ManagersItem = arrayList.get(position)
        // A space is added after the name, and a null Name shows as "null " because Kotlin string
        // concatenation turns null into "null".
        holder.tvName.setText(item.Name + " ")
        Picasso.with(context).load(item.UserImage).into(holder.img)
    }

    /**
     * Row ids equal positions, so an item's id changes whenever rows are inserted or moved ahead
     * of it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so holders are never shared between rows; a five-row
     * list creates five view types.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val img: ImageView
        val tvName: TextView

        init {
            this.img = itemView.findViewById(R.id.imgChatList)
            this.tvName = itemView.findViewById(R.id.tvName)
            // context!! throws if the adapter was built with a null activity, so the first holder
            // cannot be created in that case.
            SetBackgroundColor(context!!).setTextViewtextColor(tvName)
        }

        override fun onClick(view: View) {
            pos = getAdapterPosition()
            clickedId = view.id
            when (view.id) {
            }
        }
    }
}

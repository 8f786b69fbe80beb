/*
 * Shows a list of string-keyed maps as cards, each showing the "dashboardName" entry. Tapping a
 * card stores its adapter position in pos and passes that row's map and position to the listener.
 */
package com.valvoto.cannon_auction.Settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R

class SettingBiddingAdaptor(
    var context: FragmentActivity?,private var arrayList: ArrayList<HashMap<String,Any>>,
    private var itemListener: RecyclerViewItemListner
) :
    RecyclerView.Adapter<SettingBiddingAdaptor.ViewHolder>() {
    var pos = 0
    override fun getItemCount(): Int {
        LogCalls_Debug.d("json", arrayList.size.toString())
        return arrayList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.setting_bidding_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogCalls_Debug.d("json", "onBindViewHolder: " + arrayList[position])
        val item = arrayList[position]
        // A missing key makes toString give "null", which is then shown as text.
        holder.tvCarName.text = item["dashboardName"].toString()
    }

    /**
     * Every position gets its own view type, so a row's views are only ever reused for that same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val tvCarName: TextView
        val cv: CardView

        /**
         * Nothing registers this holder as a click listener, so only the card's own listener
         * updates pos.
         */
        override fun onClick(v: View) {
            pos = adapterPosition
        }

        init {
            cv = itemView.findViewById(R.id.cv)
            tvCarName = itemView.findViewById(R.id.tvCarName)
            cv.setOnClickListener {
                // adapterPosition reflects the holder's current place in the adapter, so the map
                // passed matches the tapped row.
                pos = adapterPosition
                itemListener.onItemClick(
                    arrayList[pos],
                    pos
                )
            }
        }
    }
}

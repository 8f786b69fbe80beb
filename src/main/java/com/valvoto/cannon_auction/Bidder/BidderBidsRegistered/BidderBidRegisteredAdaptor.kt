/*
 * Binds a list of Vehicle records to cards in a RecyclerView, one card per list entry.
 * onCreateViewHolder inflates bidder_bid_registered_layout, each ViewHolder looks up its views
 * once, and onBindViewHolder fills them from the Vehicle at that position and loads the user image
 * through Picasso. A tap on a card is passed, with its Vehicle and position, to the
 * RecyclerViewItemListner given at construction.
 */
package com.valvoto.cannon_auction.Bidder.BidderBidsRegistered

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.valvoto.cannon_auction.BidsRegisterd.DataModel.Vehicle
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import com.squareup.picasso.Picasso

class BidderBidRegisteredAdaptor(
    activity: FragmentActivity?,
    list: List<Vehicle>,
    itemListner: RecyclerViewItemListner
) :
    RecyclerView.Adapter<BidderBidRegisteredAdaptor.ViewHolder>() {
    /**
     * Used only as the Picasso context when loading images.
     */
    var context: FragmentActivity? = activity
    private lateinit var arrayList: List<Vehicle>
    private var itemListener: RecyclerViewItemListner? = null
    /**
     * These hold the last tapped view id and adapter position, and onClick writes them before
     * calling the listener.
     */
    private var clickedId = 0
    var pos = 0

    init {
        this.arrayList = list
        this.itemListener=itemListner
    }

    override fun getItemCount(): Int {
        LogCalls_Debug.d("json",arrayList.size.toString())
        return arrayList.size
    }

    /**
     * Ids equal positions, so an id identifies a slot, not a Vehicle.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder built for one position is only reused for
     * that same position; for a 3-item list the types are 0, 1 and 2.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BidderBidRegisteredAdaptor.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(
                R.layout.bidder_bid_registered_layout,
                parent,
                false
            )
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BidderBidRegisteredAdaptor.ViewHolder, position: Int) {
       LogCalls_Debug. d("json","onBindViewHolder: "+arrayList.get(position))
        val model: Vehicle = arrayList.get(position)
        // tvMake shows make and model joined by a space, tvName shows the VIN, tvCompanyName shows
        // the rating and tvLocation shows the bid amount with a dollar sign, so a bid of 1200
        // appears as $1200.
        holder.tvMake.setText(model.make+" "+model.model)
        holder.tvName.setText(model.VIN)
        holder.tvCompanyName.setText("Rating: "+model.rating)
        holder.tvLocation.setText("$"+model.bidAmount)
        Picasso.with(context).load(model.userImage).into(holder.img)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val cv: CardView
        val img: ImageView
        val tvBidsPrice: TextView
        val tvMake: TextView
        val tvName: TextView
        val tvCompanyName: TextView
        val tvLocation: TextView

        override fun onClick(v: View) {
            // adapterPosition can be NO_POSITION (-1) while the row is being removed; such a tap is
            // ignored, as arrayList.get(-1) would throw.
            pos = this.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return
            clickedId = v.id
            // Only the card registers this holder as its listener, so this check holds for every
            // click that reaches here.
            if (v.id == R.id.cv) {
                itemListener!!.onItemClickObject(
                    clickedId, arrayList.get(pos), pos
                )
            }

        }

        init {
            cv = itemView.findViewById(R.id.cv)
            img = itemView.findViewById(R.id.img)
            tvName = itemView.findViewById(R.id.tvBidderName)
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName)
            tvLocation = itemView.findViewById(R.id.tvLocation)
            tvBidsPrice = itemView.findViewById(R.id.tvBidsPrice)
            tvMake = itemView.findViewById(R.id.tvMake)
            cv.setOnClickListener(this)
        }
    }
}

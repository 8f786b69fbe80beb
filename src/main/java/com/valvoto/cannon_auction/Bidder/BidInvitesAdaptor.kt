/*
 * Renders a list of Vehicle records as cards showing make and model, VIN, bid expiry date,
 * mileage, rating and a Picasso-loaded thumbnail. Each view holder sends taps on the card or the
 * bid button to the RecyclerViewItemListner, passing the tapped view's id, the Vehicle and its
 * adapter position. Each tap overwrites the shared pos and clickedId fields. Theme colours are
 * applied once per holder, when it is created.
 */
package com.valvoto.cannon_auction.Bidder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.valvoto.cannon_auction.AppUtils.Comma_Separated_String
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import com.valvoto.cannon_auction.VehicleInfo.DataModel.Vehicle
import com.squareup.picasso.Picasso

/**
 * context may be declared null, but every ViewHolder init dereferences it with !!, so it must be
 * non-null by the time rows are created.
 */
class BidInvitesAdaptor(var context: FragmentActivity?, list: List<Vehicle>, itemListner: RecyclerViewItemListner
) : RecyclerView.Adapter<BidInvitesAdaptor.ViewHolder>() {
    private var arrayList: List<Vehicle> = list
    private var itemListener: RecyclerViewItemListner = itemListner
    /**
     * Public and overwritten on each click with the adapter position of the tapped row.
     */
    var pos: Int = 0
    private var clickedId:Int = 0

    override fun getItemCount(): Int {
        LogCalls_Debug.d("json",arrayList.size.toString())
        return arrayList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bidsinvites_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogCalls_Debug.d("json","onBindViewHolder: ${arrayList[position]}")
        val model = arrayList[position]
        holder.tvName.setText(model.make.toString() + " " + model.model.toString())
        holder.tvVin.setText(model.VIN)
        holder.tvBidsExpDate.setText(model.bidExpiryDate.toString())
        // The mileage is passed through Comma_Separated_String, and the text " Mileage" is
        // appended to the result.
        holder.tvMileage.setText(Comma_Separated_String().commaSeparated_String(model.mileage).toString() + " Mileage")
        // A null rating throws here, so every Vehicle bound must carry one.
        holder.ratingBar.rating = model.rating!!.toFloat()

        Picasso.with(context).load(model.thumnail).into(holder.img)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes every row its own view type. RecyclerView then never recycles a
     * holder across positions, and onCreateViewHolder ignores viewType and inflates the same
     * layout for each.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val cv: CardView
        val img: ImageView
        val tvName: TextView
        val tvVin: TextView
        val tvMileage: TextView
        val tvBidsExpDate: TextView
        var ratingBar: RatingBar
        val btnBid: MaterialButton

        init {
            cv = itemView.findViewById(R.id.cv)
            img = itemView.findViewById(R.id.img)
            tvName = itemView.findViewById(R.id.tvBidderName)
            tvVin = itemView.findViewById(R.id.tvVin)
            tvMileage = itemView.findViewById(R.id.tvMileage)
            tvBidsExpDate = itemView.findViewById(R.id.tvBidExpiryDate)
            ratingBar =  itemView.findViewById(R.id.ratingBar)
            btnBid = itemView.findViewById(R.id.btnBid)

            btnBid.setOnClickListener(this)
            cv.setOnClickListener(this)

            SetBackgroundColor(context!!).setTextViewtextColor(tvName)
            SetBackgroundColor(context!!).setButtonBackground(btnBid)
            SetBackgroundColor(context!!).setRatingBarColor(ratingBar)
        }

        /**
         * The position is read when the tap happens, not when the row was bound. Both branches
         * send identical arguments, so the listener tells card taps from bid taps only by
         * clickedId.
         */
        override fun onClick(v: View) {
            pos = getAdapterPosition()
            clickedId = v.id
            when (v.id) {
                R.id.cv ->
                    itemListener.onItemClickObject(clickedId, arrayList[pos], pos)
                R.id.btnBid ->
                    itemListener.onItemClickObject(clickedId, arrayList[pos], pos)
            }
        }
    }
}

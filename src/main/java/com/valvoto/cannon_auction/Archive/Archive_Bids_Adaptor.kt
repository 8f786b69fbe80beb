/*
 * Binds a caller-owned list of Vehicle rows to archive cards showing name, VIN, formatted mileage,
 * dealership and thumbnail. The adapter never changes arrayList itself: after a delete or restore,
 * the holder of the list must change it and notify. Colours and click listeners are set once per
 * ViewHolder, not on every bind.
 */
package com.valvoto.cannon_auction.Archive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso
import com.valvoto.cannon_auction.AppUtils.Comma_Separated_String
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.R
import com.valvoto.cannon_auction.VehicleInfo.DataModel.Vehicle

/**
 * Rows of the archived vehicles: card, Delete and Restore each report the view's id, the vehicle
 * and its position to the listener.
 */
class Archive_Bids_Adaptor(
    var context: FragmentActivity?,
    private val arrayList: MutableList<Vehicle>,
    private val itemListener: RecyclerViewItemListner
) : RecyclerView.Adapter<Archive_Bids_Adaptor.ViewHolder>() {

    override fun getItemCount(): Int = arrayList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.archive_bids_layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = arrayList[position]
        holder.tvName.text = model.make + " " + model.model
        holder.tvVin.text = model.VIN
        // The mileage "12345" shows as "12,345 Mileage". Text that is not a number is shown as it
        // came.
        holder.tvMileage.text = Comma_Separated_String().commaSeparated_String(model.mileage) + " Mileage"
        holder.tvDealerShip.text = model.dealerTitle
        // The placeholder shows until Picasso has loaded the thumbnail into the row's image.
        Picasso.with(context).load(model.thumnail).placeholder(R.drawable.placeholder_glovie).into(holder.img)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val cv: CardView = itemView.findViewById(R.id.cv)
        val img: ImageView = itemView.findViewById(R.id.img)
        val tvName: TextView = itemView.findViewById(R.id.tvBidderName)
        val tvVin: TextView = itemView.findViewById(R.id.tvVin)
        val tvMileage: TextView = itemView.findViewById(R.id.tvMileage)
        val tvDealerShip: TextView = itemView.findViewById(R.id.tvDealerShip)
        val btnDelete: MaterialButton = itemView.findViewById(R.id.btnDelete)
        val btnRestore: MaterialButton = itemView.findViewById(R.id.btnRestore)

        init {
            // context must be non-null when rows are created, or the !! throws.
            SetBackgroundColor(context!!).setTextViewtextColor(tvName)
            SetBackgroundColor(context!!).setButtonBackground(btnDelete)
            SetBackgroundColor(context!!).setButtonBackground(btnRestore)
            cv.setOnClickListener(this)
            btnDelete.setOnClickListener(this)
            btnRestore.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val pos = adapterPosition
            // adapterPosition is NO_POSITION while a row is being removed or laid out, and such
            // taps are ignored. v.id tells the listener whether the card, Delete or Restore was
            // tapped.
            if (pos != RecyclerView.NO_POSITION) itemListener.onItemClickObject(v.id, arrayList[pos], pos)
        }
    }
}

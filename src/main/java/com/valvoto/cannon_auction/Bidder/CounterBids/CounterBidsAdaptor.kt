/*
 * Binds vehicles with counter bids into cards showing make and model, bid amount, counter-bid
 * amount, dealership and a thumbnail. The adapter keeps the caller's list by reference, so the
 * caller changes the list and then notifies the adapter. Each holder applies theme colors once and
 * sends card and bid-button taps to the listener with the clicked vehicle and its position.
 */
package com.valvoto.cannon_auction.Bidder.CounterBids

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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

class CounterBidsAdaptor(activity: FragmentActivity?, list: List<Vehicle>, itemListner: RecyclerViewItemListner): RecyclerView.Adapter<CounterBidsAdaptor.ViewHolder>(){

        /**
         * This is the caller's own list, not a copy, so rows the fragment removes disappear here
         * after it notifies.
         */
        private val arrayList:List<Vehicle> = list
        private val itemListener:RecyclerViewItemListner=itemListner
        var context:FragmentActivity? = activity
        /**
         * `clickedId` and `pos` hold only the last tap and are overwritten on each one.
         */
        private var clickedId =0
        var pos=0

        inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
            val cv: CardView = itemView.findViewById(R.id.cv)
            val img: ImageView = itemView.findViewById(R.id.img)
            val tvName: TextView = itemView.findViewById(R.id.tvBidderName)
            val tvBidAmount: TextView = itemView.findViewById(R.id.tvBidAmount)
            val tvCounterBid: TextView = itemView.findViewById(R.id.tvCounterBid)
            val tvDealerShip: TextView = itemView.findViewById(R.id.tvDealerShip)
            val btnReBid: MaterialButton = itemView.findViewById(R.id.btnBid)

            /**
             * Colors are set once per holder, not on each bind; `context` must be non-null or the
             * `!!` throws.
             */
            init {
                SetBackgroundColor(context!!).setTextViewtextColor(tvName)
                SetBackgroundColor(context!!).setTextViewtextColor(tvDealerShip)
                SetBackgroundColor(context!!).setBackgroundtintColor(tvBidAmount)
                SetBackgroundColor(context!!).setMaterialButtonColor(btnReBid)
                btnReBid.setOnClickListener(this)
                cv.setOnClickListener(this)
            }

            override fun onClick(view: View) {
                // adapterPosition can be NO_POSITION (-1) while a row is being removed; such a tap
                // is ignored, as the list lookup would throw.
                pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) return
                clickedId = view.id
                // Only the card and the bid button pass the tap on; the view id is sent along so
                // the listener can tell which one was tapped.
                when(view.id){
                    R.id.cv,R.id.btnBid->{
                        itemListener.onItemClickObject(clickedId,arrayList[pos],pos)
                    }
                }
            }


        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.counterbids_layout, parent, false)
            return ViewHolder(view)
        }

        /**
         * Returning the position makes each position its own view type, so a holder is never
         * reused at a different position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    override fun getItemCount(): Int {
        LogCalls_Debug.d("json",arrayList.size.toString())
        return arrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogCalls_Debug.d("json","onBindViewHolder: "+arrayList[position])
        val vehicle = arrayList[position]

        holder.tvName.text = vehicle.make+" "+vehicle.model
        // Each amount's string form goes through the comma helper and then gets a "$" prefix.
        holder.tvBidAmount.text = "$"+Comma_Separated_String().commaSeparated_String(vehicle.bidAmount.toString()+"")
        holder.tvCounterBid.text = "$"+Comma_Separated_String().commaSeparated_String(vehicle.reBidAmount.toString()+"")
        holder.tvDealerShip.text = vehicle.dealerTitle
        // Picasso loads the thumbnail asynchronously into the row's image view.
        Picasso.with(context).load(vehicle.thumnail).into(holder.img)

    }




}

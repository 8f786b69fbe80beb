/*
 * Binds a list of Vehicle records into cards that show the bidder's name, company, city, photo and
 * bid. onBindViewHolder picks the bid display from the string form of bidAmount. The price is
 * hidden, shown as a status text, or shown as a dollar price with a struck-through original when a
 * rebid amount exists. Each holder colours its text views through SetBackgroundColor using the
 * activity. On card taps, the holder passes the view id, item and position to the
 * RecyclerViewItemListner given to the constructor.
 */
package com.valvoto.cannon_auction.BidsRegisterd.Adaptor

import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valvoto.cannon_auction.AppUtils.Comma_Separated_String
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.BidsRegisterd.DataModel.Vehicle
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R

class BidsRegesteredAdaptor( activity : FragmentActivity?,private val arraylist: List<Vehicle>,
    private val itemListener: RecyclerViewItemListner) :
    RecyclerView.Adapter<BidsRegesteredAdaptor.ViewHolder>() {
    /**
     * The holder setup and every Glide load go through checkNotNull on this property, so it must
     * be non-null whenever views are created or bound.
     */
    var context: FragmentActivity? = activity
    /**
     * Written by ViewHolder.onClick with the adapter position of the last tapped card.
     */
    var pos = 0
    /**
     * Id of the last clicked view; only the card's id passes the check in onClick.
     */
    private var clickedId = 0

    override fun getItemCount(): Int {
        LogCalls_Debug.d("json",arraylist.size.toString())
        return arraylist.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BidsRegesteredAdaptor.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bidsregistered_layout,parent,false)
        return  ViewHolder(view)
    }

    /**
     * Name, company and city are copied straight from the item; the bid area depends on the when
     * below, and every branch loads userImage into img via Glide.
     */
    override fun onBindViewHolder(holder: BidsRegesteredAdaptor.ViewHolder, position: Int) {
        LogCalls_Debug.d("json","onBindViewHolder: "+arraylist[position])
        val vehilce =arraylist[position]
        holder.tvName.text = vehilce.firstName+ " "+vehilce.lastName
        holder.tvCompanyName.text = vehilce.companyName
        holder.tvLocation.text = vehilce.cityName
        // the bid amount can also carry a status text instead of a price
        val bidPrice = vehilce.bidAmount.toString()
        // Matching is on exact strings. For example, a null bidAmount gives "null" and hides the
        // price, "Bid Rejected" is shown as written, and 2500 falls to else.
        when(bidPrice){
            "null"->{
                holder.tvBidsPrice.visibility =View.GONE
                Glide.with(checkNotNull(context)).load(vehilce.userImage).into(holder.img)
            }"Bid Rejected"->{
                holder.tvBidsPrice.visibility =View.VISIBLE
                holder.tvBidsPrice.text = bidPrice
                Glide.with(checkNotNull(context)).load(vehilce.userImage).into(holder.img)
            }
            "Counter Bid Rejected"->{
                holder.tvBidsPrice.visibility =View.VISIBLE
                holder.tvBidsPrice.text = bidPrice
                Glide.with(checkNotNull(context)).load(vehilce.userImage).into(holder.img)
            }else->{
            holder.tvBidsPrice.visibility =View.VISIBLE
            // Any other value is formatted by Comma_Separated_String and given a leading dollar
            // sign.
            val strVehilePrice =  "$"+ (Comma_Separated_String().commaSeparated_String(vehilce.bidAmount.toString()))
            holder.tvBidsPrice.text = strVehilePrice
            // With a rebid amount, the first price stays visible but struck through, and the rebid
            // price is shown beside it.
            if (vehilce.reBidAmount !=null){
                val reBidAmount  = vehilce.reBidAmount
                holder.tvreBidPrice.text = "$"+Comma_Separated_String().commaSeparated_String(reBidAmount.toString())
                // The strike flag is OR-ed in here and masked out in the else branch, because a
                // reused holder would otherwise keep the strike from an earlier bind.
                holder.tvBidsPrice.paintFlags = holder.tvBidsPrice.paintFlags or STRIKE_THRU_TEXT_FLAG
                holder.tvreBidPrice.visibility = View.VISIBLE
            }else{
                holder.tvreBidPrice.visibility = View.GONE
                holder.tvBidsPrice.paintFlags = holder.tvBidsPrice.paintFlags and  STRIKE_THRU_TEXT_FLAG.inv()
            }
            Glide.with(checkNotNull(context)).load(vehilce.userImage).into(holder.img)
        }
        }
    }

    /**
     * The id is the position itself, so it stays tied to an item only while the list order is
     * unchanged.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives each row its own view type, so a holder is reused only for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * An inner class, so it can reach the adapter's context, pos, clickedId, arraylist and
     * itemListener.
     */
    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val tvName: TextView = itemView.findViewById(R.id.tvBidderName)
        val tvCompanyName: TextView = itemView.findViewById(R.id.tvCompanyName)
        val tvLocation: TextView = itemView.findViewById(R.id.tvLocation)
        val tvBidsPrice: TextView = itemView.findViewById(R.id.tvBidsPrice)
        val tvreBidPrice: TextView = itemView.findViewById(R.id.tvreBidsPrice)
        val img: ImageView = itemView.findViewById(R.id.img)
        val cv : CardView = itemView.findViewById(R.id.cv)

        init {
            // The context is checked for null here; a null activity passed to the adapter throws
            // when the first holder is created.
            SetBackgroundColor(checkNotNull(context)).setTextViewtextColor(tvName)
            SetBackgroundColor(checkNotNull(context)).setTextViewtextColor(tvCompanyName)
            SetBackgroundColor(checkNotNull(context)).setTextViewtextColor(tvBidsPrice)
            SetBackgroundColor(checkNotNull(context)).setTextViewtextColor(tvreBidPrice)
            cv.setOnClickListener(this)

        }

        override fun onClick(v: View?) {
            // Both pos and clickedId are written before the id check, so they change on every
            // click this listener receives.
            pos = adapterPosition
            clickedId = v!!.id
            if (v.id == R.id.cv) { // only clicks on the card are forwarded
                itemListener.onItemClickObject(clickedId, arraylist[pos],pos) // passes the clicked view's id, the item and its position
                // pos denotes the current position of the data in recycler
            }
        }
    }


}

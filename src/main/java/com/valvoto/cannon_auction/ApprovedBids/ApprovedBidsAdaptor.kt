/*
 * Shows a list of Vehicle bid records as cards and passes card taps to a RecyclerViewItemListner.
 * Creating each ViewHolder loads the saved login response into loginPrefsData. onBindViewHolder
 * then reads the bidder type from it to decide whether the price shows, so a holder must be
 * created before any bind. Binding fills the text and image views, formats the bid with commas
 * behind a dollar sign, and sets the price colour and status icon from the record's status.
 */
package com.valvoto.cannon_auction.ApprovedBids

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valvoto.cannon_auction.AppUtils.Comma_Separated_String
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.BidsRegisterd.DataModel.Vehicle
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse
import com.valvoto.cannon_auction.R

/**
 * The given list is stored as is, so changes to it appear only after the caller notifies the
 * adapter.
 */
class ApprovedBidsAdaptor(activity: FragmentActivity?, list: List<Vehicle>, itemListner: RecyclerViewItemListner)
    : RecyclerView.Adapter<ApprovedBidsAdaptor.ViewHolder>() {
    var context: FragmentActivity? = null
    private val arrayList: List<Vehicle>
    private val itemListener: RecyclerViewItemListner
    /**
     * Id of the last tapped view; one field shared by every holder of this adapter.
     */
    private var clickedId: Int = 0
    /**
     * Reading this before any ViewHolder has been created throws, since it is lateinit.
     */
    lateinit var loginPrefsData: LoginResponse
    /**
     * Position of the last tap, shared by all holders and overwritten on each click.
     */
    var pos = 0

    override fun getItemCount(): Int {
        // Logs the size on every call, and RecyclerView calls this often.
        LogCalls_Debug.d("json", arrayList.size.toString())
        return arrayList.size
    }


    init {
        this.arrayList = list
        this.context = activity
        this.itemListener = itemListner
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.approved_bids_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogCalls_Debug.d("json", "onBindViewHolder: " + arrayList[position])
        val vehicle = arrayList[position]
        holder.tvMake.text = vehicle.make + " " + vehicle.model
        holder.tvName.text = vehicle.firstName + " " + vehicle.lastName
        holder.tvCompanyName.text = vehicle.companyName
        holder.tvLocation.text = vehicle.cityName
        holder.tvDealerShip.text = vehicle.dealerTitle
        // A null activity makes this throw.
        Glide.with(context!!).load(vehicle.userImage).into(holder.img)

        // The bid amount is hidden when missing or for bidder type "2"
        val stringBids = "" + vehicle.bidAmount
        // Joining with "" turns a null bidAmount into the text "null", which this test catches. A
        // value such as 12500 becomes "12500", which is then comma-formatted and prefixed with
        // "$".
        if (stringBids == "null" || loginPrefsData.bidderType.equals("2")) {
            holder.tvBidsPrice.visibility = View.GONE
        } else {
            holder.tvBidsPrice.visibility = View.VISIBLE
            holder.tvBidsPrice.text = "$" + Comma_Separated_String().commaSeparated_String(stringBids)
        }
        send_pendingBackground(vehicle.status, holder)
    }


    /**
     * Status "2" gives black price text and the rejected icon, and "1" gives lime green and the
     * approve icon. Any other value leaves the colour and icon as the layout set them.
     */
    private fun send_pendingBackground(str: String, holder: ViewHolder) {
        if (str == "2") {
            holder.tvBidsPrice.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            holder.imgVehicleStatus.setImageResource(R.drawable.rejected_bids)
        } else if (str == "1") {
            holder.tvBidsPrice.setTextColor(ContextCompat.getColor(context!!, R.color.limegreen))
            holder.imgVehicleStatus.setImageResource(R.drawable.approve_green)
        }
    }

    fun ImageView.setTint(@ColorRes colorRes: Int) {
        // Inside this member extension, context resolves to the ImageView's own context, because
        // the extension receiver takes precedence over the adapter's nullable field.
        val colorStateList = ColorStateList.valueOf(ContextCompat.getColor(context, colorRes))
        ImageViewCompat.setImageTintList(this, colorStateList)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val cv: CardView
        val img: ImageView
        val imgVehicleStatus: ImageView
        val tvCompanyName: TextView
        val tvName: TextView
        val tvLocation: TextView
        val tvBidsPrice: TextView
        val tvDealerShip: TextView
        val tvMake: TextView


        init {
            cv = itemView.findViewById(R.id.cv)
            img = itemView.findViewById(R.id.img)
            imgVehicleStatus = itemView.findViewById(R.id.imgVehicleStatus)
            tvName = itemView.findViewById(R.id.tvBidderName)
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName)
            tvLocation = itemView.findViewById(R.id.tvLocation)
            tvBidsPrice = itemView.findViewById(R.id.tvBidsPrice)
            tvMake = itemView.findViewById(R.id.tvMake)
            tvDealerShip = itemView.findViewById(R.id.tvDealerShip)

            // The activity given to the adapter must be present; a null one throws here.
            SetBackgroundColor(context!!).setTextViewtextColor(tvDealerShip)
            SetBackgroundColor(context!!).setTextViewtextColor(tvName)
            SetBackgroundColor(context!!).setTextViewtextColor(tvCompanyName)
            SetBackgroundColor(context!!).setTextViewtextColor(tvBidsPrice)
            SetBackgroundColor(context!!).setTextViewtextColor(tvMake)

            // This is read again for each holder, so the adapter-wide field holds the login
            // response as saved when the latest holder was built.
            loginPrefsData = Prefs_Operation.getModelPref("login_response", LoginResponse::class.java)

            // Only the card is registered, so onClick sees R.id.cv and the else branch receives
            // nothing.
            cv.setOnClickListener(this)

        }

        override fun onClick(view: View) {
            // adapterPosition can be NO_POSITION (-1) while a change is pending; such a tap is
            // ignored, as the list lookup below would throw.
            pos = adapterPosition
            if (pos == RecyclerView.NO_POSITION) return
            clickedId = view.id
            when (view.id) {
                // Gives the listener the tapped view id, the vehicle at that position, and the
                // position.
                R.id.cv -> itemListener.onItemClickObject(clickedId, arrayList[pos], pos)
                else -> {
                }
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // The id equals the position, so an item's id changes if it moves.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position becomes its own view type, so a holder is never rebound to another row,
        // and a 20-item list inflates up to 20 separate layouts.
        return position
    }


}

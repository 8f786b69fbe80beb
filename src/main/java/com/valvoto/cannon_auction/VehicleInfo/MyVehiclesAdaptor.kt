/*
 * Shows a list of Vehicle records as card rows in a RecyclerView and passes taps to a
 * RecyclerViewItemListner. onCreateViewHolder inflates each row, and the ViewHolder init styles
 * it, wires its click listeners and sets which views show for the role in
 * LoginBidderType.loggedinBidderType. onBindViewHolder fills in the text, loads the thumbnail with
 * Picasso, and sets the send button label and card colour from vehicleStatus. A tap stores the
 * row's adapter position and the view id in the adapter fields pos and clickedId, which every
 * holder shares, and then calls onItemClickObject. An archive tap first shows a confirmation
 * dialog, and a "y" answer makes the same callback with those stored fields.
 */
package com.valvoto.cannon_auction.VehicleInfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvoto.cannon_auction.AlertDialogue.AlertDialogListener
import com.valvoto.cannon_auction.AlertDialogue.AlertDialog_Utils
import com.valvoto.cannon_auction.AppUtils.Comma_Separated_String
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.LoginBidderType
import com.valvoto.cannon_auction.R
import com.valvoto.cannon_auction.VehicleInfo.DataModel.Vehicle
import com.squareup.picasso.Picasso

class MyVehiclesAdaptor(activity: FragmentActivity?, list: MutableList<Vehicle>, itemListner: RecyclerViewItemListner) : RecyclerView.Adapter<MyVehiclesAdaptor.ViewHolder>() {


    /**
     * The list passed in is kept by reference, and getItemCount and the bind and click code all
     * index it directly.
     */
    private var arrayList: MutableList<Vehicle> = list
    /**
     * Set on each tap in onClick and read again in alertDialogClickedListener, so it always holds
     * the position of the last tapped row of any holder.
     */
    var pos: Int = 0
    private var clickedId: Int = 0
    var context: FragmentActivity? = activity
    private var itemListener = itemListner


    override fun getItemCount(): Int {
        LogCalls_Debug.d("json", arrayList.size.toString())
        return arrayList.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.myvehicles_layout, parent, false)
        return ViewHolder(view)
    }


    /**
     * Bid amount views only get new text when the amount is non-null; for a null amount they keep
     * their current text.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogCalls_Debug.d("json", "onBindViewHolder: " + arrayList[position])
        val objVehicle = arrayList[position]
        holder.tvName.text = objVehicle.make + " " + objVehicle.model
        holder.tvVin.text = objVehicle.VIN
        holder.tvMileage.text = Comma_Separated_String().commaSeparated_String(objVehicle.mileage) + " Mileage"
        holder.tvDealerShip.text = objVehicle.dealerTitle

        if (objVehicle.firstAmount != null) {
            holder.tvInitialBid.text = "Initial Bid: " + objVehicle.firstAmount.toString()
        }
        if (objVehicle.lastAmount != null) {
            holder.tvFinalBid.text = "Final Bid:  " + objVehicle.lastAmount.toString()

        }

        Picasso.with(context).load(objVehicle.thumnail).into(holder.img)

        // Button label and card colour come from the status, and the archive button's visibility
        // comes from the role.
        send_pendingBackground(objVehicle.vehicleStatus, holder)


    }

    //below method is used to check background of button, send or pending
    private fun send_pendingBackground(vehicleStatus: String?, holder: ViewHolder) {
        // Only "0", "1" and "3" are handled; any other status, or null, leaves the button text and
        // card colour as they were. For example, status "1" gives "Waiting for Approval" for a
        // manager and "Send" for anyone else.
        when (vehicleStatus) {

            "0" -> {
                holder.btnSend.text = "Incomplete"
                holder.cv.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.mistyrose))
            }
            "1" -> {
                if (LoginBidderType.loggedinBidderType == "manager") {
                    holder.btnSend.text = "Waiting for Approval"
                } else {
                    holder.btnSend.text = "Send"
                }
                holder.cv.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
            }
            "3" -> {
                if (LoginBidderType.loggedinBidderType == "manager") {
                    holder.btnSend.text = "Waiting for Bids"
                } else {
                    holder.btnSend.text = "View Bids"
                }
                holder.cv.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
            }
        }

        // Managers never see the archive button; every other role gets it made visible on each
        // bind.
        if (LoginBidderType.loggedinBidderType == "manager") {
            holder.btnArchive.visibility = View.GONE
        } else {
            holder.btnArchive.visibility = View.VISIBLE
        }
    }

    //below method is used to Activate/Deactivate Bids
    private fun activateDeactivate(item: Vehicle): String {

        if (item.vehicleStatus == "1")
            return "0"
        else
            return "1"

    }

    /**
     * Returning the position makes every row its own view type, and RecyclerView pools holders by
     * type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Item ids equal positions, so an item's id changes when rows shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, AlertDialogListener {
        val cv: CardView = itemView.findViewById(R.id.cv)
        val img: ImageView = itemView.findViewById(R.id.img)
        val tvName: TextView = itemView.findViewById(R.id.tvBidderName)
        val tvVin: TextView = itemView.findViewById(R.id.tvVin)
        val tvMileage: TextView = itemView.findViewById(R.id.tvMileage)
        val tvDealerShip: TextView = itemView.findViewById(R.id.tvDealerShip)
        val tvInitialBid: TextView = itemView.findViewById(R.id.tvInitialBid)
        val tvFinalBid: TextView = itemView.findViewById(R.id.tvFinalBid)

        val btnAmount: MaterialButton = itemView.findViewById(R.id.btnAmount)
        val btnArchive: MaterialButton = itemView.findViewById(R.id.btnArchive)
        val btnSend: MaterialButton = itemView.findViewById(R.id.btnSend)

        init {

            // The !! throws when context is null.
            SetBackgroundColor(context!!).setTextViewtextColor(tvName)
            SetBackgroundColor(context!!).setTextViewtextColor(tvDealerShip)
            SetBackgroundColor(context!!).setMaterialButtonColor(btnArchive)
            SetBackgroundColor(context!!).setMaterialButtonColor(btnSend)
            SetBackgroundColor(context!!).setMaterialButtonColor(btnAmount)


            btnAmount.setOnClickListener(this)
            btnArchive.setOnClickListener(this)
            btnSend.setOnClickListener(this)

            cv.setOnClickListener(this)


            // Bid amount views are forced visible for every role except "bidder"; for a bidder
            // they keep the layout's visibility.
            if (LoginBidderType.loggedinBidderType != "bidder") {
                tvFinalBid.visibility = View.VISIBLE
                tvInitialBid.visibility = View.VISIBLE
            }

            // Only the "admin" role gets the amount button made visible here.
            if (LoginBidderType.loggedinBidderType == "admin") {
                btnAmount.visibility = View.VISIBLE

            }


        }

        override fun onClick(view: View) {

            // Runs on every tap, before the position check, and is based on the current send
            // label. A row showing "Send" stores the BIDDER_INVITE key as its own value, and any
            // other label stores an empty string.
            if (btnSend.text == "Send") {
                Prefs_Operation.writeString(MyVehiclesConstant.BIDDER_INVITE, MyVehiclesConstant.BIDDER_INVITE)
            } else {
                Prefs_Operation.writeString(MyVehiclesConstant.BIDDER_INVITE, "")
            }


            // adapterPosition is -1 (NO_POSITION) while the row is being removed or has not been
            // laid out; such a tap is ignored, as indexing arrayList with it would throw.
            pos = adapterPosition
            if (pos == RecyclerView.NO_POSITION) return
            clickedId = view.id

            when (view.id) {


                R.id.btnAmount -> {
                    itemListener.onItemClickObject(clickedId, arrayList[pos], pos)
                }
                // Nothing is forwarded yet; the listener is only called once the dialog answers in
                // alertDialogClickedListener.
                R.id.btnArchive -> {
                    activateDeactivate(arrayList[pos])
                    val strText = btnArchive.text.toString()

                    // The archive button's current label becomes both the verb in the message and
                    // the dialog title, with " Bids" appended to the title.
                    val strAlerMessage = "Are you sure you to want $strText this Bid?"
                    AlertDialog_Utils(context!!).dialog_Delete(strText + " Bids", strAlerMessage, strText, "Close", this)


                }
                R.id.btnSend -> {
                    // Only a manager with status "1" sees this label, so those taps are dropped,
                    // while a manager's "Waiting for Bids" tap is still forwarded.
                    if (btnSend.text == "Waiting for Approval") {
                        // do nothing
                    } else {
                        itemListener.onItemClickObject(clickedId, arrayList[pos], pos)
                    }
                }
                R.id.cv -> {
                    itemListener.onItemClickObject(clickedId, arrayList[pos], pos)
                }
            }

        }

        /**
         * pos and clickedId are read when the user answers, not when the dialog opened. An answer
         * other than "y" does nothing.
         */
        override fun alertDialogClickedListener(clickedButton: String) {

            if (clickedButton == "y") {
                itemListener.onItemClickObject(clickedId, arrayList[pos], pos)
            }

        }
    }
}

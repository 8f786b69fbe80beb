/*
 * Binds a list of Bidder records into card rows that show name, company, city and photo, plus a
 * button whose label and card colour follow the bidder's status. Edit clicks go straight to the
 * RecyclerViewItemListner. Clicks on the status button or the delete icon first open a
 * confirmation dialog through AlertDialog_Utils, and the holder itself receives the answer.
 * onClick stores the row position and the clicked view id in the shared fields pos and clickedId,
 * so the later dialog callback reports the same row and action. context must be non-null before
 * holders are created or bound, because it is dereferenced with !!.
 */
package com.valvoto.cannon_auction.BidderList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.valvoto.cannon_auction.AlertDialogue.AlertDialogListener
import com.valvoto.cannon_auction.AlertDialogue.AlertDialog_Utils
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import de.hdodenhof.circleimageview.CircleImageView

class BidderListAdaptor(
    var context: FragmentActivity?,
    private var arrayList: List<Bidder>,
    private var itemListener: RecyclerViewItemListner,

    ) : RecyclerView.Adapter<BidderListAdaptor.ViewHolder>() {

    /**
     * Position of the last clicked row, shared by every holder and read later by
     * alertDialogClickedListener.
     */
    var pos: Int = 0
    /**
     * View id of the last clicked control, passed to the listener so it can tell edit, status and
     * delete apart.
     */
    private var clickedId: Int = 0
    override fun getItemCount(): Int {
        LogCalls_Debug.d("json", arrayList.size.toString())
        return arrayList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bidderlist_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogCalls_Debug.d("json", "onBindViewHolder: " + arrayList.get(position).toString())
        val bidder = arrayList[position]

        // Example: firstName "Ann" and lastName "Lee" give "Ann Lee".
        holder.tvName.text = bidder.firstName.plus(" " + bidder.lastName)
        holder.tvCompanyName.text = bidder.companyName
        holder.tvLocation.text = bidder.cityName
        Glide.with(context!!).load(bidder.userImage)
            .into(holder.img)

        activateDeactivateTextBackground(bidder.bidderStatus, holder)

    }

    /**
     * Status "1" means active, so the button offers "Deactivate" on a white card. Status "0"
     * offers "Activate" on a misty-rose card. Any other value, including null, leaves the recycled
     * views as they were.
     */
    private fun activateDeactivateTextBackground(str: String?, holder: ViewHolder) {
        if (str == "1") {
            holder.btnDeactivate.text = "Deactivate"
            holder.btnDeactivate.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            holder.cv.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        } else if (str == "0"){
            holder.btnDeactivate.text = "Activate"
            holder.cv.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.mistyrose))
        }
    }

    /**
     * Returns the opposite status string: "1" becomes "0", and anything else, including null,
     * becomes "1".
     */
    private fun activateDeactivate(bidder: Bidder): String? {

        return if (bidder.bidderStatus == "1") {
            "0"
        } else {
            "1"
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, AlertDialogListener {

        val cv = itemView.findViewById<CardView>(R.id.cv)
        val img = itemView.findViewById<CircleImageView>(R.id.imgBidderLIst)
        val imgDelete = itemView.findViewById<ImageView>(R.id.imgDelete)
        val tvName = itemView.findViewById<TextView>(R.id.tvBidderName)
        val tvCompanyName = itemView.findViewById<TextView>(R.id.tvCompanyName)
        val tvLocation = itemView.findViewById<TextView>(R.id.tvLocation)
        val btnEdit = itemView.findViewById<MaterialButton>(R.id.btnEdit)
        val btnDeactivate = itemView.findViewById<MaterialButton>(R.id.btnDeactivate)

        /**
         * Runs once per created holder: applies the colours from SetBackgroundColor and registers
         * this holder as the click handler for all four clickable views.
         */
        init {
            SetBackgroundColor(context!!).setTextViewtextColor(tvName)
            SetBackgroundColor(context!!).setTextViewtextColor(tvCompanyName)
            SetBackgroundColor(context!!).setMaterialButtonColor(btnEdit)
            SetBackgroundColor(context!!).setMaterialButtonColor(btnDeactivate)
            btnDeactivate.setOnClickListener(this)
            btnEdit.setOnClickListener(this)
            imgDelete.setOnClickListener(this)
            cv.setOnClickListener(this)

        }


        override fun onClick(view: View) {
            pos = adapterPosition
            // Ignores clicks on a row that is being removed or is not yet laid out.
            if (pos == RecyclerView.NO_POSITION) return
            clickedId = view.id
            when (view.id) {
                R.id.btnDeactivate -> {
                    activateDeactivate(arrayList[pos])
                    // The dialog wording follows the button's current label. For example,
                    // "Activate" gives the title "Activate Bidder" and the message "Are you sure
                    // you to want Activate this Bidder?".
                    val strButtonText = btnDeactivate.text.toString()
                    val strText = "Are you sure you to want "+strButtonText.plus(" this Bidder?")
                    val title = strButtonText.plus(" Bidder")
                    AlertDialog_Utils(context!!).dialog_Delete(
                        title, strText, strButtonText,
                        "Close", this
                    )
                }
                // Edit needs no confirmation, so it reports immediately with the edit button's id.
                R.id.btnEdit -> {
                    itemListener.onItemClickObject(clickedId, arrayList[pos],pos)
                }
                R.id.imgDelete -> {
                    val strText = "Are you sure you to want "+"Delete"+" this Bidder?"
                    val title = "Delete".plus(" Bidder")
                    AlertDialog_Utils(context!!).dialog_Delete(
                        title, strText, "Delete",
                        "Close", this
                    )
                }

            }

        }

        /**
         * Only the answer "y" is forwarded, using the pos and clickedId saved in onClick. Any
         * other answer does nothing. If the list changes between the click and the answer,
         * arrayList[pos] may point to a different bidder.
         */
        override fun alertDialogClickedListener(str: String) {
            when {
                str == "y" -> {
                    //approved or delete
                    itemListener.onItemClickObject(clickedId, arrayList[pos],pos)
                }
            }
        }

    }
}

package com.valvoto.cannon_auction.AlertDialogue

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.R

/**
 * The bidders of dialog_SelectBidder, one row with a checkbox each. A tap on a row toggles it and
 * reports its BidderID to the listener, which toggles the id in its own list; setClickedId(1)
 * selects every row and setClickedId(0) none, reporting each row that changes.
 */
class BidderSelectionAdaptor(
    private val activity: Activity,
    private val bidders: List<Bidder>,
    private val listener: AlertDialogListener
) : RecyclerView.Adapter<BidderSelectionAdaptor.ViewHolder>() {

    /**
     * The selected BidderIDs. Binding reads the checkbox state from here, since recycled rows keep
     * old state.
     */
    private val selected = HashSet<String>()

    fun setClickedId(clickedId: Int) {
        for (bidder in bidders) {
            // Only rows whose state differs from the target are toggled, so each change is
            // reported once. With three bidders and one selected, setClickedId(1) reports the
            // other two.
            if ((clickedId == 1) != selected.contains(bidder.bidderID)) toggle(bidder.bidderID)
        }
    }

    private fun toggle(bidderID: String) {
        // remove returns false when the id is absent, so one call flips the state either way.
        if (!selected.remove(bidderID)) selected.add(bidderID)
        listener.alertDialogClickedListener(bidderID)
    }

    override fun getItemCount(): Int = bidders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(activity.layoutInflater.inflate(R.layout.selectbidder_layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bidder = bidders[position]
        holder.tvName.text = bidder.firstName + " " + bidder.lastName
        holder.tvCompanyName.text = bidder.companyName
        holder.cb_Select.isChecked = selected.contains(bidder.bidderID)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvCompanyName: TextView = itemView.findViewById(R.id.tvCompanyName)
        val cb_Select: CheckBox = itemView.findViewById(R.id.cb_Select)

        init {
            itemView.setOnClickListener {
                toggle(bidders[adapterPosition].bidderID)
                // Rebinding makes the checkbox show the state just toggled.
                notifyItemChanged(adapterPosition)
            }
        }
    }
}

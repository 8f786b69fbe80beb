/*
 * Shows the dashboard entries as cards in a RecyclerView, each entry a map with an image resource
 * under "dashboardImage" and a label under "dashboardName". onBindViewHolder sets the image and
 * label, then compares the label with four fixed names and, on a match, shows a count badge read
 * from saved preferences. Each ViewHolder styles its views through SetBackgroundColor and
 * registers a card click that passes the row's map and position to the listener. The activity
 * given at construction is shared by all holders for preference setup and styling.
 */
package com.valvoto.cannon_auction.Dashboard.Adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug.d
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.AppDesignResponse
import com.valvoto.cannon_auction.R

class DashboardAdaptor(
    activity: FragmentActivity?,
    list: ArrayList<HashMap<String, Any>>,
    itemListner: RecyclerViewItemListner
) :
    RecyclerView.Adapter<DashboardAdaptor.ViewHolder>() {

    /**
     * Holds the adapter position of the last clicked card; it lives on the adapter, so every
     * ViewHolder writes the same field.
     */
    var pos: Int = 0
    private var arrayList: ArrayList<HashMap<String, Any>>
    private var itemListener: RecyclerViewItemListner
    lateinit var appDesign: AppDesignResponse
    var context: FragmentActivity? = null

    init {
        this.arrayList = list
        context = activity
        this.itemListener = itemListner

    }

    override fun getItemCount(): Int {
        d("json", arrayList.size.toString())
        return arrayList.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.dashboard_layout, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        d("json", "onBindViewHolder: " + arrayList.get(position))
        val item: HashMap<String, Any> = arrayList.get(position)
        // The "dashboardImage" value must be an Int resource id, or this cast throws.
        viewHolder.imgDashboard.setImageResource(
            item.get("dashboardImage") as Int
        )
        viewHolder.tvName.text = item.get("dashboardName").toString()
        // Runs after the label is set, because the badge lookup matches on the label text.
        setCountAnd_showHideViews(viewHolder.tvCounts, viewHolder.tvName)
    }

    // Shows the saved count badge on the dashboard entry it belongs to, unless the count is zero
    private fun setCountAnd_showHideViews(tvCounts: TextView, tvName: TextView) {

        // The default "0.0" is the value the loop below treats as having no count.
        val pendingBidsCount = Prefs_Operation.readString("incomplete_count", "0.0")
        val myVehicleCount = Prefs_Operation.readString("incomplete_count", "0.0")
        val counterBidsCount = Prefs_Operation.readString("rebid_count", "0.0")
        val bidsInvitesCount = Prefs_Operation.readString("new_bidcount", "0.0")
        val arryDash = arrayOf("Pending Bids", "My Vehicle", "Counter Bids", "Bids Invites")
        val arryDashCount = arrayOf(pendingBidsCount, myVehicleCount, counterBidsCount, bidsInvitesCount)
        d("json", arryDashCount[0])

        // arryDash and arryDashCount pair by index, so the label "Counter Bids" at index 2 reads
        // the rebid count. A matching label whose count is "0.0" leaves the badge as it is.
        for (i in arryDash.indices) {
            for (j in arryDashCount.indices) {

                if (tvName.text.toString() == arryDash[i] && arryDashCount[i] != "0.0") {

                    tvCounts.visibility = View.VISIBLE
                    var count = arryDashCount[i] + ""
                    // Keeps the text before the first dot, so a stored "12.0" is shown as "12".
                    count = count.substring(0, count.indexOf("."))
                    tvCounts.text = count
                    d("json", arryDash[i] + i + " incpoo " + arryDashCount[j])
                    break

                }
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives each row its own view type, so a holder is not reused for a
     * different row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val cvRoot: CardView
        val tvName: TextView
        val tvCounts: TextView
        val imgDashboard: ImageView

        init {
            cvRoot = itemView.findViewById(R.id.cv)
            tvName = itemView.findViewById(R.id.tvName)
            tvCounts = itemView.findViewById(R.id.tvDashBoardCount)
            imgDashboard = itemView.findViewById(R.id.imgDashboard)
            // Runs when the holder is created, which comes before onBindViewHolder and its
            // preference reads.
            context?.let { Prefs_Operation.init(it) }

            cvRoot.setOnClickListener(View.OnClickListener {
                // adapterPosition is read when the click happens rather than captured at bind
                // time, so the listener gets the row's current position.
                pos = adapterPosition
                itemListener.onItemClick(
                    arrayList.get(pos), pos
                )
            })
            // These calls need the activity passed to the constructor to be non-null, because
            // context!! throws otherwise.
            SetBackgroundColor(context!!).setTextViewtextColor(tvName)
            SetBackgroundColor(context!!).settintColor(imgDashboard)
            SetBackgroundColor(context!!).setCircleDashColor(tvCounts)
        }

        override fun onClick(view: View) {
            pos = adapterPosition

            d("json", "onClick: " + pos)
        }
    }
}

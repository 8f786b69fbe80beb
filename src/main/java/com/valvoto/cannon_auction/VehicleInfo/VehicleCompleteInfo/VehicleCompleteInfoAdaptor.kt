/*
 * Binds each VehicleDropdown's LabelText and FieldValue into the two TextViews of one
 * vehicle_complete_info_layout row. The item count follows the size of the list given at
 * construction. Every label gets the colour from SetBackgroundColor once, when its holder is
 * created, and only if an activity was passed in.
 */
package com.valvoto.cannon_auction.VehicleInfo.VehicleCompleteInfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.R
import com.valvoto.cannon_auction.VehicleInfo.DataModel.VehicleDropdown

/** The vehicle's drop-down values, read only: one label and its value per cell. */
class VehicleCompleteInfoAdaptor(activity: FragmentActivity?, list: List<VehicleDropdown>) :
    RecyclerView.Adapter<VehicleCompleteInfoAdaptor.ViewHolder>() {
    private val arrayList: List<VehicleDropdown> = list
    /**
     * Nullable, so the adapter can be built before an activity is available; only label colouring
     * depends on it.
     */
    var context: FragmentActivity? = activity

    override fun getItemCount(): Int = arrayList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vehicle_complete_info_layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null LabelText or FieldValue leaves the cell empty.
        holder.tvName.text = arrayList[position].LabelText
        holder.tvValue.text = arrayList[position].FieldValue
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvVehiclePartsName)
        val tvValue: TextView = itemView.findViewById(R.id.tvVehiclePartsValue)

        init {
            context?.let { SetBackgroundColor(it).setTextViewtextColor(tvName) }
        }
    }
}

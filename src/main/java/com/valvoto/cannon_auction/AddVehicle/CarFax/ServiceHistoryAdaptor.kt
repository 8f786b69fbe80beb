/*
 * Shows service records in a RecyclerView, one inflated service_historylayout row per record,
 * reading the constructor's list as given. RecyclerView asks getItemCount for the size, inflates
 * rows in onCreateViewHolder and fills one per position in onBindViewHolder. Each row shows the
 * date, odometer and record text, and hides the odometer views when the odometer is null.
 */
package com.valvoto.cannon_auction.AddVehicle.CarFax

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel.ServiceHistory
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R

class ServiceHistoryAdaptor(activity: FragmentActivity?,list: List<ServiceHistory>) :
    RecyclerView.Adapter<ServiceHistoryAdaptor.ViewHolder>() {

    private var arrayList: List<ServiceHistory> = list
    var context = activity
    var pos: Int = 0

    /**
     * Looks up the four row views once per inflated row, so binding only sets text and visibility.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tvServiceDate)
        val tvServiceCount: TextView = itemView.findViewById(R.id.tvServiceNumber)
        val tvServicesName: TextView = itemView.findViewById(R.id.tvServiceName)
        val tvServiceNumberTitle: TextView = itemView.findViewById(R.id.tvServiceNumberTitle)
    }

    override fun getItemCount(): Int {
        LogCalls_Debug.d("json", arrayList.size.toString())
        return arrayList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.service_historylayout,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        LogCalls_Debug.d("json", "onBindViewHolder: " + arrayList[position])
        val data = arrayList[position]
        holder.tvDate.text = data.displayDate
        holder.tvServiceCount.text = data.odometer
        // Each item goes on its own line, whole, even when it contains a comma.
        var text = data.text.joinToString("\n")
        holder.tvServicesName.text = text

        // Concatenating with "" turns a null odometer into the text "null", so a missing reading
        // hides both the value and its title; the else branch shows them again in case this holder
        // was hidden on an earlier bind.
        if ("" + data.odometer == "null") {
            holder.tvServiceCount.visibility = View.GONE
            holder.tvServiceNumberTitle.visibility = View.GONE
        } else {
            holder.tvServiceCount.visibility = View.VISIBLE
            holder.tvServiceNumberTitle.visibility = View.VISIBLE
        }
    }


    /**
     * Uses the position as the item id, which RecyclerView only relies on when stable ids are
     * turned on.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives every row its own view type, so a recycled holder is only
     * reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}

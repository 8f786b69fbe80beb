/*
 * RecyclerView adapter that shows one row per CarFax service category. Each row gets its last
 * service date and service name from the matching item in the list given at construction.
 */
package com.valvoto.cannon_auction.AddVehicle.CarFax

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel.ServiceCategory
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R

class ServiceCategoriesAdaptor(
    activity: FragmentActivity?,
    list: List<ServiceCategory>
) : RecyclerView.Adapter<ServiceCategoriesAdaptor.ViewHolder>() {
    var pos = 0
    private var arrayList =list
    var context: FragmentActivity? = activity


    override fun getItemCount(): Int {
        LogCalls_Debug.d("json", "" + arrayList.size)
        return arrayList.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.service_categories_layout, parent, false)

        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is fixed at construction and never changes, so position always indexes the same
        // item.
        LogCalls_Debug.d("json", "onBindViewHolder: " + arrayList[position])
        val model :ServiceCategory=arrayList[position]

        holder.tvDate.text = model.dateOfLastService
        holder.tvServicesName.text = model.serviceName


    }

    /**
     * Item ids are the positions themselves, so an id tracks a slot in the list and not a
     * particular category.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives every row its own view type, so a holder built for one row is
     * never reused for another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Looks up the row's text views once per holder so that binding only sets their text.
     */
    inner class ViewHolder(itemView: View) :  RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tvServiceDate)
        val tvServiceCount: TextView = itemView.findViewById(R.id.tvServiceNumber)
        val tvServicesName: TextView = itemView.findViewById(R.id.tvServiceName)


    }

}

/*
 * Adapts a list of BidderManagerType items for a spinner, drawing the closed view and every
 * drop-down row from the same row layout. getView and getDropDownView both go through
 * getCustomView. It inflates the layout id given at construction, keeps the row's TextView in a
 * ViewHolder stored as the view tag, and writes the item's toString into it.
 */
package com.valvoto.cannon_auction.AppUtils

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.BidderManagerType
import com.valvoto.cannon_auction.R

import java.util.ArrayList

class CustomeSpinnerAdaptor(
    activity: Activity,
    spinnerdiff_color: Int,
    arrayListModel: ArrayList<BidderManagerType>
) : ArrayAdapter<BidderManagerType>(activity,
    spinnerdiff_color, arrayListModel
) {

    private val inflater: LayoutInflater
    var arrayList: ArrayList<BidderManagerType>

    var spinner: Int

    /**
     * Any layout passed as spinnerdiff_color must contain a TextView with id tvDeviceID, because
     * getCustomView looks it up there.
     */
    constructor(activity: FragmentActivity, arrayListModel: ArrayList<BidderManagerType>) :
            this(activity, R.layout.spinner_row, arrayListModel)

    init {
       // The same list reference goes to the ArrayAdapter superclass, so getCustomView reads the
       // positions the adapter reports.
       arrayList=arrayListModel
        inflater= activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        spinner=spinnerdiff_color

    }




    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return getCustomView(position, convertView, parent)
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return getCustomView(position, convertView, parent)
    }
    private fun getCustomView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val holder: ViewHolder
        var convertView = convertView
        if (convertView == null) {

            convertView = inflater.inflate(spinner, null)

            holder = ViewHolder()
            holder.tv = convertView.findViewById(R.id.tvDeviceID)


            // Storing the holder as the tag lets a recycled row skip findViewById on later calls.
            convertView.tag = holder
        } else {
            // view already defined, retrieve view holder
            holder = convertView.tag as ViewHolder
        }



        // Row text is whatever BidderManagerType.toString returns for the item at this position.
        holder.tv!!.text = arrayList[position].toString()
        return convertView
    }



    inner class ViewHolder {
        var tv: TextView? = null
    }


}

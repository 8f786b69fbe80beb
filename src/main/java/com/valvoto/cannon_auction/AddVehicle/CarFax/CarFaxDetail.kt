/*
 * Fragment that shows a CarFax report read from prefs. After the layout is inflated, onViewCreated
 * binds the views, sets list layout managers and dividers, and then fills the screen. The saved
 * string is parsed with Gson into a CarFaxResponse whose categories and history feed two
 * RecyclerView adapters, and whose vehicle information fills the text views. Any failure while
 * parsing or binding is caught and printed, leaving the layout's default content.
 */
package com.valvoto.cannon_auction.AddVehicle.CarFax

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.GsonBuilder
import com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel.CarFaxResponse
import com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel.ServiceCategory
import com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel.ServiceHistory
import com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel.VehicleInformation
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.ApprovedBids.ApprovedBidsContracts
import com.valvoto.cannon_auction.R

import org.json.JSONObject

class CarFaxDetail :Fragment() {

    private lateinit var tvTopVin: TextView
    private lateinit var tvVin: TextView
    private lateinit var tvMake: TextView
    private lateinit var tvModel: TextView
    private lateinit var tvYear: TextView
    private lateinit var tvBodyTypeDesc: TextView
    private lateinit var tvDriveLine: TextView
    private lateinit var tvNumberServices: TextView
    /**
     * The lists are nullable and are checked before use, unlike the lateinit text views, which
     * throw if read before initViews runs.
     */
    private var rvServiceCategories: RecyclerView? = null
    private var rvServiceHistory: RecyclerView? = null
    private var presenter: ApprovedBidsContracts.ApprovedBidsPresenter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.carfax_detail,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Must come after initViews, since filling the screen writes to the lateinit text views
        // and to the lists' adapters.
        getEditDataFromPrevoiusScreen()
    }

    /**
     * init views from layout xml
     *
     * @param view
     */
    private fun initViews(view: View) {
        tvTopVin = view.findViewById(R.id.tvTopVin)
        tvVin = view.findViewById(R.id.tvVin)
        tvMake = view.findViewById(R.id.tvMake)
        tvModel = view.findViewById(R.id.tvModel)
        tvYear = view.findViewById(R.id.tvYear)
        tvBodyTypeDesc = view.findViewById(R.id.tvBodyDesc)
        tvDriveLine = view.findViewById(R.id.tvDriveLine)
        tvNumberServices = view.findViewById(R.id.tvNumber_Services)
        rvServiceCategories = view.findViewById(R.id.rvServiceCategories)
        rvServiceHistory = view.findViewById(R.id.rvServiceHistory)
        setRecyclerViewDecoration()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * add divider in recyclerview
     */
    private fun setRecyclerViewDecoration() {
        // One decoration instance is added to both lists.
        val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        // The `!!` requires the fragment to be attached to an activity, which holds when this runs
        // from onViewCreated.
        val drawable = ContextCompat.getDrawable(activity?.applicationContext!!, R.drawable.divider)
        dividerItemDecoration.setDrawable(drawable!!)
        if (rvServiceHistory != null) {
            rvServiceHistory!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        }
        if (rvServiceCategories != null) {
            rvServiceCategories!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        }
        if (rvServiceHistory != null) {
            rvServiceHistory!!.addItemDecoration(dividerItemDecoration)
        }
        if (rvServiceCategories != null) {
            rvServiceCategories!!.addItemDecoration(dividerItemDecoration)
        }
    }

    // fills the screen from the CarFax JSON saved in prefs
    fun getEditDataFromPrevoiusScreen() {
        try {
            // Defaults to "{}" when nothing was saved, so the parse yields a response with empty
            // fields rather than a missing key.
            val str = Prefs_Operation.readString("carfax_json", "{}")
            // The result is discarded. The call checks that the string is a JSON object, and a
            // JSONException here jumps to the catch before anything is bound.
            JSONObject(str)
            val gson = GsonBuilder().create()
            val carfaxData = gson.fromJson(str, CarFaxResponse::class.java)
            // Both lists are bound before the vehicle information, so an exception while setting
            // the text views still leaves both adapters in place.
            setServiceCategorieRecyclerView(carfaxData.serviceCategories)
            setServiceHistoryRecyclerView(carfaxData.serviceHistory)
            setEditDataToViews(carfaxData.vehicleInformation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setEditDataToViews(vehicleInformation: VehicleInformation) {
        tvTopVin.text = vehicleInformation.VIN
        tvVin.text = vehicleInformation.VIN
        tvMake.text = vehicleInformation.make
        tvModel.text = vehicleInformation.model
        tvYear.text = vehicleInformation.vehYear
        tvBodyTypeDesc.text = vehicleInformation.bodyType
        tvDriveLine.text = vehicleInformation.driveLine
        // A numeric count, so it is converted to a string before being set as text.
        tvNumberServices.text = vehicleInformation.numberOfServiceRecords.toString()
        tvVin.text = vehicleInformation.VIN

    }


    private fun setServiceHistoryRecyclerView(serviceHistory: List<ServiceHistory>) {
        // Each call creates a new adapter that replaces any adapter the list already had.
        val serviceAdaptor = ServiceHistoryAdaptor(activity, serviceHistory)
        rvServiceHistory?.adapter = serviceAdaptor
    }

    private fun setServiceCategorieRecyclerView(serviceCategories: List<ServiceCategory>) {
        val serviceAdaptor = ServiceCategoriesAdaptor(activity, serviceCategories)
        rvServiceCategories?.adapter = serviceAdaptor
    }

}

/*
 * Builds the parameter map for each of its three archive requests and sends them all through call.
 * Every reply, from the list, a delete or a restore, reaches the same onFinishedListner, so the
 * listener has to tell the replies apart itself.
 */
package com.valvoto.cannon_auction.Archive.DataModel

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.Archive.ArchiveBidsContracts
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import retrofit2.Call

/**
 * Model of the archived vehicles (VehicleStatus "2"): the list, deleting one and restoring one.
 * Every reply goes to the listener given here.
 */
class ArchiveBidsData_Impl(finishedLIstner: OnFinishedListner) : ArchiveBidsContracts.ArchiveBidsModel {
    private val onFinishedListner: OnFinishedListner = finishedLIstner
    private val apiInterface: ApiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
    private val callRetrofit = AnyCallBackRetorfit()

    override fun getWebApiCalled_getResponse(strSearch: String) {
        val hasMap = HashMap<String, String>()
        // Status "2" selects archived vehicles. Only the first 50 are asked for, from offset 0,
        // with no paging here.
        hasMap["VehicleStatus"] = "2"
        hasMap["Status"] = ""
        hasMap["limit"] = "50"
        hasMap["offset"] = "0"
        // An empty strSearch is sent as-is.
        hasMap["SearchText"] = strSearch
        call("bid/vehicles/vehiclelist", hasMap)
    }

    override fun getDeleteResponse(strVehicleID: String) {
        val hasMap = HashMap<String, String>()
        hasMap["VehicleID"] = strVehicleID
        call("bid/vehicles/deletevehicle", hasMap)
    }

    override fun getRestoreResponse(strVehicleID: String) {
        val hasMap = HashMap<String, String>()
        hasMap["VehicleID"] = strVehicleID
        call("bid/vehicles/restorevehicle", hasMap)
    }

    /**
     * This is the shared send path. The map goes through CommanWebApiParams, the result is posted
     * to strEndLink as an untyped Call<Any>, and AnyCallBackRetorfit delivers the reply to
     * onFinishedListner.
     */
    private fun call(strEndLink: String, hasMap: HashMap<String, String>) {
        val postedData = CommanWebApiParams().commanParams(hasMap)
        val call: Call<Any> = apiInterface.getAnyResponse(postedData, strEndLink, postedData)
        callRetrofit.getAnyResponse(call, postedData, onFinishedListner)
    }
}

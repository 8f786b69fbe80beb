/*
 * Sends the request for the bidder's vehicle list with the given status filters and search text.
 * It builds the parameters, passes them through CommanWebApiParams, makes a Retrofit call to
 * bid/bidder/vehiclelist, and hands that call to AnyCallBackRetorfit, which reports back to the
 * OnFinishedListner supplied at construction.
 */
package com.valvoto.cannon_auction.Bidder.BidderBidsRegistered.DataModel

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.Bidder.BidderBidsRegistered.BidderBidsRegisteredContracts
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

import retrofit2.Call

class BidderBidsRegisteredData_Impl (finishedLIstner: OnFinishedListner) : BidderBidsRegisteredContracts.BidderBidsRegisteredModel {
    private var apiInterface: ApiInterface? = null
    private var callRetrofit: AnyCallBackRetorfit? = null
    private var onFinishedListner: OnFinishedListner? = null

    init {
        this.onFinishedListner = finishedLIstner
        callRetrofit= AnyCallBackRetorfit()
        apiInterface = ApiRetrofit.getRetrofitInstance()!!.create(
            ApiInterface::class.java
        )
    }
    override fun getWebApiCalled_getResponse(
        strVehicleStatus: String,
        strStatus: String,
        strSearch: String
    ) {
    val request = HashMap<String, String>()

    request.put("VehicleStatus", strVehicleStatus)
    request.put("Status", strStatus)
    // Paging is fixed to the first page of up to 50 vehicles, and the offset is never advanced.
    request.put("limit", "50")
    request.put("offset", "0")
    request.put("SearchText", strSearch)

    val headerdata: java.util.HashMap<String, String> = CommanWebApiParams().commanParams(request)
    // The same map from commanParams fills both map arguments of getAnyResponse.
    val call: Call<Any> =
        apiInterface!!.getAnyResponse(headerdata, "bid/bidder/vehiclelist", headerdata)
    callRetrofit!!.getAnyResponse(call, headerdata, onFinishedListner!!)
    }
}

/*
 * Sends the counter-bid screen's two requests, the vehicle list and the counter-bid
 * approve/reject, through one Retrofit ApiInterface. Each method builds a map of request fields
 * and passes it to CommanWebApiParams().commanParams. It then sends the result to an endpoint path
 * with getAnyResponse and hands the call to AnyCallBackRetorfit. That helper reports the outcome
 * to the OnFinishedListner given at construction, so both requests report to the same listener.
 */
package com.valvoto.cannon_auction.Bidder.CounterBids.DataModel

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.Bidder.CounterBids.CounterBids_Contracts
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import retrofit2.Call

class CounterBidsData_Impl(finishedLIstner: OnFinishedListner) : CounterBids_Contracts.CounterBidsModel {
    private var onFinishedListner: OnFinishedListner = finishedLIstner
    private val apiInterface: ApiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
    private var callRetrofit: AnyCallBackRetorfit = AnyCallBackRetorfit()

    /**
     * VehicleStatus, limit and offset are fixed, so every list or search request asks for only the
     * first page of at most 50 vehicles; strStatus and strSearch are the only fields that change.
     */
    override fun getWebApiCalled_getResponse(strStatus: String, strSearch: String) {
        val mHashMap = HashMap<String, String>()
        mHashMap["Status"] = strStatus
        mHashMap["VehicleStatus"] = "3"
        mHashMap["limit"] = "50"
        mHashMap["offset"] = "0"

        mHashMap["SearchText"] = strSearch
        val hashMapFinal= CommanWebApiParams().commanParams(mHashMap)


        // The combined map goes in as both the first and third arguments of getAnyResponse, with
        // the endpoint path between them.
        val call: Call<Any> = apiInterface.getAnyResponse(hashMapFinal, "bid/bidder/vehiclelist", hashMapFinal)
        callRetrofit.getAnyResponse(call, hashMapFinal, onFinishedListner)
    }

    /**
     * The approve or reject choice comes through strStatus, sent under the "Status" key with the
     * bid's VehicleBidderID.
     */
    override fun getRebid_Response(strVehicleBidderId: String, strStatus: String) {
        val mHashMap = HashMap<String, String>()
        mHashMap["VehicleBidderID"] = strVehicleBidderId
        mHashMap["Status"] = strStatus

        val hashMapFinal= CommanWebApiParams().commanParams(mHashMap)
        val call: Call<Any> = apiInterface.getAnyResponse(hashMapFinal, "bid/bidder/counterbidapprovedreject", hashMapFinal)
        callRetrofit.getAnyResponse(call, hashMapFinal, onFinishedListner)
    }
}

/*
 * Sends the chosen bid duration to the server and passes the outcome to the OnFinishedListner
 * given at construction. The presenter creates this object and calls getWebApiCalled_getResponse
 * once per request, and AnyCallBackRetorfit reports the result back to that listener.
 */
package com.valvoto.cannon_auction.Settings.DataModel

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import com.valvoto.cannon_auction.Settings.SettingsBids_Contracts
import retrofit2.Call

class SettingBidsData_Impl internal constructor (private var onFinishedListner:OnFinishedListner):
    SettingsBids_Contracts.SettingsBidsModel {

    private val apiInterface =ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
    private var callRetrofit= AnyCallBackRetorfit()

    override fun getWebApiCalled_getResponse(strExpiryDay:String) {

        // The request map starts with a single BidDuration key that holds the value passed in.
        var params = HashMap<String,String>()
        params.put("BidDuration",strExpiryDay)

        // params is replaced by the map that commanParams returns, so that returned map is what
        // gets sent.
        params = CommanWebApiParams().commanParams(params)

        val call: Call<Any> =apiInterface.getAnyResponse(params,"bid/vehicles/stexpirydate",params)
        callRetrofit.getAnyResponse(call,params,onFinishedListner)
    }

}

/*
 * Builds the approved-bids list request and hands the resulting Retrofit call to a shared helper,
 * which reports back through the listener given at construction. Each call filters by status and
 * search text and always asks for the first page only, because limit is fixed at 50 and offset at
 * 0.
 */
package com.valvoto.cannon_auction.ApprovedBids.DataModel

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.ApprovedBids.ApprovedBidsContracts
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

class ApprovedBidsData_impl(finishedLIstner: OnFinishedListner) : ApprovedBidsContracts.ApprovedBidsModel {

    private var onFinishedListner: OnFinishedListner = finishedLIstner
    private val apiInterface: ApiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
    private var callRetrofit: AnyCallBackRetorfit = AnyCallBackRetorfit()

    override fun getWebApiCalled_getResponse(strStatus: String, strSearch: String) {
        /*make Parms */
        val parms = HashMap<String, String>()
        parms.put("Status", strStatus)
        parms.put("limit", "50")
        parms.put("offset", "0")
        parms.put("SearchText", strSearch)

        /*Commom parms */
        val commonParms = CommanWebApiParams().commanParams(parms)
        // The merged parameter map is passed in two argument positions of the same call, together
        // with the endpoint path.
        val call = apiInterface.getAnyResponse(commonParms, "bid/vehicles/bidapproved", commonParms)
        callRetrofit.getAnyResponse(call, commonParms, onFinishedListner)

    }

}

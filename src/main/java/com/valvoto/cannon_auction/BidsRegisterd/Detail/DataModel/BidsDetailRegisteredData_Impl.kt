/*
 * Sends a counter bid or an approve/disapprove for one VehicleBidderID, each as an untyped
 * Call<Any>, and both replies go to the same finished listener. The two check methods send
 * nothing; the presenter calls them before getSendResponse to decide whether a counter bid goes
 * out. Only checkEmptyString reports to the check listener, and bidsAmountGreaterThenCurren just
 * returns its answer.
 */
package com.valvoto.cannon_auction.BidsRegisterd.Detail.DataModel

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.BidsRegisterd.Detail.BidsDetailRegisteredContracts
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import retrofit2.Call

/**
 * Model of one registered bid: approve or disapprove it, send a counter bid, and check the
 * counter amount. Replies go to the finished listener, an empty amount to the check listener.
 */
class BidsDetailRegisteredData_Impl(
    finishedLIstner: OnFinishedListner,
    checkListner: BidsDetailRegisteredContracts.CheckDataResultListner
) : BidsDetailRegisteredContracts.BidsRegisteredDetailModel {
    private val onFinishedListner: OnFinishedListner = finishedLIstner
    private val checkListener: BidsDetailRegisteredContracts.CheckDataResultListner = checkListner
    private val apiInterface: ApiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
    private val callRetrofit = AnyCallBackRetorfit()

    override fun getSendResponse(strBidderId: String, strAmount: String) {
        val hasMap = HashMap<String, String>()
        hasMap["VehicleBidderID"] = strBidderId
        hasMap["ReBidAmount"] = strAmount
        val postedData = CommanWebApiParams().commanParams(hasMap)
        // Counter bids use the "counterbid" endpoint. The presenter tells this reply apart by the
        // "fucntion" field the server returns.
        val call: Call<Any> = apiInterface.getAnyResponse(postedData, "bid/vehicles/counterbid", postedData)
        callRetrofit.getAnyResponse(call, postedData, onFinishedListner)
    }

    override fun getApproveDisapproveResponse(strBidderId: String, strStatus: String) {
        val hasMap = HashMap<String, String>()
        hasMap["VehicleBidderID"] = strBidderId
        hasMap["Status"] = strStatus
        val postedData = CommanWebApiParams().commanParams(hasMap)
        val call: Call<Any> = apiInterface.getAnyResponse(postedData, "bid/vehicles/bidapprovedisapprove", postedData)
        callRetrofit.getAnyResponse(call, postedData, onFinishedListner)
    }

    /**
     * Blank input, including spaces only, calls emptyEditText and returns false, so the presenter
     * stops before any request.
     */
    override fun checkEmptyString(strAmount: String): Boolean {
        if (strAmount.trim().isEmpty()) {
            checkListener.emptyEditText()
            return false
        }
        return true
    }

    /**
     * Returns true only if both values are numbers and the new amount is strictly higher. For
     * example "1500" against "1,200" is 1500 > 1200, so true; "1200" against "1,200" is false.
     * Commas are stripped only from strBidAmount, so a typed "1,500" is not a number and gives
     * false.
     */
    override fun bidsAmountGreaterThenCurren(strAmount: String, strBidAmount: String): Boolean {
        val amount = strAmount.trim().toDoubleOrNull() ?: return false
        val bid = strBidAmount.replace(",", "").toDoubleOrNull() ?: return false
        return amount > bid
    }
}

/*
 * Connects the counter-bid view to CounterBidsData_Impl and receives that model's network
 * callbacks by being its OnFinishedListner. onWebApiCall must run first, because it creates the
 * lateinit data model and stores the list status that later searches reuse. Calling search or
 * rebid before it throws UninitializedPropertyAccessException. Replies to both requests arrive in
 * the same onSuccess, which tells them apart by whether a "vehicles" key is present. After
 * onDestroy the view is null, so late callbacks are ignored.
 */
package com.valvoto.cannon_auction.Bidder.CounterBids.Presenter

import com.google.gson.Gson
import com.valvoto.cannon_auction.Bidder.CounterBids.CounterBids_Contracts
import com.valvoto.cannon_auction.Bidder.CounterBids.DataModel.CounterBidsData_Impl
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import com.valvoto.cannon_auction.VehicleInfo.DataModel.MyVehicleResponse
import org.json.JSONObject

class CounterBids_Impl(mView: CounterBids_Contracts.CounterBidsView?) : CounterBids_Contracts.CounterBidsPresenter, OnFinishedListner {
    private var counterBidView: CounterBids_Contracts.CounterBidsView? = mView
    private lateinit var dataModel:CounterBids_Contracts.CounterBidsModel
    /**
     * Kept so that onSearchApiCall sends the same status as the last onWebApiCall.
     */
    private var strStatus:String=""
    override fun onDestroy() {
        counterBidView=null
    }

    override fun onWebApiCall(strStatus: String) {
        // A new model, bound to this presenter as listener, is created on every call.
        dataModel= CounterBidsData_Impl(this)
        this.strStatus=strStatus
        webApiCall("")

        counterBidView?.isSearch(false)
    }

    override fun onSearchApiCall(strSearch: String) {
        webApiCall(strSearch)
        counterBidView?.isSearch(true)
    }

    private fun webApiCall(strSearch: String) {
        counterBidView?.showProgressbar()
        dataModel.getWebApiCalled_getResponse(strStatus,strSearch)
    }

    /**
     * This strStatus parameter hides the field; it is sent only with this request and is not
     * stored.
     */
    override fun onReBidApiCall(strVehicleBidderId: String, strStatus: String) {
        counterBidView?.showProgressbar()
        dataModel.getRebid_Response(strVehicleBidderId,strStatus)
    }

    override fun onSuccess(body: Any?) {

        if (counterBidView != null) {
            counterBidView?.hideProgressbar()
            // Gson reads untyped JSON numbers as Double, so a success value of 1 comes back here
            // as the string "1.0".
            var jsonInString = Gson().toJson(body)

            var obj= JSONObject(jsonInString)
            if (obj.has("success") && obj.getString("success") == "1.0") {

                    // Only the list response has "vehicles"; any other success reply is treated as
                    // the rebid result.
                    if(obj.has("vehicles"))
                    {

                        var gson = Gson()

                        val json = gson.toJsonTree(body).asJsonObject
                        LogCalls_Debug.d("json", "onSuccess: " + json)
                        // The typed parse turns success into the number 1, which is why this check
                        // uses 1 rather than "1.0".
                        val response: MyVehicleResponse = gson.fromJson(json, MyVehicleResponse::class.java)
                        LogCalls_Debug.d("json", "onSuccess:response " + response)

                       if(response.success==1)
                       {
                           counterBidView?.setRecyclerView(response.vehicles!!.toMutableList())
                       }
                    }
                    else
                    {
                        //this is rebid call its response
                        if (obj.getString("success") == "1.0") {
                            counterBidView?.showReBidSuccess(obj.getString("message"))
                        }
                    }

            }
            else if(obj.has("message")) {
                // A failed reply without a "message" key only hides the progress bar and shows
                // nothing to the user.
                counterBidView?.showError(obj.getString("message"))
            }

    }


    }

    /**
     * Errors and failures only hide the progress bar; the view gets no message.
     */
    override fun onError() {
        counterBidView?.hideProgressbar()

    }

    override fun onFailure(t: Throwable) {
        counterBidView?.hideProgressbar()

    }


}

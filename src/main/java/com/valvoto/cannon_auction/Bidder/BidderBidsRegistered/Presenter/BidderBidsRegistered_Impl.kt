/*
 * Presenter for the bidder's registered-bids screen, which also receives the network callbacks.
 * onWebApiCall stores the status filters, creates the data model with itself as listener and
 * starts a load with empty search text, and onSearchApiCall reuses those filters with the given
 * search text. onSuccess turns the response into BidsRegisteredResponse and hands its vehicles to
 * the view, while errors and failures go to the view as messages.
 */
package com.valvoto.cannon_auction.Bidder.BidderBidsRegistered.Presenter

import com.google.gson.Gson
import com.valvoto.cannon_auction.Bidder.BidderBidsRegistered.BidderBidsRegisteredContracts
import com.valvoto.cannon_auction.Bidder.BidderBidsRegistered.DataModel.BidderBidsRegisteredData_Impl
import com.valvoto.cannon_auction.BidsRegisterd.DataModel.BidsRegisteredResponse
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

import org.json.JSONObject

class BidderBidsRegistered_Impl (mView: BidderBidsRegisteredContracts.BidderBidsRegisteredView):
    BidderBidsRegisteredContracts.BidderBidsRegisteredPresenter,
    OnFinishedListner{
    /**
     * onDestroy sets this to null, and every callback checks it, so responses that arrive after
     * the screen is gone are dropped.
     */
    private var myVehicleView: BidderBidsRegisteredContracts.BidderBidsRegisteredView?
    private lateinit var dataModel: BidderBidsRegisteredContracts.BidderBidsRegisteredModel
    private var strVehicleStatus: String=""
    private var strStatus:String=""
    init {
        this.myVehicleView = mView
    }
    /**
     * Must run before onSearchApiCall, because webApiCall reads the lateinit dataModel created
     * here.
     */
    override fun onWebApiCall(strVehicleStatus: String, strStatus: String) {
        this.strStatus=strStatus
        this.strVehicleStatus=strVehicleStatus
        dataModel = BidderBidsRegisteredData_Impl(this)
        myVehicleView?.isSearch(false)
        webApiCall(""
        )
    }

    private fun webApiCall(strSearch:String) {
        myVehicleView?.showProgressbar()
        dataModel.getWebApiCalled_getResponse(strVehicleStatus,strStatus,strSearch)
    }

    override fun onDestroy() {
        myVehicleView=null
    }

    override fun onSearchApiCall(strSearch: String) {
        myVehicleView?.isSearch(true)
        webApiCall(strSearch)
    }

    override fun onSuccess(body: Any?) {
        if (myVehicleView != null) {
            myVehicleView!!.hideProgressbar()

            // The untyped body is serialized back to JSON text so its keys can be tested with
            // JSONObject.
            val jsonObj = JSONObject(Gson().toJson(body))

            LogCalls_Debug.d("json", "onSuccess:jsonObject $jsonObj")

            // Only the presence of success is checked, not its value; if success is present but
            // vehicles is absent, the progress bar is hidden and nothing else happens.
            if(jsonObj.has("success")){
                if (jsonObj.has("vehicles")) {
                    val gson = Gson()
                    val json = gson.toJsonTree(body).asJsonObject
                    LogCalls_Debug.d("json", "onSuccess: $json")

                    val mResult: BidsRegisteredResponse = gson.fromJson(
                        json,
                        BidsRegisteredResponse::class.java
                    )
                    LogCalls_Debug.d("json", "onSuccess:response $mResult")
                    myVehicleView?.setRecyclerView(mResult.vehicles)
                }
            }else{
                myVehicleView?.showError(jsonObj.getString("message"))
            }
        }

    }

    /**
     * Errors and failures reach the view, which hides the progress bar and shows them.
     */
    override fun onError() {
        if (myVehicleView != null) {
            myVehicleView!!.showError("Some thing went wrong")
        }
    }

    override fun onFailure(throwable: Throwable) {
        if (myVehicleView != null) {
            myVehicleView!!.showFailureError(throwable)
        }
    }
}

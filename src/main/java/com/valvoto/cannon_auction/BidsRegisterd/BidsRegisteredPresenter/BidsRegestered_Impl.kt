/*
 * Connects the bids-registered view to BidsRegesteredData_Impl. View actions become data-model
 * requests, and the model answers through the OnFinishedListner callbacks. onWebApiCall must run
 * first, because it creates the lateinit dataModel that every other request method uses. onSuccess
 * tells the reply kinds apart and routes each to a different view method, and onDestroy drops the
 * view so later callbacks do nothing.
 */
package com.valvoto.cannon_auction.BidsRegisterd.BidsRegisteredPresenter

import com.google.gson.Gson
import com.valvoto.cannon_auction.BidderList.Model.BidderListResponse
import com.valvoto.cannon_auction.BidsRegisterd.BidsRegesteredContracts
import com.valvoto.cannon_auction.BidsRegisterd.DataModel.BidsRegesteredData_Impl
import com.valvoto.cannon_auction.BidsRegisterd.DataModel.BidsRegisteredResponse
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

import org.json.JSONObject

class BidsRegestered_Impl(mView: BidsRegesteredContracts.BidsRegisteredView): BidsRegesteredContracts.BidsRegisteredPresenter,OnFinishedListner {
    /**
     * Nullable so onDestroy can clear it; each callback checks or safe-calls it before touching
     * the view.
     */
    private var bidsRegisteredView: BidsRegesteredContracts.BidsRegisteredView? = null
    private lateinit var dataModel: BidsRegesteredContracts.BidsRegisteredModel

    init {
        bidsRegisteredView = mView
    }

    override fun onWebApiCall() {
        // Each call builds a new data model with this presenter as its listener, replacing any
        // earlier one.
        dataModel = BidsRegesteredData_Impl(this)
        webApiCall("")
        // The search flag is set as soon as the request starts, before any reply arrives: false
        // here for the full list, true in onSearchApiCall.
        bidsRegisteredView?.isSearch(false)
    }
    override fun onSearchApiCall(strSearch: String) {
        webApiCall(strSearch)
        bidsRegisteredView?.isSearch(true)
    }

    override fun onBidderList(vehicelID: String) {
        bidsRegisteredView?.showProgressbar()
        dataModel.getBidderList(vehicelID)

    }

    override fun onSendToBidder(strVehicleID: String, bidder_ID: ArrayList<String>) {
        bidsRegisteredView?.showProgressbar()
        dataModel.getSendBidderResponse(strVehicleID, bidder_ID)
    }
    private fun  webApiCall(strSearch:String){
        bidsRegisteredView?.showProgressbar()
        dataModel.getWebApiCalled_getResponse(strSearch)

    }

    override fun onDestroy() {
        bidsRegisteredView= null
    }
    /**
     * Unlike the other request methods, this one does not show the progress bar.
     */
    override fun onVehicleEditApi(any: Any) {
        dataModel.getVehicleEditResponse(any)
    }

    /**
     * Does nothing while no view is attached. The body is serialized once into a Gson tree, used
     * for key checks and parsing, and once into an org.json object, used for string reads.
     */
    override fun onSuccess(body: Any?) {
        try{
            if(bidsRegisteredView!=null){
                bidsRegisteredView?.hideProgressbar()
                val gson = Gson()
                val jsonobject = gson.toJsonTree(body).asJsonObject
                val json = JSONObject(gson.toJson(body))
                // The type check comes first, so a bidder-list reply never reaches the JSON
                // checks.
                if (body is BidderListResponse){
                    bidsRegisteredView?.showBidderDialouge(body.bidders)

                }else if(jsonobject.has("message")&& json.getString("fucntion")=="sent_to_bidder"){
                    bidsRegisteredView?.sentToBidder(json.getString("message"))
                    LogCalls_Debug.d("json","Bidder Api Sucess")
                }else{

                    LogCalls_Debug.d("json", "onSuccess: $jsonobject")
                    // Any other reply is read as the vehicle list; if parsing fails, it is only
                    // logged and setRecyclerView is not called.
                    val response = gson.fromJson(jsonobject, BidsRegisteredResponse::class.java)
                    LogCalls_Debug.d("json", "onSuccess:response $response")
                    bidsRegisteredView?.setRecyclerView(response.vehicles)
                }

            }

        }catch (e:Exception){
            LogCalls_Debug.d("json",e.message)

        }

    }

    override fun onError() {
        if (bidsRegisteredView!=null){
            bidsRegisteredView?.hideProgressbar()
        }
    }

    /**
     * Passes the throwable to the view for display.
     */
    override fun onFailure(t: Throwable) {
        if (bidsRegisteredView!=null){
            bidsRegisteredView?.showFailureError(t)
        }
    }
}

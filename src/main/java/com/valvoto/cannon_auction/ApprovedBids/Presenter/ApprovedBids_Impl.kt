/*
 * Presenter that links an approved-bids view to its data model and turns the model's asynchronous
 * callbacks into view updates. onWebApiCall must run first, because it stores the status and
 * creates the model that onSearchApiCall later reuses with that same status. Success bodies arrive
 * untyped. They are round-tripped through Gson into BidsRegisteredResponse and then either fill
 * the list or show the server message. Once onDestroy clears the view reference, every callback
 * does nothing.
 */
package com.valvoto.cannon_auction.ApprovedBids.Presenter

import com.google.gson.Gson
import com.valvoto.cannon_auction.ApprovedBids.ApprovedBidsContracts
import com.valvoto.cannon_auction.ApprovedBids.DataModel.ApprovedBidsData_impl
import com.valvoto.cannon_auction.BidsRegisterd.DataModel.BidsRegisteredResponse
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

class ApprovedBids_Impl : ApprovedBidsContracts.ApprovedBidsPresenter, OnFinishedListner {

    private var bidsRegisteredView: ApprovedBidsContracts.ApprovedBidsView? = null
    /**
     * This is assigned only in onWebApiCall, so calling onSearchApiCall first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataModel: ApprovedBidsContracts.ApprovedBidsModel
    private var strStatus: String=""

    constructor(mView: ApprovedBidsContracts.ApprovedBidsView?){
        this.bidsRegisteredView=mView
    }

    override fun onWebApiCall(strStatus: String) {
        this.strStatus=strStatus
        dataModel=ApprovedBidsData_impl(this@ApprovedBids_Impl)
        bidsRegisteredView?.isSearch(false)
        webApiCall("")
    }
     private fun webApiCall(strSearch: String){
        bidsRegisteredView?.showProgressbar()
        dataModel.getWebApiCalled_getResponse(strStatus, strSearch)
    }
    override fun onDestroy() {
        bidsRegisteredView=null
    }

    override fun onSearchApiCall(strSearch: String) {
        webApiCall(strSearch)
        bidsRegisteredView?.isSearch(true)
    }

    //onFinihed_respose
    override fun onSuccess(body: Any?) {

        if(bidsRegisteredView!=null){
           bidsRegisteredView?.hideProgressbar()
            val gson = Gson()

            // Converting to a JSON tree and back maps whatever object the callback delivered onto
            // the response class. A null body becomes JsonNull, and asJsonObject then throws
            // IllegalStateException.
            val jObjCallResponse = gson.toJsonTree(body).asJsonObject
            LogCalls_Debug.d("json", "onSuccess: ${jObjCallResponse}")
            val bidsRegisteredResponse =
                gson.fromJson(jObjCallResponse, BidsRegisteredResponse::class.java)
            LogCalls_Debug.d("json", "onSuccess:response ${bidsRegisteredResponse}")
            // Only a success value of exactly 1 fills the list; any other value, such as 0, shows
            // the message text instead.
            if (bidsRegisteredResponse.success == 1) {
                bidsRegisteredView?.setRecyclerView(bidsRegisteredResponse.vehicles)
                   } else {
                // not call response
                bidsRegisteredView?.showError("${bidsRegisteredResponse.message}")
            }
        }
    }

    override fun onError() {
        // Only the spinner is hidden here, and no message reaches the view.
        if(bidsRegisteredView!=null)  bidsRegisteredView?.hideProgressbar()
    }

    override fun onFailure(t: Throwable) {
        if(bidsRegisteredView!=null)   bidsRegisteredView?.showFailureError(t)
    }

}

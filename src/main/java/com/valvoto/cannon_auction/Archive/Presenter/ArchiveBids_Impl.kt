/*
 * Connects an archived-bids view to its data model: view actions start requests through the model,
 * and the model answers through the OnFinishedListner callbacks. onWebApiCall must run first,
 * because it is the only place the model is created. Each request shows the progress bar, and once
 * onDestroy clears the view, no callback touches the view.
 */
package com.valvoto.cannon_auction.Archive.Presenter

import com.google.gson.Gson
import com.valvoto.cannon_auction.Archive.ArchiveBidsContracts
import com.valvoto.cannon_auction.Archive.DataModel.ArchiveBidsData_Impl
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import com.valvoto.cannon_auction.VehicleInfo.DataModel.MyVehicleResponse
import org.json.JSONObject

class ArchiveBids_Impl : ArchiveBidsContracts.ArchiveBidsPresenter, OnFinishedListner {




    private var myVehicleView: ArchiveBidsContracts.ArchiveBidsView?=null
    /**
     * Assigned only in onWebApiCall, so a search, restore or delete before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataModel: ArchiveBidsContracts.ArchiveBidsModel

    constructor(mView: ArchiveBidsContracts.ArchiveBidsView?) {
        this.myVehicleView = mView
    }

    override fun onWebApiCall() {
        dataModel = ArchiveBidsData_Impl(this)
        // A full load sends an empty search string, and the view is then told it is not in search
        // mode.
        webApiCall("")
        myVehicleView?.isSearch(false)
    }

    private fun webApiCall(strSearch: String) {
        myVehicleView?.showProgressbar()
        dataModel.getWebApiCalled_getResponse(strSearch)
    }

    override fun onSearchApiCall(strSearch: String) {
        webApiCall(strSearch)
        myVehicleView?.isSearch(true)
    }

    override fun onDestroy() {
        myVehicleView = null
    }

    override fun onRestoreBid(strVehicleID: String) {
        myVehicleView?.showProgressbar()
        dataModel.getRestoreResponse(strVehicleID)
    }

    override fun onDeleteBid(strVehicleID: String) {
        myVehicleView?.showProgressbar()
        dataModel.getDeleteResponse(strVehicleID)
    }


    /**
     * Turns the untyped body back into JSON and routes on its keys. With success and vehicles, the
     * body becomes a list for the view. With a restore or delete message, the view removes the
     * entry and shows the message. Without success, the message is shown as an error. Only the
     * presence of success is tested, not its value, and a success body with neither vehicles nor a
     * matching message is ignored.
     */
    override fun onSuccess(body: Any?) {
        val gson = Gson()
        if (myVehicleView != null) {
            myVehicleView?.hideProgressbar()
            val strData = gson.toJson(body)

            val jsonObject = JSONObject(strData)
            LogCalls_Debug.d("json", "onSuccess:jsonObject $jsonObject")
            if (jsonObject.has("success")) {
                if (jsonObject.has("vehicles")) {
                    val jsonTree = gson.toJsonTree(body).asJsonObject
                    LogCalls_Debug.d("json", "onSuccess: $jsonTree")
                    val vehicleProfileResponse: MyVehicleResponse =
                        gson.fromJson(jsonTree, MyVehicleResponse::class.java)
                    LogCalls_Debug.d("json", "onSuccess:response $vehicleProfileResponse")

                    myVehicleView?.setRecyclerView(vehicleProfileResponse.vehicles)


                } else if (jsonObject.has("message") && jsonObject.getString("message")
                        .contains("Vehicle restore successfully")
                ) {
                    myVehicleView?.showResponseRemoveList()
                    myVehicleView?.showSuccess(jsonObject.getString("message"))

                } else if (jsonObject.has("message") && jsonObject.getString("message")
                        .contains("Vehicle deleted successfully")
                ) {
                    myVehicleView?.showResponseRemoveList()
                    myVehicleView?.showSuccess(jsonObject.getString("message"))

                }
            } else {
                // getString throws JSONException when the body has no message key either.
                myVehicleView?.showError(jsonObject.getString("message"))
            }
        }
    }



    override fun onError() {
        if (myVehicleView != null) {
            myVehicleView?.hideProgressbar()
        }
    }

    /**
     * The view hides the progress bar and shows the failure.
     */
    override fun onFailure(t: Throwable) {
        // Skipped after onDestroy has cleared the view.
        if (myVehicleView != null) {
            myVehicleView?.showFailureError(t)
        }
    }
}

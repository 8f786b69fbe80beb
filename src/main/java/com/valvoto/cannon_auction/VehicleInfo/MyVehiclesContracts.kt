/*
 * Declares the model, view and presenter interfaces for the vehicle list screen. The presenter
 * takes user actions: the initial load, search, archive, send to bidder, edit, adding initial and
 * final amounts, and onDestroy. The model interface has a matching request method for each action,
 * plus saveResponse for a JSON object. The view interface receives progress, error, success and
 * list results, for example a vehicle list through setRecyclerView.
 */
package com.valvoto.cannon_auction.VehicleInfo

import com.valvoto.cannon_auction.VehicleInfo.DataModel.Vehicle

import org.json.JSONObject

class MyVehiclesContracts {


    interface MyVehiclesModel {
        fun getWebApiCalled_getResponse(strVehicleStatus: String, strStatus: String, strEndLink: String, strSearch: String)
        fun getArchiveResponse(strVehicleID: String)
        fun getSendBidderResponse(strVehicleID: String)
        fun getVehicleEditResponse(clickedObject: Any)
        fun saveResponse(jsonBidsResponse: JSONObject)
        fun getAddAmount(strVehicleID: String, strInitial: String, strFinal: String)
    }

    interface MyVehiclesView {
        fun showError(strError: String)

        fun showSuccess(strSuccessMessage: String)

        fun showProgressbar()
        fun showFailureError(t: Throwable)
        fun hideProgressbar()
        fun onWebApiCall()
        fun setRecyclerView(bidsVehicle: List<Vehicle>)
        fun showResponseRemoveList()
        fun showSendToBidderResponse()
        fun editVehicleDetail()
        fun isSearch(isSearch: Boolean)
    }


    interface MyVehiclesPresenter {
        fun onDestroy()
        fun onWebApiCall()
        fun onArchiveBid(strVehicleID: String)
        fun onSendToBidder(strVehicleID: String)
        fun onVehicleEditApi(clickedObject: Any)
        fun onAddAmount(strVehicleID: String, strInitial: String, strFinal: String)
        fun onSearchApiCall(strSearch: String)


    }
}

/*
 * Defines the three model-view-presenter roles for the bids-registered screen. The BidsRegistered
 * fragment implements the view, and BidsRegestered_Impl is the presenter it creates. The model
 * interface lists the network and storage operations behind the presenter. Calls flow from view to
 * presenter to model, and the results come back through the view methods.
 */
package com.valvoto.cannon_auction.BidsRegisterd

import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.BidsRegisterd.DataModel.Vehicle

import org.json.JSONObject

class BidsRegesteredContracts {

    interface BidsRegisteredView {
        fun showProgressbar()
        fun hideProgressbar()
        fun setRecyclerView(bidsVehicle: List<Vehicle>)
        fun editVehicleDetail()
        fun isSearch(isSearch: Boolean)
        fun showError(strError: String)
        fun showFailureError(t: Throwable)
        fun showBidderDialouge(bidders: List<Bidder>)
        /**
         * Called with a success message after the vehicle has been sent to the bidders.
         */
        fun sentToBidder(string: String)
    }

    interface BidsRegisteredModel {
        fun getWebApiCalled_getResponse(strSearch: String)
        fun getVehicleEditResponse(any: Any)
        /**
         * Takes one vehicle ID and the IDs of the bidders that vehicle is sent to.
         */
        fun getSendBidderResponse(strVehicleID: String, bidderId: ArrayList<String>)
        fun getBidderList(vehicelID: String)
        fun saveResponse(jsonObject: JSONObject)

    }

    interface BidsRegisteredPresenter {
        fun onWebApiCall()
        fun onVehicleEditApi(any: Any)
        fun onSendToBidder(vehicleID: String, strId: ArrayList<String>)
        fun onBidderList(vehicleID: String)
        fun onSearchApiCall(strSearch: String)
        fun onDestroy()

    }
}

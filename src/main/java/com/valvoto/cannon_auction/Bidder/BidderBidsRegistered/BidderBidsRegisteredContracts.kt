/*
 * Groups the three interfaces of the bidder's registered-bids screen: the view asks the presenter
 * for data, the presenter drives the model, and results come back to the view through the view
 * methods.
 */
package com.valvoto.cannon_auction.Bidder.BidderBidsRegistered

import com.valvoto.cannon_auction.BidsRegisterd.DataModel.Vehicle

class BidderBidsRegisteredContracts {
    interface BidderBidsRegisteredPresenter{
        fun onWebApiCall(strVehicleStatus: String, strStatus: String)
        fun onSearchApiCall(strSearch :String)
        fun onDestroy()
    }

    interface BidderBidsRegisteredModel{
        fun getWebApiCalled_getResponse(strVehicleStatus:String,strStatus: String,strSearch: String)
    }

    interface BidderBidsRegisteredView {
        fun showFailureError(t: Throwable)
        fun showError(strError: String)
        fun showProgressbar()
        fun hideProgressbar()
        fun editVehicleDetail()
        fun setRecyclerView(bidsVehicle: List<Vehicle>)
        /**
         * Tells the view whether the list being fetched is a search result.
         */
        fun isSearch(isSearch: Boolean)
    }
}

/*
 * Declares the view, presenter and model interfaces for the counter-bids screen. The fragment
 * implements the view and calls the presenter, which reports back through the view methods.
 */
package com.valvoto.cannon_auction.Bidder.CounterBids

import com.valvoto.cannon_auction.VehicleInfo.DataModel.Vehicle

class CounterBids_Contracts {

    interface CounterBidsView{
        fun showProgressbar()
        fun hideProgressbar()
        fun showReBidSuccess(message: String)
        /**
         * Tells the view whether the list now shown comes from a search, which decides what the
         * back button does.
         */
        fun isSearch(isSearch: Boolean)
        fun setRecyclerView(bidsVehicle: MutableList<Vehicle>)
        fun showError(message: String)
        fun showFailureError(t: Throwable)
    }

    interface CounterBidsPresenter{
        fun onDestroy()
        fun onWebApiCall(strStatus:String)
        fun onReBidApiCall(strVehicleBidderId:String,strStatus:String)
        fun onSearchApiCall(strSearch:String)

    }
    interface CounterBidsModel{
        /**
         * Takes the status together with a search string, so full loads and searches share one
         * request method.
         */
        fun getWebApiCalled_getResponse(strStatus:String,strSearch:String)
        fun getRebid_Response(strVehicleBidderId:String,strStatus:String)
    }
}

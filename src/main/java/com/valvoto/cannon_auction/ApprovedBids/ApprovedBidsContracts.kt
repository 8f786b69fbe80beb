/*
 * Groups the contracts for the approved bids screen. The view shows progress, results or errors,
 * the presenter takes status and search requests, and the model fetches with both strings.
 */
package com.valvoto.cannon_auction.ApprovedBids

import com.valvoto.cannon_auction.BidsRegisterd.DataModel.Vehicle

class ApprovedBidsContracts {


    interface ApprovedBidsView {

        fun showProgressbar()

        fun hideProgressbar()

        fun isSearch(isSearch: Boolean)

        fun setRecyclerView(bidsVehicle:List<Vehicle>)

        fun showFailureError(t: Throwable)

        fun showError(strError: String)
    }

    interface ApprovedBidsPresenter {

        fun onWebApiCall(strStatus:String)

        fun onSearchApiCall(strSearch: String)

        fun onDestroy()
    }

    interface ApprovedBidsModel {

        fun getWebApiCalled_getResponse(strStatus: String,strSearch: String)

    }
}

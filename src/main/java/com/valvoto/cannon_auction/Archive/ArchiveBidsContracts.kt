package com.valvoto.cannon_auction.Archive

import com.valvoto.cannon_auction.VehicleInfo.DataModel.Vehicle

/**
 * Holder for the view, presenter and model contracts of the archived-bids screen.
 */
class ArchiveBidsContracts {

    /**
     * Operations performed on ui
     */
    interface ArchiveBidsView {

        //recycler view
        fun setRecyclerView(bidsVehicle: List<Vehicle>)

        //show remove recycler view
        fun showResponseRemoveList()

        /**
         * Shows a plain message, such as the result of a delete or restore.
         */
        fun showSuccess(string: String)

        //Progress bar
        fun showProgressbar()

        //hide Progress bar
        fun hideProgressbar()

        /*
        * on response failure
        * */
        fun showError(strError: String)
        /*
        on network failure
        * */
        fun showFailureError(t: Throwable)

        /**
         * Tells the view whether the list on screen is a search result, which decides what back
         * does.
         */
        fun isSearch(isSearch: Boolean)
    }

    /**
     * Operations performed on presenter
     */
    interface ArchiveBidsPresenter {

        //onWebApiCall
        fun onWebApiCall()

        //Presenter method when using search query
        fun onSearchApiCall(strSearch: String)

        //Presenter method to delete a bid
        fun onDeleteBid(strVehicleID: String)

        //Presenter method to restore a bid
        fun onRestoreBid(strVehicleID: String)

        fun onDestroy()
    }

    /**
     * Operations performed on model
     */
    interface ArchiveBidsModel {
        /**
         * An empty search text loads the unfiltered list.
         */
        fun getWebApiCalled_getResponse(strSearch: String)

        fun getDeleteResponse(strVehicleID: String)
        fun getRestoreResponse(strVehicleID: String)

    }
}

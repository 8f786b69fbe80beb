/*
 * Declares the model, presenter and view roles of the bidder list screen. The presenter starts the
 * search, list load, status change and deletion. The model makes the matching web calls. The view
 * receives the bidder list, status-change and removal results, the search flag, and errors.
 */
package com.valvoto.cannon_auction.BidderList

import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.BidderList.Model.BidderChangeStatus

interface BidderListContracts {

    interface BidderListModel {
        fun getWebApiCalled_getResponse(strSearch:String)
        fun getWebApiCalledChangeBidder_getResponse(any:Any)
        fun getWebApiCalledDeleteBidder_getResponse(any:Any)
    }

    interface BidderListPresenter {
        fun onSearchApiCall(strSearch:String)
        fun onWebApiCall()
        fun onDestroy()
        fun changeBidderStatus(any:Any)
        fun deleteBidder(any:Any)
    }

    interface BidderListView {
        fun showError(strError: String)
        fun showFailureError(t: Throwable)
        fun setRecyclerView(bidders:MutableList<Bidder>)
        fun setBidderStatus(response:BidderChangeStatus)
        fun removeBidder(response:BidderChangeStatus)
        fun isSearch(isSearch:Boolean)
    }

}

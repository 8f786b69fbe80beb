/*
 * Presenter for the bidder list that sits between the view and BidderListModel_Impl. onWebApiCall
 * builds the model with this presenter as its OnFinishedListner, so it must run before any other
 * call that touches the model. Every request, whether load, search, delete or status change, goes
 * through the model and comes back through onSuccess, onError or onFailure. onSuccess chooses the
 * view update by the runtime type of the response body.
 */
package com.valvoto.cannon_auction.BidderList.Presenter

import android.util.Log

import com.google.gson.Gson
import com.valvoto.cannon_auction.BidderList.BidderListContracts
import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.BidderList.Model.BidderChangeStatus
import com.valvoto.cannon_auction.BidderList.Model.BidderListModel_Impl
import com.valvoto.cannon_auction.BidderList.Model.BidderListResponse
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

class BidderListPresenter_Impl(private var bidderView: BidderListContracts.BidderListView) :
    BidderListContracts.BidderListPresenter,
    OnFinishedListner {
    /**
     * Set only in onWebApiCall, so deleteBidder, changeBidderStatus and search throw
     * UninitializedPropertyAccessException if they run first.
     */
    private lateinit var bidderListModel: BidderListContracts.BidderListModel
    override fun onWebApiCall() {
        bidderListModel = BidderListModel_Impl(this)
        // Marks the view as not in search mode, then loads the full list with an empty search
        // string.
        bidderView.isSearch(false)
        webApiCall("")
    }

    override fun onSearchApiCall(strSearch: String) {
        webApiCall(strSearch)
        // The request is started before the view is told it is in search mode.
        bidderView.isSearch(true)
    }

    override fun deleteBidder(any: Any) {
        bidderListModel.getWebApiCalledDeleteBidder_getResponse(any)
    }

    private fun webApiCall(strSearch: String) {
        bidderListModel.getWebApiCalled_getResponse(strSearch)
    }

    override fun changeBidderStatus(any: Any) {

        bidderListModel.getWebApiCalledChangeBidder_getResponse(any)
    }

    override fun onSuccess(body: Any?) {
        val gson = Gson()
        body.toString().trim()
        // Log the JSON in chunks of 1000 characters
        gson.toJsonTree(body).asJsonObject.toString().let {
            // Splits the JSON into 1000-character log lines. For a length of 2500, iterations is
            // 2: slices 0–1000 and 1000–2000 are logged in the loop, and the last pass logs
            // 2000–2500.
            val chunkSize = 1000
            val iterations: Int = it.length / chunkSize
            var currentIndex = 0
            for (i in 0..iterations) {
                if (i < iterations) {
                    Log.d("json response", it.substring(currentIndex, (i + 1) * chunkSize))
                    currentIndex = (i + 1) * chunkSize

                } else {
                    Log.d("json response", it.substring(currentIndex, it.length))
                }
            }
        }

        // A list response replaces the whole list shown in the view. Any other body is cast to
        // BidderChangeStatus.
        if (body is BidderListResponse) {
            bidderView.setRecyclerView(body.bidders as MutableList<Bidder>)

        } else {
            (body as BidderChangeStatus).fucntion.let {
                if (it == "deletebidder") {
                    bidderView.removeBidder(body)
                } else {
                    bidderView.setBidderStatus(body)
                }
            }
        }

    }

    override fun onError() {
        // The server's own error text is not passed on; the view always gets this fixed message.
        bidderView.showError("Some thing went wrong")
    }

    override fun onFailure(t: Throwable) {
        bidderView.showFailureError(t)
    }


    override fun onDestroy() {}
}

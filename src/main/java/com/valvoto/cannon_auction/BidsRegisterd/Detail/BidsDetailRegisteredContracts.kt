/*
 * Groups the interfaces for the registered-bid detail screen. The view interface reacts to
 * progress, error and success events. The presenter interface receives the send and
 * approve/disapprove actions. The model interface fetches responses and checks the counter amount
 * for emptiness and size.
 */
package com.valvoto.cannon_auction.BidsRegisterd.Detail

class BidsDetailRegisteredContracts {

    interface BidsRegisteredDetailView {
        fun showProgressbar()
        fun hideProgressbar()
        fun showError(strError: String)
        fun showFailureError(t: Throwable)
        fun success(message: String)
        fun showEtShowEmptyError()
        fun showBidsLessAmountError()
        fun showReBidssuccess(message: String)
    }

    interface BidsRegisteredDetailPresenter {

        fun onDestroy()
        /**
         * strAmount is the typed counter amount and strBidAmount is the current bid, as the detail
         * fragment passes them.
         */
        fun onSend(strBidderId: String, strAmount: String, strBidAmount: String)
        fun onApproveDisapprove(strBidderId: String, strStatus: String)
    }


    interface BidsRegisteredDetailModel {
        fun getSendResponse(strBidderId: String, strAmount: String)
        fun getApproveDisapproveResponse(
            strBidderId: String,
            strStatus: String
        )
        fun checkEmptyString(strAmount: String): Boolean
        fun bidsAmountGreaterThenCurren(strAmount: String, strBidAmount: String): Boolean
    }


    interface CheckDataResultListner {
        fun emptyEditText()
    }

}

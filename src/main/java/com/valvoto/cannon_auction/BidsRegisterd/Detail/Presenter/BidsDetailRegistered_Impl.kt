/*
 * Forwards counter-bid and approve/disapprove actions to the data model, showing a progress bar
 * once a request is sent. It routes each reply to the view as an error, a counter-bid success or a
 * plain success. The presenter serves as both the model's finished listener and its check
 * listener, so empty input and server replies both come back through it. After onDestroy the view
 * is null, and later replies and errors are dropped.
 */
package com.valvoto.cannon_auction.BidsRegisterd.Detail.Presenter

import com.google.gson.Gson
import com.valvoto.cannon_auction.BidsRegisterd.Detail.BidsDetailRegisteredContracts
import com.valvoto.cannon_auction.BidsRegisterd.Detail.DataModel.BidsDetailRegisteredData_Impl
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import org.json.JSONObject

/**
 * Presenter of one registered bid: approve, disapprove, or a counter bid after the model's checks.
 * Replies are told apart by the "fucntion" the server names.
 */
class BidsDetailRegistered_Impl(mView: BidsDetailRegisteredContracts.BidsRegisteredDetailView) :
    BidsDetailRegisteredContracts.BidsRegisteredDetailPresenter,
    BidsDetailRegisteredContracts.CheckDataResultListner,
    OnFinishedListner {
    /**
     * Nullable so that onDestroy can detach the view. Every callback reads it with ?. or returns
     * early.
     */
    private var bidsDetailView: BidsDetailRegisteredContracts.BidsRegisteredDetailView? = mView
    /**
     * this is passed twice, as the OnFinishedListner for replies and as the CheckDataResultListner
     * for empty input.
     */
    private val dataModel: BidsDetailRegisteredContracts.BidsRegisteredDetailModel =
        BidsDetailRegisteredData_Impl(this, this)

    override fun onDestroy() {
        bidsDetailView = null
    }

    /**
     * Checks run in order: empty input (reported through emptyEditText), then the amount against
     * the current bid. The progress bar shows only when both checks pass.
     */
    override fun onSend(strBidderId: String, strAmount: String, strBidAmount: String) {
        if (!dataModel.checkEmptyString(strAmount)) return
        if (!dataModel.bidsAmountGreaterThenCurren(strAmount, strBidAmount)) {
            bidsDetailView?.showBidsLessAmountError()
            return
        }
        bidsDetailView?.showProgressbar()
        dataModel.getSendResponse(strBidderId, strAmount)
    }

    override fun onApproveDisapprove(strBidderId: String, strStatus: String) {
        bidsDetailView?.showProgressbar()
        dataModel.getApproveDisapproveResponse(strBidderId, strStatus)
    }

    override fun emptyEditText() {
        bidsDetailView?.showEtShowEmptyError()
    }

    override fun onSuccess(body: Any?) {
        // A reply that arrives after onDestroy is ignored.
        val view = bidsDetailView ?: return
        view.hideProgressbar()
        // The untyped body is turned back into JSON text with Gson and read with org.json.
        val json = JSONObject(Gson().toJson(body))
        LogCalls_Debug.d("json", "onSuccess: $json")
        // Untyped replies carry success as a number, read here as 1.0.
        if (json.optDouble("success") != 1.0) {
            view.showError(json.optString("message"))
        } else if (json.optString("fucntion") == "counterbid") {
            view.showReBidssuccess(json.optString("message"))
        } else {
            view.success(json.optString("message"))
        }
    }

    override fun onError() {
        // Every onError shows the same fixed message, whatever the cause.
        bidsDetailView?.showError("Some thing went wrong")
    }

    override fun onFailure(t: Throwable) {
        bidsDetailView?.showFailureError(t)
    }
}

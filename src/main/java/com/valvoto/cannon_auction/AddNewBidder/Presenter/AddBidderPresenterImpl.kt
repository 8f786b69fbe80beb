/*
 * Checks the new-bidder form and sends it on to a model, then passes the model's callbacks back to
 * the view. Each click builds a new AddBidderModel_Impl and gives it this presenter as both its
 * field-check listener and its network listener. The model reports each field through
 * emptyEditText, dataExistEditText or errorPassword, and the request result through onSuccess,
 * onError or onFailure. Every callback simply calls the matching bidderView method.
 */
package com.valvoto.cannon_auction.AddNewBidder.Presenter

import com.valvoto.cannon_auction.AddNewBidder.AddNewBidder_Contract.AddBidderModel
import com.valvoto.cannon_auction.AddNewBidder.AddNewBidder_Contract.AddBidderPresenter
import com.valvoto.cannon_auction.AddNewBidder.AddNewBidder_Contract.AddBidderView
import com.valvoto.cannon_auction.AddNewBidder.AddNewBidder_Contract.CheckDataResultListner
import com.valvoto.cannon_auction.AddNewBidder.Model.AddBidderModel_Impl
import com.valvoto.cannon_auction.AddNewBidder.Model.AddBidderResponse
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import java.io.File

class AddBidderPresenterImpl(view: AddBidderView) :
    AddBidderPresenter, CheckDataResultListner,
    OnFinishedListner {
    /**
     * Assigned only in onClicked, which replaces it with a new model on every click.
     */
    lateinit var newBidderModel: AddBidderModel
    var bidderView: AddBidderView = view

    override fun onClicked(
        etArrStrings: Array<String?>,
        file: File?,
        strStateID: String?,
        strBidderID: String?
    ) {
        newBidderModel = AddBidderModel_Impl(this, this)

        // Checks run in order and each must pass before the next: no empty fields, then a valid
        // email at index 6, then matching passwords at indexes 7 and 8.
        if (newBidderModel.checkEmptyString(etArrStrings)) {
            if (newBidderModel.checkValidEmail(etArrStrings[6])) {
                // The password pair is compared only when strBidderID is null; with any ID the
                // comparison is skipped.
                if (strBidderID == null && !newBidderModel.passworConfirmation(
                        etArrStrings[7],
                        etArrStrings[8]
                    )
                ) {
                    LogCalls_Debug.d("json2", (file?.length()).toString())
                    // A password mismatch stops here, before any progress bar or request.
                    return
                }
                LogCalls_Debug.d("json", file?.length().toString())
                bidderView.showProgressbar()
                newBidderModel.getLoginResponse(etArrStrings, file, strStateID, strBidderID)
            } else {
                bidderView.showEmailError()
            }
        }


    }

    override fun onSuccess(body: Any?) {
        // The cast throws ClassCastException if the model delivers any other body type.
        bidderView.showResponseSuccess(body as AddBidderResponse)
    }

    override fun onError() {
        bidderView.showError()
    }

    override fun onFailure(t: Throwable) {
        bidderView.showFailureError(t)
    }

    override fun onDestroy() {
    }

    override fun emptyEditText(intEt: Int) {
        bidderView.showEtShowEmptyError(intEt)
    }

    override fun dataExistEditText(intEt: Int) {
        bidderView.removeErrorFromEt(intEt)
    }

    override fun errorPassword(intEt: Int, message: String?) {
        bidderView.showPasswodError(intEt, message!!)
    }
}

/*
 * Declares the contracts for the bidder form. The presenter gets the field strings, an optional
 * image, a state ID and an optional bidder ID on each submit. The model validates those fields and
 * sends them. It reports each field's result through CheckDataResultListner, using the field's
 * position in the array.
 */
package com.valvoto.cannon_auction.AddNewBidder

import com.valvoto.cannon_auction.AddNewBidder.Model.AddBidderResponse

import java.io.File

interface AddNewBidder_Contract  {

    interface AddBidderView{
        fun showProgressbar()
        fun hideProgressbar()
        fun showResponseSuccess(body: AddBidderResponse?)
        fun showError()
        fun showFailureError(t: Throwable)
        fun showEmailError()
        fun showEtShowEmptyError(intEt: Int)
        fun removeErrorFromEt(intEt: Int)
        fun showPasswodError(intEt: Int, message: String)

    }

    interface AddBidderPresenter{
        fun onClicked(etArrStrings: Array<String?>, file: File?, strStateID: String?, strBidderID: String?)
        fun onDestroy()

    }

    interface AddBidderModel{
        fun getLoginResponse(etArrStrings: Array<String?>, file: File?, strStateID: String?, strBidderID: String?)
        fun checkEmptyString(etArrStrings: Array<String?>): Boolean
        fun checkValidEmail(strEmail: CharSequence?): Boolean
        fun isValidPhoneNumber(phoneNumber: CharSequence?): Boolean
        fun passworConfirmation(strPass: String?, strConfirmPass: String?): Boolean

    }

    /**
     * The intEt values here match the array positions the model checks, so the view can mark or
     * clear the matching field.
     */
    interface CheckDataResultListner{
        fun dataExistEditText(intEt: Int)
        fun emptyEditText(intEt: Int)
        fun errorPassword(intEt: Int, message: String?)

    }

}

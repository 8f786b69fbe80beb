/*
 * Groups the view, presenter and model interfaces for submitting a bid duration, which is passed
 * as a string. SettingBidding implements the view and receives progress, success and error
 * callbacks.
 */
package com.valvoto.cannon_auction.Settings

class SettingsBids_Contracts {

    interface SettingsBidsView {
        fun showProgressbar()
        fun hideProgressbar()
        fun showSuccess(string: String)
        fun showError(strError: String)
        fun showFailureError(t: Throwable)
    }

    interface SettingsBidsPresenter {
        fun onWebApiCall(strExpiryDay: String)
        fun onDestroy()
    }

    interface SettingsBidsModel {
        fun getWebApiCalled_getResponse(strExpiryDay: String)
    }
}

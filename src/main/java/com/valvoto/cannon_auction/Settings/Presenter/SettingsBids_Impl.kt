/*
 * Presenter that starts the bid-duration request and turns its result into calls on the view.
 * onWebApiCall builds a SettingBidsData_Impl with this presenter as its listener, shows progress
 * and fires the request. The result comes back through onSuccess, onError or onFailure. Each of
 * these checks the view reference first, and onDestroy clears it, so replies that arrive after the
 * view is gone are dropped.
 */
package com.valvoto.cannon_auction.Settings.Presenter

import com.google.gson.Gson
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import com.valvoto.cannon_auction.Settings.DataModel.SettingBidsData_Impl
import com.valvoto.cannon_auction.Settings.SettingsBids_Contracts
import org.json.JSONObject

class SettingsBids_Impl (mView: SettingsBids_Contracts.SettingsBidsView?) :
    SettingsBids_Contracts.SettingsBidsPresenter,OnFinishedListner {

    private lateinit var dataModel: SettingsBids_Contracts.SettingsBidsModel
    private var settingsBidsView:SettingsBids_Contracts.SettingsBidsView ?= mView

    override fun onWebApiCall(strExpiryDay:String) {
        // A new model is built on every call, and this is the only place dataModel is set.
        dataModel=SettingBidsData_Impl(this)
        settingsBidsView?.showProgressbar()
        dataModel.getWebApiCalled_getResponse(strExpiryDay)
    }


    override fun onDestroy() {
        settingsBidsView= null
    }

    override fun onSuccess(body: Any?) {

        if(settingsBidsView != null)
        {
            settingsBidsView?.hideProgressbar()
            val gson = Gson()
            // The body arrives untyped, so Gson writes it back to JSON text and JSONObject parses
            // that text so fields can be read by name.
            val jsonObject: JSONObject = JSONObject( gson.toJson(body))
            LogCalls_Debug.d("json","onSuccess:jsonObject "+jsonObject)

            if(jsonObject.has("success"))
            {
                val strJSonSuuccess : String = jsonObject.getString("success")
                // This is a substring test. A success value whose text contains 1, such as "1",
                // shows the message as a success, and any other value shows it as an error.
                if(strJSonSuuccess.contains("1"))
                {
                    LogCalls_Debug.d("json","onSuccess: "+jsonObject)
                    settingsBidsView?.showSuccess(jsonObject.getString("message"))
                }
                else
                {
                    settingsBidsView?.showError(jsonObject.getString("message"))
                }
            }
            else
            {
                settingsBidsView?.showError(jsonObject.getString("message"))
            }

        }

    }

    /**
     * Errors and failures reach the view, which hides the progress bar and shows them.
     */
    override fun onError() {
        if(settingsBidsView != null)
        {
            settingsBidsView?.showError("Some thing went wrong")
        }
    }

    override fun onFailure(t: Throwable) {

        if(settingsBidsView != null)
        {
            settingsBidsView?.showFailureError(t)
        }
    }
}

/*
 * Presenter for the group-creation screen. It builds GroupChat_DataImpl with itself as both
 * listeners and turns the model's callbacks into view calls. Each request shows the progress bar,
 * and each success, error or failure hides it. A successful reply goes by its "fucntion" field to
 * either the manager list or the group-created message. After onDestroy the view is null, so later
 * callbacks do nothing.
 */
package com.valvoto.cannon_auction.Chats_View.CreateGroup.Presenter

import com.google.gson.Gson
import com.valvoto.cannon_auction.AppUtils.CommanResponseUtils
import com.valvoto.cannon_auction.Chats_View.CreateGroup.DataModel.GroupChat_DataImpl
import com.valvoto.cannon_auction.Chats_View.CreateGroup.DataModel.MangerList
import com.valvoto.cannon_auction.Chats_View.CreateGroup.GroupChatContracts
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import java.io.File
import org.json.JSONObject

class GroupChat_Impl(val mView: GroupChatContracts.GroupChatView) : GroupChatContracts.GroupChatPresenter,
    OnFinishedListner,
    GroupChatContracts.CheckDataResultListner {
    /**
     * Nullable copy of mView that onDestroy clears; every callback checks it, so a reply that
     * arrives after the screen is gone is dropped.
     */
    private var groupChatView: GroupChatContracts.GroupChatView? = mView
    private val dataModel: GroupChatContracts.GroupChatModel

    init {
        dataModel = GroupChat_DataImpl(this, this)
    }

    override fun onWebApiCall() {
        if (groupChatView != null)
            groupChatView!!.showProgressbar()
        dataModel.getMangerList_getResponse()
    }

    override fun onDestroy() {
        groupChatView = null
    }

    override fun onCreateGroup(etArrStrings: Array<String>,managersItems : List<String>,file: File?) {
        // When the model's empty-field check returns false, no progress bar is shown and no
        // request is sent.
        if(dataModel.checkEmptyString(etArrStrings) == false) return
        if (groupChatView != null)
            groupChatView!!.showProgressbar()
        dataModel.getCreateGroupResponse(etArrStrings,managersItems,file)
    }

    override fun onSuccess(body: Any?) {
        LogCalls_Debug.d("json", "onSuccess:jsonObject" )
        if (groupChatView != null) {
            groupChatView?.hideProgressbar()
            LogCalls_Debug.d("json", "onSuccess:jsonObject" )
            // The body goes through Gson into a JSONObject only to read the success, fucntion and
            // message keys; the typed MangerList parse uses CommanResponseUtils separately.
            val gsonBody = Gson().toJson(body)
            val jsonObject: JSONObject = JSONObject(gsonBody)
            LogCalls_Debug.d("json", "onSuccess:jsonObject " + jsonObject)
            val commanResponseUtils = CommanResponseUtils()
            val responseJson = commanResponseUtils.returnJsonFromResponse(body)
            if (jsonObject.has("success")) {
                // success is compared as text with "1.0". With no success key, or a "fucntion"
                // other than manager or addgroup, nothing more happens after the progress bar is
                // hidden.
                if (jsonObject.getString("success").equals("1.0")) {
                    if (jsonObject.getString("fucntion").equals("manager") ){
                        val gson = Gson()
                        val response  =
                            commanResponseUtils.getResponseFromJson(MangerList::class.java, responseJson)
                        LogCalls_Debug.d("json", "onSuccess:response " + response)
                        groupChatView!!.setManagerListResponse(response.managers)
                    }else if(jsonObject.getString("fucntion").equals("addgroup")){
                        groupChatView!!.showSuccess(jsonObject)
                    }
                } else {
                    groupChatView?.showError(jsonObject.getString("message"))
                }
            }
        }
    }

    /**
     * Both error paths hide the progress bar; onError shows a fixed message, and onFailure passes
     * the throwable to the view.
     */
    override fun onError() {
        if (groupChatView != null) {
            LogCalls_Debug.d("json", "onError:jsonObject")
            groupChatView?.hideProgressbar()
            groupChatView?.showError("Some thing went wrong")
        }
    }

    override fun onFailure(t: Throwable) {
        if (groupChatView != null) {
            LogCalls_Debug.d("json", "onFailure:jsonObject" + t.message)
            groupChatView?.hideProgressbar()
            groupChatView?.showFailureError(t)
        }
    }

    /**
     * These validation callbacks take a field index: one marks that field empty, the other clears
     * its error.
     */
    override fun emptyEditText(intEt: Int) {
     groupChatView?.showEtShowEmptyError(intEt)
    }

    override fun dataExistEditText(intEt: Int) {
        groupChatView?.removeErrorFromEt(intEt)
    }

}

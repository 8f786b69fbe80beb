/*
 * Declares the interfaces for group creation. The presenter takes user actions, the model checks
 * fields and sends requests, and the view shows progress, errors and results. The model reports
 * each field by index through CheckDataResultListner, so the view can mark or clear that field.
 */
package com.valvoto.cannon_auction.Chats_View.CreateGroup

import com.valvoto.cannon_auction.Chats_View.CreateGroup.DataModel.ManagersItem
import java.io.File
import org.json.JSONObject

class GroupChatContracts {
    interface GroupChatPresenter {
        fun onWebApiCall()
        fun onCreateGroup(etArrStrings: Array<String>, managersItems: List<String>, file: File?)
        fun onDestroy()
    }

    interface GroupChatView {
        fun hideProgressbar()
        fun showProgressbar()
        fun showError(strError: String)
        fun showSuccess(jsonObject: JSONObject)
        fun showFailureError(t: Throwable)
        fun removeErrorFromEt(intEt: Int)
        fun showEtShowEmptyError(intEt: Int)
        fun setManagerListResponse(mangerList: List<ManagersItem>?)
    }

    interface GroupChatModel {
        /**
         * This returns Any, so callers must cast the result to use it as the Boolean the
         * implementation returns.
         */
        fun checkEmptyString(etArrStrings: Array<String>): Any
        fun getWebApiCalled_getResponse(strOffSet: String, strLimit: String)
        fun getCreateGroupResponse(etArrStrings: Array<String>, managersItems: List<String>, file: File?)
        fun getMangerList_getResponse()
    }

    interface CheckDataResultListner {
        fun emptyEditText(intEt: Int)
        fun dataExistEditText(intEt: Int)
    }
}

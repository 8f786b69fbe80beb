/*
 * Builds and sends the group-chat requests: the chat list, group creation and the manager list.
 * All three go through one AnyCallBackRetorfit helper and report to the same OnFinishedListner, so
 * the receiver has to tell the responses apart. Field validation is separate: checkEmptyString
 * reports each field by index to CheckDataResultListner and sends no request.
 */
package com.valvoto.cannon_auction.Chats_View.CreateGroup.DataModel

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.Chats_View.CreateGroup.GroupChatContracts
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import okhttp3.RequestBody
import retrofit2.Call
import java.io.File

class GroupChat_DataImpl(finishedLIstner: OnFinishedListner,checkListner: GroupChatContracts.CheckDataResultListner) : GroupChatContracts.GroupChatModel {
    private var checkListener: GroupChatContracts.CheckDataResultListner
    private var onFinishedListner: OnFinishedListner
    private val apiInterface: ApiInterface
    /**
     * One helper is reused for every request this model makes.
     */
    private var callRetrofit: AnyCallBackRetorfit = AnyCallBackRetorfit()

    init {
        this.onFinishedListner = finishedLIstner
        this.checkListener = checkListner
        this.apiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
    }

    /**
     * Fields are checked in order, and the check stops at the first empty one. For ["a", "", "b"]
     * it calls dataExistEditText(0), then emptyEditText(1), and returns false without checking
     * index 2.
     */
    override fun checkEmptyString(etArrStrings: Array<String>): Boolean {
        for (i in etArrStrings.indices) {
            // a null entry counts as filled in; only an empty string is reported
            if (etArrStrings[i]?.isEmpty() == true) {
                checkListener.emptyEditText(i)
                return false
            } else {
                checkListener.dataExistEditText(i)
            }
        }
        return true
    }

    /**
     * Archive is always "0". limit, offset and Archive pass through commanParams before the
     * request to bid/chat/list.
     */
    override fun getWebApiCalled_getResponse(strOffSet: String, strLimit: String) {
        val apiParmas = HashMap<String, String>()
        apiParmas["limit"] = strLimit
        apiParmas["offset"] = strOffSet
        apiParmas["Archive"] = "0"
        val newParams = CommanWebApiParams().commanParams(apiParmas)
        val call = apiInterface.getAnyResponse(newParams, "bid/chat/list", newParams)
        callRetrofit.getAnyResponse(call, newParams, onFinishedListner)
    }

    /**
     * etArrStrings must have at least two entries: index 0 is the group subject and index 1 is the
     * message. Each manager id gets its own indexed part, so two ids become ManagerID[0] and
     * ManagerID[1].
     */
    override fun getCreateGroupResponse(etArrStrings: Array<String>, managersItems: List<String>, file: File?) {
        val multiPartParams = CommanWebApiParams()

        val hashMapParts = HashMap<String, RequestBody>()
        hashMapParts["GroupSubject"] = multiPartParams.createRequestBody(etArrStrings[0])
        hashMapParts["Messege"] = multiPartParams.createRequestBody(etArrStrings[1])

        for (i in managersItems.indices) {
            hashMapParts.put("ManagerID[$i]", multiPartParams.createRequestBody(managersItems[i]))
        }
        val newParams = CommanWebApiParams().commanParams(hashMapParts)

        // The image map stays empty when no file is given, so the request is sent without a
        // picture.
        val imageParts = HashMap<String, RequestBody>()

        if (file != null) {
            // the filename inside the part key makes the image go up as a file part
            imageParts["GroupImage\"; filename=\"pp.png\" "] = multiPartParams.createRequestBody(file)
        }
        // The token is read from saved preferences, with "" as the default, and is sent as the
        // Authorization header.
        val Auth = Prefs_Operation.readString("Authorization", "").toString()
        val authHeaders = HashMap<String, String>()
        authHeaders["Authorization"] = Auth
        var call : Call<Any> = apiInterface.createGroup(authHeaders, newParams, imageParts)
        callRetrofit.getAnyResponse(call, newParams, onFinishedListner)
    }

    /**
     * Sends no fields of its own; only what commanParams adds goes with the Authorization header
     * to bid/groupchat/manager.
     */
    override fun getMangerList_getResponse() {

        val apiParmas = HashMap<String, String>()
        val newParams = CommanWebApiParams().commanParams(apiParmas)

        val Auth = Prefs_Operation.readString("Authorization", "").toString()
        val authHeaders = HashMap<String, String>()
        authHeaders["Authorization"] = Auth

        val call = apiInterface.getAnyResponse(authHeaders, "bid/groupchat/manager",
                newParams)
        callRetrofit.getAnyResponse(call, newParams, onFinishedListner)

    }

}

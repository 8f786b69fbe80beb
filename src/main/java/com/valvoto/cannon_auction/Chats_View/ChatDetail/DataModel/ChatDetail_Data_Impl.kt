/*
 * Builds form parameter maps for the chat detail and group chat web calls, creates a Retrofit
 * Call<Any> for an endpoint path, and hands it to AnyCallBackRetorfit with the listener given at
 * construction, so no method returns a result. Each method starts from its own request keys and
 * passes them through CommanWebApiParams().commanParams before the call. Thread-based calls pass
 * that map as both the first and third argument of getAnyResponse. Group calls read the stored
 * Authorization value and pass only that map first.
 */
package com.valvoto.cannon_auction.Chats_View.ChatDetail.DataModel

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.Chats_View.ChatDetail.ChatDetail_Contracts
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import retrofit2.Call

/**
 * One instance holds one listener, so every request it starts reports to the same
 * OnFinishedListner.
 */
class ChatDetail_Data_Impl(finishedLIstner: OnFinishedListner) : ChatDetail_Contracts.ChatDetailModel {
    private var onFinishedListner: OnFinishedListner
    private val apiInterface: ApiInterface
    private var callRetrofit: AnyCallBackRetorfit
    init {
        this.onFinishedListner = finishedLIstner
        // The service proxy is created once per instance and reused by all five calls.
        apiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        callRetrofit = AnyCallBackRetorfit()
    }

    override fun getWebApiCalled_getResponse(strThreadId: String) {
        val paramsSend = HashMap<String, String>()
        paramsSend.put("threadid", strThreadId)
        // Archive is sent as "0" here, in the timer call and in the thread reply, but never in the
        // group calls.
        paramsSend.put("Archive", "0")
        val params = CommanWebApiParams().commanParams(paramsSend)
        // params fills both the first and third argument; the group methods put their
        // Authorization map in the first slot instead.
        val anyResponse: Call<Any> = apiInterface.getAnyResponse(params, "bid/chat/getmessagebythreadid", params)
        callRetrofit.getAnyResponse(anyResponse,params, onFinishedListner)
    }

    override fun getGroupChat_getResponse(strGroupID: String) {
        val paramsSend = HashMap<String, String>()
        paramsSend.put("ChatGroupID", strGroupID)

        val params = CommanWebApiParams().commanParams(paramsSend)
        val strToken = Prefs_Operation.readString("Authorization", "").toString()
        val token = HashMap<String, String>()
        // The token map is built only for group calls, and commanParams is not applied to it.
        token.put("Authorization", strToken)

        val anyResponse: Call<Any> = apiInterface.getAnyResponse(token, "bid/groupchat/groupchatdetail", params)
        callRetrofit.getAnyResponse(anyResponse, params, onFinishedListner)
    }

    override fun getGroupChatReplyResponse(message: String, strGroupID: String, strMessageID: String) {
        val paramsSend = HashMap<String, String>()
        paramsSend.put("ChatGroupID", strGroupID)
        // Group replies use the keys Messege and MessegeID, spelled as in ChatlistItem, while
        // thread replies send Message and message_id.
        paramsSend.put("Messege", message)
        paramsSend.put("MessegeID", strMessageID)
        val params = CommanWebApiParams().commanParams(paramsSend)
        val strToken = Prefs_Operation.readString("Authorization", "").toString()
        val token = HashMap<String, String>()
        token.put("Authorization", strToken)

        val anyResponse: Call<Any> = apiInterface.getAnyResponse(token, "bid/groupchat/reply", params)
        callRetrofit.getAnyResponse(anyResponse, params, onFinishedListner)
    }

    override fun getTimerResponse(strThreadId: String, strMessageID: String) {
        val paramsSend = HashMap<String, String>()
        paramsSend.put("threadid", strThreadId)
        // Same keys as the thread fetch, plus message_id.
        paramsSend.put("message_id", strMessageID)
        paramsSend.put("Archive", "0")
        val params = CommanWebApiParams().commanParams(paramsSend)
        val anyResponse: Call<Any> = apiInterface.getAnyResponse(params, "bid/chat/refreshchatdetail", params)
        callRetrofit.getAnyResponse(anyResponse,params, onFinishedListner)
    }

    override fun getChatReplyResponse(strMsg: String, strThreadId: String, strUserReference: String, strMessageID: String) {
        val paramsSend = HashMap<String, String>()
        paramsSend.put("Message", strMsg)
        paramsSend.put("threadid", strThreadId)
        paramsSend.put("message_id", strMessageID)
        paramsSend.put("Archive", "0")
        val params = CommanWebApiParams().commanParams(paramsSend)
        // Staff roles reply through the admin endpoint
        val webName : String
        // Matching is exact and case-sensitive: "Admin" goes to adminchatreply, while "admin" or
        // any other value goes to chatreply.
        if (strUserReference == "Admin" || strUserReference == "Bidder" || strUserReference == "Manager"){
            webName = "bid/chat/adminchatreply"
        }
        else{
            webName = "bid/chat/chatreply"
        }
        // Only the endpoint path differs between the two reply routes; the parameter map is the
        // same.
        val anyResponse: Call<Any> = apiInterface.getAnyResponse(params, webName  , params)
        callRetrofit.getAnyResponse(anyResponse,params, onFinishedListner)
    }
}

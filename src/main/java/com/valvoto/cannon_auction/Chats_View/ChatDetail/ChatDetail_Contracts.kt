/*
 * Declares the view, presenter and model interfaces that split the chat detail screen into three
 * roles. The presenter and model methods take the same thread, group and message ID strings. The
 * view receives parsed responses, lists of Chatlists, a raw JSONObject for group replies, or
 * error, failure and success messages. Two calls take arguments the model lacks: onWebApiCall and
 * onGroupApiCall's extra Int.
 */
package com.valvoto.cannon_auction.Chats_View.ChatDetail

import com.valvoto.cannon_auction.Chats_View.ChatDetail.DataModel.GroupChatResponse
import com.valvoto.cannon_auction.Chats_View.ChatDetail.Presenter.DataModel.ChatDetailResponse
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.Chatlists
import org.json.JSONObject

class ChatDetail_Contracts
{
    interface ChatDetailView {
        fun showReplyResponse(chatList: ChatDetailResponse)
        fun showTimerResponse(chatList: List<Chatlists>)
        fun showProgressbar()
        fun hideProgressbar()
        fun setRecyclerView(chatList: ChatDetailResponse)
        fun showError(strError: String)
        fun showFailureError(t: Throwable)
        fun showGroupChatList(groupChatList: GroupChatResponse)
        fun showSuccess(strSuccess: String)
        fun showGroupReplyResponse(jsonObject: JSONObject)
    }

    interface ChatDetailPresenter {
        fun onDestroy()

        fun onWebApiCall(strThreadId: String)
        fun onGroupApiCall(strGroupID: String, on: Int)
        /**
         * strUserReference picks the endpoint in ChatDetail_Data_Impl: Admin, Bidder or Manager
         * use the admin reply route, and any other value uses the plain one.
         */
        fun onChatReply(strMsg: String, strThreadId: String, strUserReference: String,strMessageID:String)
        fun onGroupChatReply(message: String, strGroupID: String, strMessageID: String)
        fun onTimerApi(strThreadId: String, strMessageID: String)
    }

    // Every model method returns Unit, so results can only come back through whatever listener the
    // implementation holds.
    interface ChatDetailModel {
        fun getWebApiCalled_getResponse(strThreadId: String)
        fun getGroupChat_getResponse(strGroupID: String)
        fun getGroupChatReplyResponse(message:String,strGroupID:String,strMessageID:String)
        fun getTimerResponse(strThreadId:String,strMessageID:String)
        fun getChatReplyResponse(strMsg:String,strThreadId:String,strUserReference:String,strMessageID:String)
    }
}

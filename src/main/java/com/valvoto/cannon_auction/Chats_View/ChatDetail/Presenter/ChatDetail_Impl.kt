/*
 * Sits between a chat detail view and ChatDetail_Data_Impl. The view starts requests through the
 * presenter, and the model reports back through the OnFinishedListner callbacks. onSuccess then
 * sends each reply to a view method chosen by the reply's "fucntion" field. Only onWebApiCall and
 * onGroupApiCall build a model, so the timer and reply calls need one of them to run first. The
 * one shared state is the view reference: onDestroy clears it, and any callback after that is
 * ignored.
 */
package com.valvoto.cannon_auction.Chats_View.ChatDetail.Presenter

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valvoto.cannon_auction.AppUtils.CommanResponseUtils
import com.valvoto.cannon_auction.Chats_View.ChatDetail.ChatDetail_Contracts
import com.valvoto.cannon_auction.Chats_View.ChatDetail.DataModel.ChatDetail_Data_Impl
import com.valvoto.cannon_auction.Chats_View.ChatDetail.DataModel.GroupChatResponse
import com.valvoto.cannon_auction.Chats_View.ChatDetail.Presenter.DataModel.ChatDetailResponse
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import org.json.JSONObject

class ChatDetail_Impl(val mView: ChatDetail_Contracts.ChatDetailView) : ChatDetail_Contracts.ChatDetailPresenter, OnFinishedListner {


   /**
    * A nullable copy of mView, so that onDestroy can detach the view. Every callback checks this
    * field rather than mView.
    */
   private var myChatDetailView: ChatDetail_Contracts.ChatDetailView? = mView

    /**
     * lateinit: reading it before onWebApiCall or onGroupApiCall has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataModel: ChatDetail_Contracts.ChatDetailModel


    override fun onWebApiCall(strThreadId: String) {

        dataModel =
            ChatDetail_Data_Impl(this)
        if (myChatDetailView != null)
            myChatDetailView!!.showProgressbar()

        dataModel.getWebApiCalled_getResponse(strThreadId = strThreadId)
    }

    override fun onGroupApiCall(strGroupID: String, on: Int) {

        dataModel =
            ChatDetail_Data_Impl(this)

        // Only on == 1 shows the spinner; any other value loads the group chat without one.
        if(on==1)
        if (myChatDetailView != null)
            myChatDetailView!!.showProgressbar()

        dataModel.getGroupChat_getResponse(strGroupID)
    }

    override fun onTimerApi(strThreadId: String, strMessageID: String) {
        // Reuses the model built by the most recent load call, and shows no spinner.
        dataModel.getTimerResponse(strThreadId, strMessageID)
    }

    override fun onChatReply(
        strMsg: String,
        strThreadId: String,
        strUserReference: String,
        strMessageID: String
    ) {
        if (myChatDetailView != null)
            myChatDetailView!!.showProgressbar()

        // The server's reply comes back through onSuccess, which hides the spinner shown above.
        dataModel.getChatReplyResponse(strMsg,strThreadId,strUserReference,strMessageID)
    }

    override fun onGroupChatReply(message: String, strGroupID: String, strMessageID: String) {
        if (myChatDetailView != null)
            myChatDetailView!!.showProgressbar()

        dataModel.getGroupChatReplyResponse(message, strGroupID, strMessageID)
    }

    override fun onSuccess(body: Any?) {

        // After onDestroy the whole reply is dropped, including hiding the spinner.
        if (myChatDetailView != null) {
            if (myChatDetailView != null) {
                myChatDetailView!!.hideProgressbar()
            }


            // The body is serialized once by Gson and reparsed into org.json so that keys can be
            // read without a typed class. responseObject holds the same reply for the typed
            // parsers below.
            val result = Gson().toJson(body)

            val jsonObject = JSONObject(result)
            LogCalls_Debug.d("json", "onSuccess:jsonObject $jsonObject")

            val utils = CommanResponseUtils()

            val responseObject: JsonObject = utils.returnJsonFromResponse(body)


            if (jsonObject.has("success")) {

                val successid = jsonObject.getString("success")
                // This compares the string form, so only "1.0" passes; a success value serialized
                // as 1 or "1" goes to showError instead.
                if (successid.equals("1.0")) {

                    // getString throws JSONException when the key is absent, and nothing here
                    // catches it.
                    val function: String = jsonObject.getString("fucntion")


                    // A function name outside these cases has no effect beyond the spinner already
                    // being hidden.
                    when (function) {
                        "getmessagebythreadid", "refreshchatdetail" -> {


                            val responseFromJson: ChatDetailResponse =
                                utils.getResponseFromJson(
                                    ChatDetailResponse::class.java,
                                    responseObject
                                )

                            if (myChatDetailView != null) {

                                myChatDetailView!!.setRecyclerView(responseFromJson)


                            }
                        }
                        "groupchatdetail" -> {

                            LogCalls_Debug.d("json", "groupchatdetail")




                            val responseFromJson: GroupChatResponse =
                                utils.getResponseFromJson(
                                    GroupChatResponse::class.java,
                                    responseObject
                                )

                            if (myChatDetailView != null) {
                                myChatDetailView!!.showGroupChatList(responseFromJson)


                            }


                        }

                        "chatreply","adminchatreply" -> {


                            LogCalls_Debug.d("json", "chatReply")


                            val responseFromJson: ChatDetailResponse =
                                utils.getResponseFromJson(
                                    ChatDetailResponse::class.java,
                                    responseObject
                                )

                            if (myChatDetailView != null) {
                                myChatDetailView!!.showReplyResponse(responseFromJson)
                            }


                        }

                        "reply" -> {


                            if (myChatDetailView != null) {
                                // Unlike the other branches, this one passes the raw JSONObject
                                // instead of a typed response.
                                myChatDetailView!!.showGroupReplyResponse(jsonObject)
                            }


                        }

                    }


                } else {
                    if (myChatDetailView != null) {

                        // A failed reply must carry a "message" string; otherwise getString
                        // throws.
                        myChatDetailView!!.showError(jsonObject.getString("message"))
                    }
                }


            } else {
                if (myChatDetailView != null) {

                    myChatDetailView!!.showError(jsonObject.getString("message"))
                }


            }


        }
    }

    /**
     * Failures reach the view, which hides the spinner and tells the user.
     */
    override fun onError() {
        if (myChatDetailView != null) {

            if (myChatDetailView != null) {
                // The message text is fixed here because onError receives no details.
                myChatDetailView!!.showError("Some thing went wrong")
            }
        }
    }

    override fun onFailure(t: Throwable) {

        if (myChatDetailView != null) {

            if (myChatDetailView != null) {
                // Passes the exception itself, so the view chooses what text to show.
                myChatDetailView!!.showFailureError(t)
            }
        }
    }

    override fun onDestroy() {
        // The model still holds this presenter as its listener; only the view is released.
        myChatDetailView = null
    }
}

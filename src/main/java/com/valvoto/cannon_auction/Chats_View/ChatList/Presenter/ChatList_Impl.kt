/*
 * Presents the chat list screen. Each request method shows the view's progress bar, except the
 * timer refresh, and then hands the call to ChatList_DataImpl. The model is built with this
 * object, so its results can come back to onSuccess, onError and onFailure. onSuccess turns the
 * reply into JSON and checks that success is "1.0". It then routes on the fucntion field to the
 * list, refresh, group-list or chat-start handling on the view. onDestroy nulls the view, so
 * replies that arrive later are dropped.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList.Presenter

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valvoto.cannon_auction.AppUtils.CommanResponseUtils
import com.valvoto.cannon_auction.Chats_View.ChatList.ChatListContracts
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.ChatList_DataImpl
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.ChatList_Response
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.ChatStartResponse
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.GroupChatList
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

import org.json.JSONObject

class ChatList_Impl(val mView: ChatListContracts.ChatListView?) : ChatListContracts.ChatListPresenter, OnFinishedListner {

    /**
     * Cleared by onDestroy; every callback checks it before touching the screen.
     */
    private var myChatListView: ChatListContracts.ChatListView? = null
    private var dataModel: ChatListContracts.ChatListModel

    init {
        myChatListView = mView
        // The presenter implements OnFinishedListner and is passed in here, which lets the model
        // report back to it.
        dataModel = ChatList_DataImpl(this)
    }


    /**
     * Offset and limit are passed through unchanged as strings.
     */
    override fun onWebApiCall(strOffSet: String, strLimit: String) {

        if (myChatListView != null) {
            myChatListView!!.showProgressbar()
        }
        dataModel.getWebApiCalled_getResponse(strOffSet, strLimit);
    }

    override fun onGroupWebApiCall(strOffSet: String, strLimit: String) {

        if (myChatListView != null) {
            myChatListView!!.showProgressbar()
        }
        dataModel.getGroupList_getResponse(strOffSet, strLimit);
    }

    override fun onDestroy() {
        myChatListView = null
    }

    /**
     * Shows no progress bar, unlike the other requests, so the periodic refresh leaves the screen
     * as it is.
     */
    override fun onTimerApi(strOffSet: String, strLimit: String, strRefreshtime: String) {
        dataModel.getTimerResponse(strOffSet, strLimit, strRefreshtime);
    }

    override fun chatStartWithAdmin(strUserId: String) {
        if (myChatListView != null) {
            myChatListView!!.showProgressbar()
        }
        dataModel.getChatStartWithAdminResponse(strUserId);
    }

    override fun chatStart(strVehicleBidderID: String) {
        if (myChatListView != null) {
            myChatListView!!.showProgressbar()
        }
        dataModel.getChatStartResponse(strVehicleBidderID);

    }

    override fun onSuccess(body: Any?) {
        if (myChatListView != null) {

            //Hide Progress
            if (myChatListView != null) {
                // Hidden before any parsing, so the bar is already gone if a later step throws.
                myChatListView!!.hideProgressbar()
            }

            // Gson writes the untyped body back to text so org.json can check its keys without a
            // typed model.
            val gson = Gson()
            val strGsonResponse = gson.toJson(body)
            val jsonObject = JSONObject(strGsonResponse)
            LogCalls_Debug.d("json", "onSuccess:jsonObject ${jsonObject}")
            val response: ChatList_Response?
            val timerResopnse: ChatList_Response

            val commanResponseUtils = CommanResponseUtils()
            // The same JSON text feeds every typed parse below.
            val json = commanResponseUtils.returnJsonFromResponse(body)


            // A reply with no success key updates nothing further.
            if (jsonObject.has("success")) {

                // Only the exact text "1.0" counts as success. Any other value, such as "1", goes
                // to the error branch.
                if (jsonObject.getString("success").equals("1.0")) {

                    // The key is read as spelled. If the key is missing, getString throws a
                    // JSONException.
                    if (jsonObject.getString("fucntion").equals("list")) {
                        response = commanResponseUtils.getResponseFromJson(ChatList_Response::class.java, json)
                        LogCalls_Debug.d("json", "onSuccess:response ${response}")

                        //set response
                        if (myChatListView != null) {
                            myChatListView!!.setChatListResponse(response)
                        }

                        //show Admin Spinner data
                        val arrAdminSpinnerData = dataModel.getAdminSpinnerData(response.adminlist)

                        //show Bidder Manager Data
                        val arrBidderManagerData = dataModel.getBidderManagerData(response.vehicles)

                        // Relies on the null check at the top of onSuccess and does not check
                        // again.
                        myChatListView!!.showAdminSpinnerData(arrAdminSpinnerData)
                        myChatListView!!.showBidderManagerData(arrBidderManagerData)


                    } else if (jsonObject.getString("fucntion").equals("refreshchat")) {

                        val gson2 = Gson() // Or use new GsonBuilder().create();
                        val jsonTree: JsonObject = gson2.toJsonTree(body).asJsonObject
                        CommanResponseUtils().returnJsonFromResponse(body)
                        LogCalls_Debug.d("json", "onSuccess: ${jsonTree}")

                        // Parsed into the full ChatList_Response, but only chatlists is passed to
                        // the view.
                        timerResopnse = gson2.fromJson(json, ChatList_Response::class.java)

                        if (myChatListView != null) {
                            myChatListView!!.showTimerResponse(timerResopnse.chatlists)
                        }
                    } else if (jsonObject.getString("fucntion").equals("grouplist")) {

                        val gson2 = Gson() // Or use new GsonBuilder().create();
                        val jsonTree: JsonObject = gson2.toJsonTree(body).asJsonObject
                        CommanResponseUtils().returnJsonFromResponse(body)
                        LogCalls_Debug.d("json", "onSuccess: ${jsonTree}")

                        val groupResponse: GroupChatList = gson2.fromJson(json, GroupChatList::class.java)

                        if (myChatListView != null) {
                            // groups must be present; a null list throws here.
                            myChatListView!!.showGroupChatResponse(groupResponse.groups!!)
                        }
                    } else {
                        // Every other fucntion value is read as a ChatStartResponse, and its
                        // thread id and user2reference go to the view.
                        val chatStartResponse = commanResponseUtils.getResponseFromJson(ChatStartResponse::class.java, json)
                        if (myChatListView != null) {
                            myChatListView!!.showChatResponse(chatStartResponse.threadid,chatStartResponse.user2reference)
                        }
                    }

                } else {
                    if (myChatListView != null) {
                        // When success is not "1.0", the reply must carry a message key.
                        myChatListView!!.showError(jsonObject.getString("message"))
                    }
                }
            }


        }
    }

    /**
     * Failures reach the view, which hides the progress bars and tells the user.
     */
    override fun onError() {
        if (myChatListView != null) {
            //Hide Progress
            if (myChatListView != null) {
                // A fixed message is sent, since no error detail comes with this callback.
                myChatListView!!.showError("Some thing went wrong")
            }
        }
    }

    /**
     * The Throwable is passed to the view unchanged.
     */
    override fun onFailure(t: Throwable) {
        if (myChatListView != null) {
            //Hide Progress
            if (myChatListView != null) {
                myChatListView!!.showFailureError(t)
            }
        }
    }
}

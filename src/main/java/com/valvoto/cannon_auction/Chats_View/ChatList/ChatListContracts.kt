/*
 * Holds the three interfaces of the chat list screen's view, presenter and model split. Each
 * presenter request method except onDestroy has a model counterpart with the same parameters, so a
 * presenter can sit between a view and a model. The view's callbacks take the response types and
 * the converted lists that the model builds. The progress callbacks let the view mark when work
 * starts and ends.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList

import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.AdminListType
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.Adminlist
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.BidderManagerType
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.ChatList_Response
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.Chatlists
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.GroupsItem
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.Vehicle

class ChatListContracts {
    interface ChatListView {
        fun showProgressbar()
        fun hideProgressbar()
        fun setChatListResponse(chatList: ChatList_Response)
        fun showTimerResponse(chatList: List<Chatlists>)
        fun showGroupChatResponse(groups: List<GroupsItem?>)
        /**
         * Takes the list built by ChatListModel.getAdminSpinnerData, so index 0 is the "Select"
         * placeholder.
         */
        fun showAdminSpinnerData(adminlist: ArrayList<AdminListType>)
        fun showBidderManagerData(vehicles: ArrayList<BidderManagerType>)
        /**
         * The arguments match the threadid and user2reference fields of ChatStartResponse.
         */
        fun showChatResponse(threadid: String, user2reference: String)
        fun showSuccess(string: String)
        fun showError(strError: String)
        fun showFailureError(t: Throwable)
    }

    interface ChatListPresenter {
        fun onDestroy()
        fun onWebApiCall(strOffSet: String, strLimit: String)
        /**
         * This has an empty default body, so implementers may leave it out, and calling it then
         * does nothing.
         */
        fun onGroupWebApiCall(strOffSet: String, strLimit: String) {}
        /**
         * strRefreshtime pairs with the refreshtime field returned in ChatList_Response.
         */
        fun onTimerApi(strOffSet: String, strLimit: String, strRefreshtime: String)
        fun chatStartWithAdmin(strUserId: String)
        fun chatStart(strVehicleBidderID: String)
    }

    interface ChatListModel {
        fun getWebApiCalled_getResponse(strOffSet: String, strLimit: String)
        fun getGroupList_getResponse(strOffSet: String, strLimit: String)
        fun getTimerResponse(strOffSet: String, strLimit: String, strRefreshtime: String)
        /**
         * This is pure conversion with no network call, and it returns the list directly rather
         * than through a listener.
         */
        fun getAdminSpinnerData(adminlist: List<Adminlist>): ArrayList<AdminListType>
        fun getBidderManagerData(vehicles: List<Vehicle>): ArrayList<BidderManagerType>
        fun getChatStartWithAdminResponse(strUserId: String)
        fun getChatStartResponse(strVehicleBidderID: String)
    }
}

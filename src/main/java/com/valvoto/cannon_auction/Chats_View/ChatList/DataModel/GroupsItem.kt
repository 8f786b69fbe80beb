/*
 * One entry in GroupChatList's groups list; every field is an optional string defaulting to null,
 * so a no-argument instance is valid.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList.DataModel

data class GroupsItem(

    val GroupName: String? = null,
    val GroupImage: String? = null,
    val UserImage:String?=null,
    val Messege: String? = null,
    val MessegeDate: String? = null,
    val DealerTitle: String? = null,
    val ChatGroupID: String? = null,
    val Name: String? = null
)

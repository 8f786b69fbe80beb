/*
 * Wraps a success code and a list of GroupsItem entries; every field defaults to null.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList.DataModel

data class GroupChatList
    (

    val success: Int? = null,
    val groups: List<GroupsItem?>? = null,
    val fucntion: String? = null
)

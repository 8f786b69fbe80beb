/*
 * Admin entry as parsed from ChatList_Response.adminlist.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList.DataModel

data class Adminlist(
    val Name: String,
    val UserID: String
)

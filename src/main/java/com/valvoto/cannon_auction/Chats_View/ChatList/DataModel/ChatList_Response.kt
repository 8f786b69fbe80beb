/*
 * Chat list payload, whose adminlist and vehicles lists feed the two converter methods.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList.DataModel

data class ChatList_Response(
    val adminlist: List<Adminlist>,
    val chatlists: List<Chatlists>,
    val fucntion: String,
    val refreshtime: String,
    val success: Int,
    val total: Int,
    val vehicles: List<Vehicle>
)

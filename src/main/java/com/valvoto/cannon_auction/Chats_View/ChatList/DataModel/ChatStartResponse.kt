/*
 * Reply to a chat-start request, supplying the values showChatResponse expects.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList.DataModel

data class ChatStartResponse(
    val message: String,
    val success: Int,
    val threadid: String,
    val user2reference: String
)

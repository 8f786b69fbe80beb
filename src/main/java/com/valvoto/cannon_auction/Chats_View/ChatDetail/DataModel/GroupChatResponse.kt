/*
 * Group chat detail reply: its message list, a success code and a fucntion string.
 */
package com.valvoto.cannon_auction.Chats_View.ChatDetail.DataModel

data class GroupChatResponse(
	val chatlist: List<ChatlistItem>? = null,
	val success: Int? = null,
	val fucntion: String? = null
)

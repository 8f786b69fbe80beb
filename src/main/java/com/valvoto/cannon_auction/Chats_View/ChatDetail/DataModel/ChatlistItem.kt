/*
 * One group chat message row. Every field is nullable and defaults to null, so an item can be
 * built with any subset of fields. The key names keep the server's Messege spelling.
 */
package com.valvoto.cannon_auction.Chats_View.ChatDetail.DataModel

data class ChatlistItem(
		val User1Name: String? = null,
	val UpdatedDate: Any? = null,
	val User1Image: String? = null,
	val Messege: String? = null,
	val isRead: String? = null,
	val MessegeDate: String? = null,
	val AddedDate: String? = null,
	val UpdatedBy: Any? = null,
	val MessegeID: String? = null,
	val UserID: String? = null,
	val User1Phone: String? = null,
	val AddedBy: Any? = null,
		val ChatGroupID: String? = null
)

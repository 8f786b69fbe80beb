/*
 * Server reply carrying a chat thread's messages plus status fields.
 */
package com.valvoto.cannon_auction.Chats_View.ChatDetail.Presenter.DataModel

data class ChatDetailResponse(
    val chats: List<Chat>,
    val fucntion: String,
    val success: Int,
    val message_id: String
)

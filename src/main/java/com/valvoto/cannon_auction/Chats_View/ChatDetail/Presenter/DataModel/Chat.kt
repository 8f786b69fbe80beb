/*
 * Holds one chat message row: its thread, message id, text, both users' names, images and read
 * flags. Fields typed Any accept whatever JSON type arrives for them.
 */
package com.valvoto.cannon_auction.Chats_View.ChatDetail.Presenter.DataModel

data class Chat(
    val AdminManagerID: String,
    val BidderID: String,
    val User1Image: String,
    val User1Phone: Any,
    val User2Image: String,
    val User2Name: String,
    val User2Phone: Any,
    val device_type: String,
    val message: String,
    val message_id: String,
    val phone_no: Any,
    val status: Any,
    val threadid: String,
    val timestamp: String,
    val upload_img: Any,
    val user1: String,
    val user1Name: String,
    val user1read: String,
    val user2: String,
    val user2read: String,
    val user2reference: String,
    val user_id: Any
)

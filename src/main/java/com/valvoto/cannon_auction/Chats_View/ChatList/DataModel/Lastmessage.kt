/*
 * Data holder for a last message: its text, timestamp, device type and user fields.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList.DataModel

data class Lastmessage(
    val User1Image: String,
    val User1Phone: Any,
    val device_type: String,
    val message: String,
    val timestamp: String,
    val user1Name: String,
    val user2reference: String
)

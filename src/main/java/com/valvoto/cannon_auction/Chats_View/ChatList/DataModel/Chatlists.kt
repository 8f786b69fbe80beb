/*
 * Immutable record of one chat entry: vehicle details, two users' names, images and phones, the
 * last message, and unread and total counts.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList.DataModel

/**
 * No field is nullable, so each must be supplied, while counts and timestamp stay text and both
 * phone fields accept any type.
 */
data class Chatlists(
    val GroupID: String,
    val Make: String,
    val Model: String,
    val User1Image: String,
    val User1Phone: Any,
    val User2Image: String,
    val User2Name: String,
    val User2Phone: Any,
    val VIN: String,
    val VehYear: String,
    val device_type: String,
    val lastmessage: Lastmessage,
    val threadid: String,
    val timestamp: String,
    val title: String,
    val totalUnread: String,
    val totalmessage: String,
    val user1Name: String,
    val user2reference:String
)

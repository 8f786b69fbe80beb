/*
 * Gson model for the reply to a bidder status change or delete request.
 */
package com.valvoto.cannon_auction.BidderList.Model

data class BidderChangeStatus(
    val message: String,
    val fucntion: String,
    val success: Int
)

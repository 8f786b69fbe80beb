/*
 * Gson model for the bidder list reply, where success equal to 1 is logged as success.
 */
package com.valvoto.cannon_auction.BidderList.Model

data class BidderListResponse(
    val bidders: List<Bidder>,
    val success: Int,
    val total_bidders: Int
)

/*
 * Holds the parsed add-bidder reply; success 1 marks acceptance.
 */
package com.valvoto.cannon_auction.AddNewBidder.Model

data class AddBidderResponse(
    val bidderinfo: Bidderinfo,
    val message: String,
    val success: Int
)

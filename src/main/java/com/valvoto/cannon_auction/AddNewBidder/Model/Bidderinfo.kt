/*
 * Holds the bidder record inside an add-bidder reply. Its property names mirror the request's part
 * names, and Address has no fixed type.
 */
package com.valvoto.cannon_auction.AddNewBidder.Model

data class Bidderinfo(
    val Address: Any,
    val BidderID: String,
    val BidderStatus: String,
    val CityName: String,
    val CompanyName: String,
    val Email: String,
    val FirstName: String,
    val GroupID: String,
    val LastName: String,
    val Phone: String,
    val StateID: String,
    val UserImage: String,
    val Zip: String
)

package com.valvoto.cannon_auction.BidderList.Model

/**
 * One bidder row as parsed from the bidder list response. BidderStatus is a var so the shown
 * status can be flipped after a status change without rebuilding the object.
 */
data class Bidder(

	val Address: Any,
	val BidderID: String,
	var BidderStatus: String,
	val CityName: String,
	val CompanyName: String,
	val Email: String,
	val FirstName: String,
	val GroupID: String,
	val LastName: String,
	val Phone: String,
	val StateID: String,
	val Zip: String,
	val Pass:String,
	val UserImage:String
)

/*
 * Gson model for one bidder record in the bidder list reply, mapping the server's capitalised JSON
 * keys onto Kotlin properties.
 */
package com.valvoto.cannon_auction.BidderList.Model

import com.google.gson.annotations.SerializedName

/**
 * address is typed Any, so Gson fills it with whatever JSON value arrives; bidderStatus is
 * compared against "1" when the status is toggled.
 */
data class Bidder(

	@SerializedName("Address") val address: Any,
	@SerializedName("BidderID") val bidderID: String,
	@SerializedName("BidderStatus") var bidderStatus: String,
	@SerializedName("CityName") val cityName: String,
	@SerializedName("CompanyName") val companyName: String,
	@SerializedName("Email") val email: String,
	@SerializedName("FirstName") val firstName: String,
	@SerializedName("GroupID") val groupID: String,
	@SerializedName("LastName") val lastName: String,
	@SerializedName("Phone") val phone: String,
	@SerializedName("StateID") val stateID: String,
	@SerializedName("Zip") val zip: String,
	@SerializedName("Pass") val pass:String,
	@SerializedName("UserImage") val userImage:String
)

/*
 * Plain data holder for a vehicle: make, model, year, VIN and bidder ID, all strings.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList.DataModel

data class Vehicle(
    val Make: String,
    val Model: String,
    val Name: String,
    val VIN: String,
    val VehYear: String,
    val VehicleBidderID: String
)

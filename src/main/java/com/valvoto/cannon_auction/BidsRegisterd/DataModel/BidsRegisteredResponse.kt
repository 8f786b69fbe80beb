/*
 * Mirrors a bids-registered reply: success flag, message, total and vehicles.
 */
package com.valvoto.cannon_auction.BidsRegisterd.DataModel

data class BidsRegisteredResponse(
    val success: Int,
    val message: String,
    val total: Int,
    val vehicles: List<Vehicle>
)

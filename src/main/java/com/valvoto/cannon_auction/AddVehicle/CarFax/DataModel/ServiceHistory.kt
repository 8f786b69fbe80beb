/*
 * Holds one service record: its date, odometer reading, text lines and type.
 */
package com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel

data class ServiceHistory(
    val displayDate: String,
    val odometer: String,
    val text: List<String>,
    val type: String
)

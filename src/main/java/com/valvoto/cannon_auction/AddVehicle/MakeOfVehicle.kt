package com.valvoto.cannon_auction.AddVehicle

/**
 * Vehicle make with its name and ID, both kept as strings.
 */
data class MakeOfVehicle(
    val Make: String,
    val MakeID: String
)

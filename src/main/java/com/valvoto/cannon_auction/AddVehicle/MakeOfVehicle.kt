/*
 * Gson model holding one vehicle make name and its ID.
 */
package com.valvoto.cannon_auction.AddVehicle

import com.google.gson.annotations.SerializedName

data class MakeOfVehicle(
    @SerializedName("Make") val make: String,
    @SerializedName("MakeID") val makeID: String
)

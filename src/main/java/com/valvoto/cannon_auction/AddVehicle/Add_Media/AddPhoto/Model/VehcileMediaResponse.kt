/*
 * Media listing result: a list of Image entries and an integer success flag.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Model

data class VehcileMediaResponse(
    val images: List<Image>,
    val success: Int
)

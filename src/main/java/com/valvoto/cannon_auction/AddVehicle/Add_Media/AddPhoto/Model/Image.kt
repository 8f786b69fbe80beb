/*
 * One media entry: an ImageID and a thumnail value, both strings.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Model

data class Image(
    val ImageID: String,
    val thumnail: String
)

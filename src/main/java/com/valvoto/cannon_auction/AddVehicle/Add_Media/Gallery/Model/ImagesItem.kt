/*
 * One image entry; each field matches its JSON key name exactly.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.Gallery.Model

data class ImagesItem(

	val ImageID: String? = null,

	val thumnail: String? = null,

	val ImageOf: String? = null
)

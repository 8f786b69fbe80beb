/*
 * Media counts for each vehicle view in the gallery reply; each one stays null when its key is
 * absent.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.Gallery.Model

data class Imagevideocount(

	val rear: Int? = null,

	val frontInterior: Int? = null,

	val driverSide: Int? = null,

	val front: Int? = null,

	val rearInterior: Int? = null,

	val passengerSide: Int? = null,

	val dashboard: Int? = null,

	val tires: Int? = null
)

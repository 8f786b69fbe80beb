package com.valvoto.cannon_auction.AddVehicle.Model

 /**
  * Totals and per-angle counts arrive alongside the new VehicleID.
  */
 data class VehicleAddedResponse(
  val VehicleID: Int,
  val categoryimagecount: Int,
  val imagevideocount: Imagevideocount,
  val message: String,
  val success: Int,
  val total_image: Int,
  val total_video: Int
 )

/*
 * Carries the result of adding a vehicle: its ID, a message, a success code, image and video
 * totals, and the per-view counts in Imagevideocount.
 */
package com.valvoto.cannon_auction.AddVehicle.Model

import com.google.gson.annotations.SerializedName

 data class VehicleAddedResponse(
  @SerializedName("VehicleID") val vehicleID: Int,
  val categoryimagecount: Int,
  val imagevideocount: Imagevideocount,
  val message: String,
  val success: Int,
  val total_image: Int,
  val total_video: Int
 )

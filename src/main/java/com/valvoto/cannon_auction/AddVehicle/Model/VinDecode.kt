/*
 * Holds a decoded VIN's make, model and year, the matching SpecifixMakeModel entries, a success
 * code, and the integer fields isMake and modelindex.
 */
package com.valvoto.cannon_auction.AddVehicle.Model

import com.google.gson.annotations.SerializedName

 data class VinDecode(
  val Make: String,
  @SerializedName("MakeID") val makeID: String,
  val Model: String,
  @SerializedName("ModelYear") val modelYear: String,
  @SerializedName("SpecifixModels") val specifixModels: List<SpecifixMakeModel>,
  val isMake: Int,
  val modelindex: Int,
  val success: Int,
  val vin: String
)

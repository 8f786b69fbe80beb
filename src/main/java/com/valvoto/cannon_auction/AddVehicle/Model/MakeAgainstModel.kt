/*
 * Wraps a response that carries a success code and a list of SpecifixMakeModel entries.
 */
package com.valvoto.cannon_auction.AddVehicle.Model

import com.google.gson.annotations.SerializedName

 data class MakeAgainstModel(
  @SerializedName("SpecifixModels") val specifixModels: List<SpecifixMakeModel>,
  val success: Int
 )

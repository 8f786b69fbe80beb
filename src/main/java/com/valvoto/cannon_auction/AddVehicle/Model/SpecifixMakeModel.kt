/*
 * Pairs a model name and model ID with the ID of the make they belong to.
 */
package com.valvoto.cannon_auction.AddVehicle.Model

import com.google.gson.annotations.SerializedName

 data class SpecifixMakeModel(
  val MakeID: String,
  @SerializedName("Model") val model: String,
  @SerializedName("ModelID") val modelID: String
)

/*
 * Has the same three string fields as SpecifixMakeModel, but no Gson name annotations.
 */
package com.valvoto.cannon_auction.AddVehicle.Model

 data class SpecifixModel(
  val MakeID: String,
  val Model: String,
  val ModelID: String
)

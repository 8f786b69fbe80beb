package com.valvoto.cannon_auction.AddVehicle.Model

 /**
  * Both IDs are Strings, so they are compared as text.
  */
 data class SpecifixMakeModel(
  val MakeID: String,
  val Model: String,
  val ModelID: String
)

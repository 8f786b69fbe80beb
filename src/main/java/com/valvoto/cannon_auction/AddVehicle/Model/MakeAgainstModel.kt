package com.valvoto.cannon_auction.AddVehicle.Model

 /**
  * Wraps the model list with a success flag kept as an Int.
  */
 data class MakeAgainstModel(
  val SpecifixModels: List<SpecifixMakeModel>,
  val success: Int
 )

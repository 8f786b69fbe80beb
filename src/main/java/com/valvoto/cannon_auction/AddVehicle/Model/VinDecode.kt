package com.valvoto.cannon_auction.AddVehicle.Model

 /**
  * Decoded VIN fields; SpecifixModels reuses SpecifixMakeModel, and ModelYear stays a String.
  */
 data class VinDecode(
  val Make: String,
  val MakeID: String,
  val Model: String,
  val ModelYear: String,
  val SpecifixModels: List<SpecifixMakeModel>,
  val isMake: Int,
  val modelindex: Int,
  val success: Int,
  val vin: String
)

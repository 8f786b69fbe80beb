package com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel

/**
 * Descriptive vehicle fields, including how many service records exist.
 */
data class VehicleInformation(
    val BodyType: String,
    val DriveLine: String,
    val EngineInfo: String,
    val Make: String,
    val Model: String,
    val NumberOfServiceRecords: Int,
    val VIN: String,
    val VehYear: String
)

package com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel

/**
 * Top-level response holding the vehicle details, service categories and service history for one
 * VIN.
 */
data class CarFaxResponse(
    val ServiceCategories: List<ServiceCategory>,
    val ServiceHistory: List<ServiceHistory>,
    val VIN: String,
    val VehicleInformation: VehicleInformation,
    val fucntion: String,
    val success: Int
)

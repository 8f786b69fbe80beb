package com.valvoto.cannon_auction.AddVehicle

/**
 * success is an integer flag rather than a Boolean.
 */
data class AddVehicleCreateResponse(
    val MakeOfVehicles: List<MakeOfVehicle>,
    val VehicleDropDowns: List<VehicleDropDown>,
    val dealers: List<Dealer>,
    val success: Int)

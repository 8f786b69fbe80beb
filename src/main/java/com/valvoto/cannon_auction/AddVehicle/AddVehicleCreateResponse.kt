/*
 * Gson-mapped response with makes, dropdown fields and dealers; dealers and success use their own
 * property names as JSON keys.
 */
package com.valvoto.cannon_auction.AddVehicle

import com.google.gson.annotations.SerializedName

data class AddVehicleCreateResponse(
    @SerializedName("MakeOfVehicles") val makeOfVehicles: List<MakeOfVehicle>,
    @SerializedName("VehicleDropDowns") val vehicleDropDowns: List<VehicleDropDown>,
    val dealers: List<Dealer>,
    val success: Int)

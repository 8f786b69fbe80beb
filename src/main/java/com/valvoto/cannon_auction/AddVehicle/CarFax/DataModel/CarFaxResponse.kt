/*
 * Holds the top-level service-history report that Gson parses; capitalized JSON keys map through
 * SerializedName, while VIN, fucntion and success match by field name.
 */
package com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel

import com.google.gson.annotations.SerializedName

data class CarFaxResponse(
    @SerializedName("ServiceCategories") val serviceCategories: List<ServiceCategory>,
    @SerializedName("ServiceHistory") val serviceHistory: List<ServiceHistory>,
    val VIN: String,
    @SerializedName("VehicleInformation") val vehicleInformation: VehicleInformation,
    val fucntion: String,
    val success: Int
)

/*
 * Describes the reported vehicle; most JSON keys map through SerializedName, EngineInfo and VIN
 * match by field name, and only numberOfServiceRecords is numeric.
 */
package com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel

import com.google.gson.annotations.SerializedName

data class VehicleInformation(
    @SerializedName("BodyType") val bodyType: String,
    @SerializedName("DriveLine") val driveLine: String,
    val EngineInfo: String,
    @SerializedName("Make") val make: String,
    @SerializedName("Model") val model: String,
    @SerializedName("NumberOfServiceRecords") val numberOfServiceRecords: Int,
    val VIN: String,
    @SerializedName("VehYear") val vehYear: String
)

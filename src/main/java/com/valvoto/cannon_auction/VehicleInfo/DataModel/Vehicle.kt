/*
 * Holds one vehicle record with its bid details and VehicleDropdown entries, filled from JSON by
 * Gson. Annotated properties read the capitalised key given in @SerializedName, while VIN,
 * thumnail and vehicle_dropdown read keys spelled exactly like the property.
 */
package com.valvoto.cannon_auction.VehicleInfo.DataModel

import com.google.gson.annotations.SerializedName

/**
 * Any-typed properties accept whatever JSON value arrives: Double for numbers, String for strings,
 * or a map for objects. Only vehicleStatus, firstAmount and lastAmount are var and can change
 * after parsing.
 */
data class Vehicle(
    @SerializedName("Name") val name: String,
    @SerializedName("VehicleBidderID") val vehicleBidderID: String,
    @SerializedName("DealerTitle") val dealerTitle: String,
    @SerializedName("AddedDate") val addedDate: String,
    @SerializedName("BidExpiryDate") val bidExpiryDate: Any,
    @SerializedName("BidAmount") val bidAmount: Any,
    @SerializedName("ReBidAmount") val reBidAmount: Any,
    @SerializedName("EngineSize") val engineSize: String,
    @SerializedName("GroupID") val groupID: String,
    @SerializedName("IsDeleted") val isDeleted: Any,
    @SerializedName("Make") val make: String,
    @SerializedName("MakeID") val makeID: String,
    @SerializedName("Mileage") val mileage: String,
    @SerializedName("Model") val model: String,
    @SerializedName("ModelID") val modelID: String,
    @SerializedName("OverAllVehicle") val overAllVehicle: String,
    @SerializedName("Rating") val rating: String,
    @SerializedName("TestDrive") val testDrive: String,
    val VIN: String,
    @SerializedName("VehYear") val vehYear: String,
    @SerializedName("VehicleID") val vehicleID: String,
    @SerializedName("VehicleStatus") var vehicleStatus: String,
    @SerializedName("FirstAmount") var firstAmount: String,
    @SerializedName("LastAmount") var lastAmount: String,

    val thumnail: String ,
    val vehicle_dropdown: List<VehicleDropdown>
)

package com.valvoto.cannon_auction.BidsRegisterd.DataModel

import com.google.gson.annotations.SerializedName

/**
 * One row of the bid lists: the bidder's bid on a vehicle, with the vehicle's own fields. Its Gson
 * JSON opens the vehicle detail too, so it keeps the server's capitalised keys.
 */
data class Vehicle(
    @SerializedName("VehicleID") val vehicleID: String,
    @SerializedName("VehicleBidderID") val vehicleBidderID: String?,
    @SerializedName("FirstName") val firstName: String?,
    @SerializedName("LastName") val lastName: String?,
    @SerializedName("CompanyName") val companyName: String?,
    @SerializedName("CityName") val cityName: String?,
    @SerializedName("UserImage") val userImage: String?,
    @SerializedName("Name") val name: String?,
    @SerializedName("DealerTitle") val dealerTitle: String?,
    @SerializedName("Make") val make: String?,
    @SerializedName("Model") val model: String?,
    @SerializedName("VehYear") val vehYear: String?,
    val VIN: String?,
    @SerializedName("Mileage") val mileage: String?,
    @SerializedName("EngineSize") val engineSize: String?,
    @SerializedName("TestDrive") val testDrive: String?,
    @SerializedName("OverAllVehicle") val overAllVehicle: String?,
    @SerializedName("Rating") val rating: String?,
    @SerializedName("BidAmount") val bidAmount: Any?,
    @SerializedName("ReBidAmount") val reBidAmount: Any?,
    @SerializedName("Status") val status: String,
    val vehicle_dropdown: List<VehicleDropdown>?
)

package com.valvoto.cannon_auction.VehicleInfo.DataModel

/**
 * Most fields are Strings, while BidExpiryDate, BidAmount, ReBidAmount and IsDeleted are typed
 * Any, so callers must check their runtime type before use. VehicleStatus, FirstAmount and
 * LastAmount are var, so instances can change after creation.
 */
data class Vehicle(
    val Name: String,
    val VehicleBidderID: String,
    val DealerTitle: String,
    val AddedDate: String,
    val BidExpiryDate: Any,
    val BidAmount: Any,
    val ReBidAmount: Any,
    val EngineSize: String,
    val GroupID: String,
    val IsDeleted: Any,
    val Make: String,
    val MakeID: String,
    val Mileage: String,
    val Model: String,
    val ModelID: String,
    val OverAllVehicle: String,
    val Rating: String,
    val TestDrive: String,
    val VIN: String,
    val VehYear: String,
    val VehicleID: String,
    var VehicleStatus: String,
    var FirstAmount: String,
    var LastAmount: String,

    val thumnail: String ,
    val vehicle_dropdown: List<VehicleDropdown>
)

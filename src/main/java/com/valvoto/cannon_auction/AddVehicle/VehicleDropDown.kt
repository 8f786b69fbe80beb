package com.valvoto.cannon_auction.AddVehicle

/**
 * Drop-down field with its label, ID and the list of values offered.
 */
data class VehicleDropDown(
    val FieldValue: List<String>,
    val ID: String,
    val LabelText: String
)

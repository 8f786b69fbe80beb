/*
 * One labelled value for a vehicle, read from JSON keys spelled exactly like these properties.
 */
package com.valvoto.cannon_auction.VehicleInfo.DataModel

data class VehicleDropdown(
    val FieldValue: String,
    val ID: String,
    val LabelText: String,
    val VehicleID: String,
    val LabelIcon: String
)

/*
 * Holds one vehicle entry's field value, id, label text and icon.
 */
package com.valvoto.cannon_auction.BidsRegisterd.DataModel

data class VehicleDropdown(
    val FieldValue: String,
    val ID: String,
    val LabelText: String,
    val VehicleID: String,
    val LabelIcon: String
)

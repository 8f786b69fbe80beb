/*
 * Gson model of one dropdown field: label, option values, and ID, mapped by property name.
 */
package com.valvoto.cannon_auction.AddVehicle

import com.google.gson.annotations.SerializedName

data class VehicleDropDown(
    @SerializedName("FieldValue") val fieldValue: List<String>,
    val ID: String,
    @SerializedName("LabelText") val labelText: String
)

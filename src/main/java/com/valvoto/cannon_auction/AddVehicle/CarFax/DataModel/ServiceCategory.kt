/*
 * Pairs a service name with the date it was last done, as strings.
 */
package com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel

data class ServiceCategory(
    val dateOfLastService: String,
    val serviceName: String
)

/*
 * Response model for a vehicle list, carrying a success flag, bidder count, vehicles and message.
 */
package com.valvoto.cannon_auction.VehicleInfo.DataModel

data class MyVehicleResponse(val success :Int,
                             val total_bidders :Int,
                             val vehicles :List<Vehicle>,
                             val message :String)

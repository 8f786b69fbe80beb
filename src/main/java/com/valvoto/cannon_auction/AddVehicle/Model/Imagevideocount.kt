/*
 * Holds one integer count for each vehicle view, from dashboard to tires, as a plain value object.
 */
package com.valvoto.cannon_auction.AddVehicle.Model

 data class Imagevideocount(
  val dashboard: Int,
  val driver_side: Int,
  val front: Int,
  val front_interior: Int,
  val passenger_side: Int,
  val rear: Int,
  val rear_interior: Int,
  val tires: Int
 )

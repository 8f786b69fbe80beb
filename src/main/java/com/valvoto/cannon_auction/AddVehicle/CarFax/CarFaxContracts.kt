/*
 * Declares an empty class with no members.
 */
package com.valvoto.cannon_auction.AddVehicle.CarFax

class CarFaxContracts

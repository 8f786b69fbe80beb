/*
 * Holds the string keys that the vehicle list screen uses.
 */
package com.valvoto.cannon_auction.VehicleInfo

object MyVehiclesConstant {
    const val CAR_FAX_JSON = "carfax_json"
    const val BIDDER_INVITE = "BIDDER_INVITE"
    const val BIDS_REGISTERED_JSON = "bidsreg_json"
}

/*
 * Holds one string key named for the bids-registered JSON.
 */
package com.valvoto.cannon_auction.BidsRegisterd

object BidsRegesteredConstant {
    const val BIDS_REGISTERED_JSON = "bidsreg_json"
}

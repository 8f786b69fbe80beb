/*
 * Gson model pairing a dealer ID with its display title.
 */
package com.valvoto.cannon_auction.AddVehicle

import com.google.gson.annotations.SerializedName

data class Dealer(
    @SerializedName("DealerID") var dealerID: String,
    @SerializedName("DealerTitle") var dealerTitle: String
)

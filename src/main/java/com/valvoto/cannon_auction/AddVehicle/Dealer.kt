package com.valvoto.cannon_auction.AddVehicle

/**
 * Dealer entry with its ID and display title, both kept as strings.
 */
data class Dealer(
    var DealerID: String,
    var DealerTitle: String
)

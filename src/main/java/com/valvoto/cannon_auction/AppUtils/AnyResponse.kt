package com.valvoto.cannon_auction.AppUtils

/** The status part of any reply: success 1 and a message for the user. */
data class AnyResponse(
    val success: Int,
    val message: String
)

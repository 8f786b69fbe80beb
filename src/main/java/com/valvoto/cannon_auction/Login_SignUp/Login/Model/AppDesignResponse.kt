/*
 * Pairs the app design settings with the reply's integer success value.
 */
package com.valvoto.cannon_auction.Login_SignUp.Login.Model

data class AppDesignResponse(
    val appdesignsetting: Appdesignsetting,
    val success: Int
)

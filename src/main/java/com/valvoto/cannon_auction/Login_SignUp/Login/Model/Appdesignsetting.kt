/*
 * Carries app color settings, plus group and bidder IDs, as strings.
 */
package com.valvoto.cannon_auction.Login_SignUp.Login.Model

data class Appdesignsetting(
    val AndroidBackgrounColor: Any,
    val AndroidButtonColor: Any,
    val AndroidButtonTextColor: Any,
    val AndroidLoginButtonColor: Any,
    val AndroidTextColor: Any,
    val AppBackgrounColor: String,
    val AppButtonColor: String,
    val AppButtonTextColor: String,
    val AppTextColor: String,
    val GroupID: String,
    val LoginButtonColor: String,
    val WholeSaleBidderID: String
)

/*
 * Groups fixed string values used as keys or names by the login code.
 */
package com.valvoto.cannon_auction.Login_SignUp.Login

object LoginConstant {
    const val APP_DESIGN: String="app_design"
    const val Authorization: String="Authorization"
    const val LOGIN_RESPONSE: String="login_response"
    const val strName: String="dashboardName"
}

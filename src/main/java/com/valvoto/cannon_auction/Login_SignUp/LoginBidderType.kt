/*
 * Turns the stored login response's bidderType into a role name. "1" gives admin, "2" gives
 * manager, and any other value gives bidder.
 */
package com.valvoto.cannon_auction.Login_SignUp

import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse

object LoginBidderType {
    const val ADMIN = "admin"
    const val MANAGER = "manager"
    const val BIDDER = "bidder"
    /** The role that getLoggedinBidderType() gives, read as a property. */
    val loggedinBidderType: String
        @JvmName("loggedinBidderType") get() = getLoggedinBidderType()

    /**
     * Reads the "login_response" model from preferences on every call, so the property and the
     * function always reflect the latest stored login.
     */
    fun getLoggedinBidderType(): String {
        val loginModel = Prefs_Operation.getModelPref("login_response", LoginResponse::class.java)
        return if (loginModel.bidderType == "1") {
            ADMIN
        } else if (loginModel.bidderType == "2") {
            MANAGER
        }else{
            BIDDER
        }
    }
}

/*
 * Holds mutable app-wide values for navigation state, a toggle, a colour and the theme resource.
 */
package com.valvoto.cannon_auction.Login_SignUp

import com.valvoto.cannon_auction.R

object Constant {
    var nav_clicked = 0
    var isToggle = true
    var color=-622815
    var theme= R.style.Theme_CannonWholesale
    var isNavClicked=false
}

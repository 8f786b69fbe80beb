package com.valvoto.cannon_auction.AppUtils

import android.app.Activity

/** The list screens' keyboard closer: hides the soft keyboard of the given activity, if any. */
class Keyboard_Close(private val activity: Activity?) {
    fun keyboard_Close_Down() {
        activity?.let { KeyboardClose.keyboard_Close_Down(it) }
    }
}

package com.valvoto.cannon_auction.AppUtils

import android.app.Activity

/** The class form of KeyboardClose, built with the screen's activity. */
class Keyboard_Close(private val activity: Activity?) {
    fun keyboard_Close_Down() {
        // With a null activity the call does nothing.
        activity?.let { KeyboardClose.keyboard_Close_Down(it) }
    }
}

package com.valvoto.cannon_auction.AppUtils

import android.app.Activity

/** Hides the soft keyboard of a screen; the list screens call it before a search. */
class Keyboard_Close(private val activity: Activity?) {
    fun keyboard_Close_Down() {
        activity?.let { KeyboardClose.keyboard_Close_Down(it) }
    }
}

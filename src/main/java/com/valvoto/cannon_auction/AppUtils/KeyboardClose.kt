/*
 * Hides the soft keyboard using the focused view's window token. When nothing has focus it returns
 * without doing anything.
 */
package com.valvoto.cannon_auction.AppUtils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardClose {
    fun keyboard_Close_Down(activity: Activity) {
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

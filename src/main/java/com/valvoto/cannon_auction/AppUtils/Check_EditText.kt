package com.valvoto.cannon_auction.AppUtils

import android.app.Activity
import android.view.WindowManager
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/** Puts a field's error on its TextInputLayout and focuses the field, for screens without their own checkUserame. */
class Check_EditText(private val activity: Activity) {
    fun checkUserame(editext: EditText, textInputLayout: TextInputLayout, strMsg: String) {
        textInputLayout.error = strMsg
        // The keyboard is forced open only when the field takes focus. Otherwise just the error
        // shows.
        if (editext.requestFocus()) {
            activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }
}

package com.valvoto.cannon_auction.AppUtils

import android.app.Activity
import android.view.WindowManager

/**
 * Blocks touches on the activity's window while an upload runs, and lets them through again.
 */
class Enable_Disable_Interacation(private val activity: Activity) {

    /**
     * Each disable needs a matching enable, or the window ignores touches from then on.
     */
    fun disble_userInteraction() {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    fun enable_UserInteraction() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}

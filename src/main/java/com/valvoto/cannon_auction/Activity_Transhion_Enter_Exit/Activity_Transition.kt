package com.valvoto.cannon_auction.Activity_Transhion_Enter_Exit

import android.app.Activity
import android.transition.Fade

/** Sets the window's enter and exit transitions, which MainActivity's scene transition uses. */
class Activity_Transition(private val activity: Activity) {
    /**
     * Fade on both sides makes this window fade in when it opens and fade out when it leaves.
     */
    fun transition_Acivity() {
        activity.window.enterTransition = Fade()
        activity.window.exitTransition = Fade()
    }
}

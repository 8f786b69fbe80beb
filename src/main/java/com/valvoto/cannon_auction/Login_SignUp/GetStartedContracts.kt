/*
 * Defines the view and presenter roles for the get-started screen. The presenter loads the app
 * design and, on a button click, asks the view to navigate; onDestroy lets the presenter drop its
 * view.
 */
package com.valvoto.cannon_auction.Login_SignUp

import android.app.Activity
import android.view.Window
import android.widget.Button
import android.widget.TextView
import net.bohush.geometricprogressview.GeometricProgressView

interface GetStartedContracts {
    interface GetStartedView {
        fun setNavigation()
    }

    interface GetStartedPresenter {
        /**
         * The five-argument form also updates these views; the no-argument form only fetches and
         * stores the design.
         */
        fun getAppDesign(
            activity: Activity,
            progressBar: GeometricProgressView,
            btngetStarted: Button,
            window: Window,
            tvtitle: TextView
        )

        fun getAppDesign()
        fun onbtnClick()
        fun onDestroy()
    }
}

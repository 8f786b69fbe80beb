/*
 * Converts dp to pixels by multiplying by screen density and truncating: 10 dp at density 2.75
 * gives 27.
 */
package com.valvoto.cannon_auction.Camera_Custom

import android.app.Activity

class Get_Dp(private var activity: Activity?) {

     fun getDp(dp: Int): Int {
        val resources = this.activity!!.resources
        val metrics = resources.displayMetrics
        return (dp * metrics.density).toInt()
    }
}

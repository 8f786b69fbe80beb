/*
 * Declares a settings view contract whose one callback fills its recycler view data.
 */
package com.valvoto.cannon_auction.Settings

interface SettingView {
    fun setRecyclerViewData()
}

/*
 * Map keys for dashboard tile data; Dashboard reads strName to choose navigation.
 */
package com.valvoto.cannon_auction.Dashboard

object DashBoardConstant {
    const val strName = "dashboardName"
    const val strImage = "dashboardImage"
    const val REBID_COUNT = "rebid_count"
    const val NEW_BIDCOUNT = "new_bidcount"
    const val INCOMPLETE_COUNT = "incomplete_count"
}

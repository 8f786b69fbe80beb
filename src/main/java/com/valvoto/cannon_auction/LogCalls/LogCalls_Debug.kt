/*
 * Sends debug log lines to Android's Log, dropping any call whose message is null.
 */
package com.valvoto.cannon_auction.LogCalls

import android.util.Log

object LogCalls_Debug {
    const val TAG = "json"
    fun d(tag: String?, msg: String?) {
        if (msg != null) {
            Log.d(tag, msg)
        }
    }
}

/*
 * Reports a call's end: success with body, failure with throwable, or error.
 */
package com.valvoto.cannon_auction.Network_Stuff

interface OnFinishedListner {
    fun onSuccess(body: Any?)
    fun onFailure(t: Throwable)
    fun onError()
}

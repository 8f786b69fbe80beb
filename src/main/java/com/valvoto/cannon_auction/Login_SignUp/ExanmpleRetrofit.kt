/*
 * Enqueues any Retrofit call and passes the body of a successful response to the listener's
 * onSuccess. Replies that are not successful and failed calls are only logged, so the listener is
 * not told about them.
 */
package com.valvoto.cannon_auction.Login_SignUp

import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExanmpleRetrofit {
    /**
     * loginResponse: This Function calls is getting login response from Web api
     * @param call
     * @param strName
     * @param strPassword
     * @param finishedListner
     * @param <T>
     */
    fun <T> getLoginResponse(
        call: Call<T>,
        strName: String,
        strPassword: String,
        finishedListner: OnFinishedListner
    ) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // Retrofit gives a null body for replies that are not successful, so this logs
                // "null" in that case.
                LogCalls_Debug.d("json", response.body().toString())
                if (response.isSuccessful) {
                    // Runs on Retrofit's callback executor, after the request has completed.
                    finishedListner.onSuccess(response.body())
                    LogCalls_Debug.d("json", "isSuccessful" + response.body())
                } else {
                    LogCalls_Debug.d("json", "Error" + response.body())
                }
            }

            // Covers network or conversion errors; nothing is passed to finishedListner here.
            override fun onFailure(call: Call<T>, t: Throwable) {
                LogCalls_Debug.d("json", t.message)
            }
        })
    }
}

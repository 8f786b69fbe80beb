/*
 * Logs a request's parameters, enqueues the prepared Retrofit call and turns the outcome into
 * listener calls. A 2xx response goes to onSuccess with its body, any other response to onError,
 * and a connection failure to onFailure only after three attempts. The two getAnyResponse
 * overloads differ only in the type of map they log.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media

import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AnyCallBackRetorfit {
    fun getAnyResponse(
        apiInterfaceCallBack: Call<Any>,
        hashMap: HashMap<String, String>,
        finishedListner: OnFinishedListner
    ) {
        LogCalls_Debug.d("json", hashMap.toString())
        apiInterfaceCallBack.enqueue(callback(apiInterfaceCallBack, finishedListner))
    }

    /** Reports one call's outcome to the listener; both overloads send their calls through it. */
    private fun callback(apiInterfaceCallBack: Call<Any>, finishedListner: OnFinishedListner) =
        object : Callback<Any> {
            // Counts failures for this callback object only; every getAnyResponse call creates a
            // fresh one, so counts are never shared between requests.
            var tries = 0
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                LogCalls_Debug.d("json", response.body().toString())
                if (response.isSuccessful) {
                    finishedListner.onSuccess(response.body())
                    LogCalls_Debug.d("json", "isSuccessful" + response.body())
                } else {
                    LogCalls_Debug.d("json", "Error" + response.body())
                    finishedListner.onError()
                }
            }

            // Trace: the first failure sets tries to 1 and resends, the second sets it to 2 and
            // resends, and the third sets it to 3 and calls onFailure. clone is needed because an
            // executed Retrofit Call cannot be enqueued again.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                // Send the same request again, at most twice; report the failure once, on giving up
                if (++tries < 3) apiInterfaceCallBack.clone().enqueue(this) else finishedListner.onFailure(t)
                // Runs on every failure, including the ones that are resent.
                LogCalls_Debug.d("json", t.message)
            }
        }


    fun getAnyResponse(
        apiInterfaceCallBack: Call<Any>,
        hashMap: Map<String, RequestBody>,
        finishedListner: OnFinishedListner
    ) {
        LogCalls_Debug.d("json", hashMap.toString())
        apiInterfaceCallBack.enqueue(callback(apiInterfaceCallBack, finishedListner))
    }
}

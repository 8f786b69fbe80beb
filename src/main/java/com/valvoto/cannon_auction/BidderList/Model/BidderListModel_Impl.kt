/*
 * Sends three bidder requests through Retrofit (list search, status change and delete) and hands
 * each outcome to the one OnFinishedListner given at construction. Each method builds a parameter
 * map, passes it through CommanWebApiParams().commanParams, enqueues the call and returns at once,
 * so the result arrives later in onFailure, onSuccess or onError. All three methods share that
 * listener, so its onSuccess receives either a BidderListResponse or a BidderChangeStatus and must
 * tell them apart by type.
 */
package com.valvoto.cannon_auction.BidderList.Model

import com.valvoto.cannon_auction.BidderList.BidderListContracts
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * onFinishedListner is the single sink for every response, so calls that overlap in flight report
 * to it in whatever order their responses complete.
 */
class BidderListModel_Impl(private var onFinishedListner: OnFinishedListner):BidderListContracts.BidderListModel{

    // Here i am calling the bidderList
    override fun getWebApiCalled_getResponse(strSearch: String) {
        // A fresh ApiInterface proxy is created on each call from the instance getRetrofitInstance
        // returns.
        val apiService: ApiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)

        // Creating Hashmap for Api Call
        val headerParams = CommanWebApiParams().commanParams(
            HashMap<String, String>().apply {
                // The search text goes in unchanged under the key SearchText, and the map returned
                // by commanParams is what the request carries.
                put("SearchText", strSearch)
            }
        )
        LogCalls_Debug.d("json",headerParams.toString())
        // enqueue returns immediately, so this method yields nothing and callers learn the outcome
        // only through the listener.
        val call = apiService.getBidderList(headerParams)
        call.enqueue(object : Callback<BidderListResponse>{
            override fun onFailure(call: Call<BidderListResponse>, t: Throwable) {
                LogCalls_Debug.d("json", "failure" + t.message)
                // Transport-level failures, such as no connection, a timeout or a body that cannot
                // be converted, arrive here with the cause and no HTTP code.
                this@BidderListModel_Impl.onFinishedListner.onFailure(t)
            }

            //Callback for API calling
            override fun onResponse(
                call: Call<BidderListResponse>,
                response: Response<BidderListResponse>
            ) {
                LogCalls_Debug.d("json", response.body().toString())
                // isSuccessful covers codes 200 to 299, so a 200 whose body has success 0 still
                // reaches onSuccess and is only logged as Error0 below; the body handed on may
                // also be null.
                if (response.isSuccessful) {
                    this@BidderListModel_Impl.onFinishedListner.onSuccess(response.body())
                } else {
                    // Any code outside 200 to 299, such as 401, reaches onError with neither code
                    // nor body, so the listener cannot tell the causes apart.
                    this@BidderListModel_Impl.onFinishedListner.onError()
                }
                // This switch only logs; the listener has already been told the result above.
                when (response.code()) {
                    HttpURLConnection.HTTP_UNAUTHORIZED -> LogCalls_Debug.d(
                        "json",
                        "HTTP_UNAUTHORIZED"
                    )
                    HttpURLConnection.HTTP_OK -> {
                        // A null body, or a success value other than 1, is logged as an error.
                        if (response.body()!=null&&response.body()!!.success == 1) {
                            //success Code
                            LogCalls_Debug.d("json", "Success" )
                        } else {
                            //error Code
                            LogCalls_Debug.d("json", "Error" + response.body()?.success)

                        }
                    }
                    else -> {
                        // Every code other than 200 and 401 lands here, including 201, which the
                        // listener has already received as a success.
                        LogCalls_Debug.d("json", "Error" + response.code())
                    }
                }
            }
        })
    }

    /**
     * The caller passes the Bidder whose current status is read, and the new status is computed
     * here rather than supplied.
     */
    override fun getWebApiCalledChangeBidder_getResponse(anyObject: Any) {
        val apiService: ApiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        // If the argument is not a Bidder, the cast throws ClassCastException before any request
        // is made.
        val yourbidder = anyObject as Bidder
        // Creating Hashmap for Api Call
        val headerParams = CommanWebApiParams().commanParams(
            HashMap<String, String>().apply {
                put("BidderID", yourbidder.bidderID)
                // The status is flipped as a string: "1" sends "0", and any other value, such as
                // "0" or "2", sends "1". The local Bidder is not changed, so the caller must
                // update bidderStatus or reload the list to keep it in step.
                put("BidderStatus", if(yourbidder.bidderStatus.equals("1")) "0" else "1" )
            }
        )
        LogCalls_Debug.d("json",headerParams.toString())
        // The reply is parsed as BidderChangeStatus, which is the type the listener's onSuccess
        // gets for both this call and delete.
        val call = apiService.changeBidderStatus(headerParams)
        call.enqueue(object : Callback<BidderChangeStatus>{
            override fun onFailure(call: Call<BidderChangeStatus>, t: Throwable) {
                LogCalls_Debug.d("json", "failure" + t.message)
                this@BidderListModel_Impl.onFinishedListner.onFailure(t)
            }
            //Callback for API calling
            override fun onResponse(
                call: Call<BidderChangeStatus>,
                response: Response<BidderChangeStatus>
            ) {
                LogCalls_Debug.d("json", response.body().toString())
                if (response.isSuccessful) {
                    this@BidderListModel_Impl.onFinishedListner.onSuccess(response.body())
                } else {
                    this@BidderListModel_Impl.onFinishedListner.onError()
                }
                when (response.code()) {
                    HttpURLConnection.HTTP_UNAUTHORIZED -> LogCalls_Debug.d(
                        "json",
                        "HTTP_UNAUTHORIZED"
                    )
                    HttpURLConnection.HTTP_OK -> {
                        if (response.body()!=null&&response.body()!!.success == 1) {
                            //success Code
                            LogCalls_Debug.d("json", "Success" )
                        } else {
                            //error Code
                            LogCalls_Debug.d("json", "Error" + response.body()?.success)

                        }
                    }
                    else -> {
                        LogCalls_Debug.d("json", "Error" + response.code())
                    }

                }
            }

        })
    }

    /**
     * Deletes by BidderID. It builds the same map as the status change, flipped BidderStatus
     * included, and differs only in the endpoint it calls.
     */
    override fun getWebApiCalledDeleteBidder_getResponse(any: Any) {
        val apiService: ApiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        // As in the status change, a non-Bidder argument throws here before anything is sent.
        val yourbidder = any as Bidder
        val headerParams = CommanWebApiParams().commanParams(
            HashMap<String, String>().apply {
                put("BidderID", yourbidder.bidderID)
                put("BidderStatus", if(yourbidder.bidderStatus.equals("1")) "0" else "1" )
            }
        )
        LogCalls_Debug.d("json",headerParams.toString())
        val call = apiService.deleteBidder(headerParams)
        call.enqueue(object : Callback<BidderChangeStatus>{
            override fun onFailure(call: Call<BidderChangeStatus>, t: Throwable) {
                LogCalls_Debug.d("json", "failure" + t.message)
                this@BidderListModel_Impl.onFinishedListner.onFailure(t)
            }
            // Handled as in the status change: codes 200 to 299 go to onSuccess with a possibly
            // null body, other codes go to onError, and the switch below only logs.
            override fun onResponse(
                call: Call<BidderChangeStatus>,
                response: Response<BidderChangeStatus>
            ) {
                LogCalls_Debug.d("json", response.body().toString())
                if (response.isSuccessful) {
                    this@BidderListModel_Impl.onFinishedListner.onSuccess(response.body())
                } else {
                    this@BidderListModel_Impl.onFinishedListner.onError()
                }
                when (response.code()) {
                    HttpURLConnection.HTTP_UNAUTHORIZED -> LogCalls_Debug.d(
                        "json",
                        "HTTP_UNAUTHORIZED"
                    )
                    HttpURLConnection.HTTP_OK -> {
                        if (response.body()!=null&&response.body()!!.success == 1) {
                            //success Code
                            LogCalls_Debug.d("json", "Success" )
                        } else {
                            //error Code
                            LogCalls_Debug.d("json", "Error" + response.body()?.success)

                        }
                    }
                    else -> {
                        LogCalls_Debug.d("json", "Error" + response.code())
                    }

                }
            }
        })
    }

}

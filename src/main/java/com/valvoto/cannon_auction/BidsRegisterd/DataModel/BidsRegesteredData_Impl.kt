/*
 * Builds form parameters for the registered-bids network requests and reports their results to one
 * OnFinishedListner. Three methods wrap a map with CommanWebApiParams.commanParams and pass it,
 * with an endpoint path, to ApiInterface.getAnyResponse; AnyCallBackRetorfit then handles the
 * reply. getBidderList instead enqueues a typed BidderListResponse call and reports success, error
 * or failure itself. The listener given to the constructor is passed to all four request methods,
 * so every request reports to the same object. saveResponse stores a JSON object in preferences.
 */
package com.valvoto.cannon_auction.BidsRegisterd.DataModel

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.BidderList.Model.BidderListResponse
import com.valvoto.cannon_auction.BidsRegisterd.BidsRegesteredContracts
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.net.HttpURLConnection
import java.util.HashMap

class BidsRegesteredData_Impl(finishedLIstner: OnFinishedListner) :
    BidsRegesteredContracts.BidsRegisteredModel {
    /**
     * Shared by every request, so requests running at the same time all report to this one
     * listener.
     */
    private var onFinishedListner = finishedLIstner
    private val apiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
    private var callRetrofit = AnyCallBackRetorfit()
    override fun getWebApiCalled_getResponse(strSearch: String) {

        var hasMap = HashMap<String, String>()
        // Falls back to "-0" when nothing has been stored under "veh_id".
        hasMap.put("VehicleID", Prefs_Operation.readString("veh_id", "-0").toString())
        // The status filter is sent as one comma-separated string, and limit 50 with offset 0 asks
        // for only the first page.
        hasMap.put("Status", "0,1,2,3,4")
        hasMap.put("limit", "50")
        hasMap.put("offset", "0")
        hasMap.put("SearchText", strSearch)

        var postedData = CommanWebApiParams().commanParams(hasMap)
        var api_func = "bid/vehicles/bidderregister"
        // Here postedData fills both the first argument and the form data, while the other generic
        // calls pass an empty map first.
        val call: Call<Any> = apiInterface.getAnyResponse(postedData, api_func, postedData)
        callRetrofit.getAnyResponse(call, postedData, onFinishedListner)

    }

    override fun getVehicleEditResponse(any: Any) {

        // Unchecked cast, which throws ClassCastException if the argument is not a Vehicle.
        val vehicle = any as Vehicle
        // Stays empty and is sent as the first argument; only hasMapValues carries the vehicle ID.
        var hasMap = HashMap<String, String>()
        var hasMapValues = HashMap<String, String>()
        hasMapValues.put("VehicleID", vehicle.vehicleID)
        var postedData = CommanWebApiParams().commanParams(hasMapValues)
        var api_func = "bid/vehicles/editvehicle"
        val call: Call<Any> = apiInterface.getAnyResponse(hasMap, api_func, postedData)
        callRetrofit.getAnyResponse(call, postedData, onFinishedListner)

    }

    override fun getSendBidderResponse(strVehicleID: String, bidder_ID: ArrayList<String>) {

        var hasMap = HashMap<String, String>()
        var hasMapValues = HashMap<String, String>()
        hasMapValues.put("VehicleID",strVehicleID)
        // Each bidder is sent as an indexed form field
        for (i in bidder_ID.indices) {
            LogCalls_Debug.d("json", bidder_ID[i])
            // Example: bidders ["7", "9"] become BidderID[0]=7 and BidderID[1]=9, and an empty
            // list sends only VehicleID.
            hasMapValues.put("BidderID[" + i + "]", bidder_ID[i])
        }

        var postedData = CommanWebApiParams().commanParams(hasMapValues)
        val apiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        var api_func = "bid/vehicles/sent_to_bidder"
        val call: Call<Any> = apiInterface.getAnyResponse(hasMap, api_func, postedData)
        AnyCallBackRetorfit().getAnyResponse(call, postedData, onFinishedListner)



    }

    override fun getBidderList(vehicleID: String) {
        var apiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        var hasMap = HashMap<String, String>()
        // Sends an empty search text alongside the vehicle ID.
        hasMap.put("SearchText", "")
        hasMap.put("VehicleID", vehicleID)
        var postedData = CommanWebApiParams().commanParams(hasMap)
        LogCalls_Debug.d("json", postedData.toString())

        // enqueue returns at once and the callbacks run later, so getBidderList returns before any
        // result is known.
        apiInterface.getVehiclebidderList(postedData).enqueue(object :
            retrofit2.Callback<BidderListResponse> {
            override fun onResponse(
                call: Call<BidderListResponse>,
                response: Response<BidderListResponse>
            ) {
                LogCalls_Debug.d("json", response.body().toString())
                // isSuccessful is true for any 2xx code, and onSuccess receives the body even when
                // it is null.
                if (response.isSuccessful) {
                    onFinishedListner.onSuccess(response.body())
                } else {
                    onFinishedListner.onError()

                }
                // The code is checked again after the listener has already been told, so a 200
                // response may log a body whose success is not 1. Every status only logs here.
                when (response.code()) {
                    HttpURLConnection.HTTP_OK ->

                        if (response.body()?.success == 1) {

                            LogCalls_Debug.d("json", "Success")

                        } else {
                            LogCalls_Debug.d("json", "Error" + response.body()?.success)

                        }
                    HttpURLConnection.HTTP_UNAUTHORIZED ->

                        LogCalls_Debug.d("json", "HTTP_UNAUTHORIZED")

                    else ->
                        LogCalls_Debug.d("json", "Error" + response.code())

                }
            }


            // Runs when no HTTP response was obtained, for example on a network error, and passes
            // the throwable to the listener.
            override fun onFailure(call: Call<BidderListResponse>, t: Throwable) {

                LogCalls_Debug.d("json", "failure" + t.message)
                onFinishedListner.onFailure(t)

            }

        })
    }

    override fun saveResponse(jsonObject: JSONObject) {

        // The same serialized object is written under both keys.
        Prefs_Operation.writeString("bidsreg_json",jsonObject.toString())

        Prefs_Operation.writeString("imagevideocoun",jsonObject.toString())
    }

}

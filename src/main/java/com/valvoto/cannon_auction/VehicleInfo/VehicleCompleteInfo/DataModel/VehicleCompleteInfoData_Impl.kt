/*
 * Builds request parameter maps for a vehicle detail screen and sends them through Retrofit,
 * reporting every outcome to the OnFinishedListner given at construction. Bid, send-to-bidder and
 * vehicle-detail requests go through the generic getAnyResponse endpoint and the
 * AnyCallBackRetorfit helper, while the bidder list uses its own typed call whose callback is
 * written here. Form validation is also done here, and each checked field index is reported to the
 * CheckDataResultListner. Every request map is passed through CommanWebApiParams().commanParams
 * before it is sent.
 */
package com.valvoto.cannon_auction.VehicleInfo.VehicleCompleteInfo.DataModel

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.BidderList.Model.BidderListResponse
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import com.valvoto.cannon_auction.VehicleInfo.VehicleCompleteInfo.VehicleCompleteInfo_Contracts
import java.net.HttpURLConnection.HTTP_OK
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VehicleCompleteInfoData_Impl(
    finishedLIstner: OnFinishedListner,
    checkListner: VehicleCompleteInfo_Contracts.CheckDataResultListner
) :
    VehicleCompleteInfo_Contracts.VehicleCompleteInfoModel {
    /**
     * Created once per instance and shared by the bid and send-to-bidder calls, while the
     * vehicle-detail and bidder-list methods build their own.
     */
    private val apiInterface: ApiInterface = ApiRetrofit.getRetrofitInstance().create(
        ApiInterface::class.java
    )
    private var callRetrofit: AnyCallBackRetorfit = AnyCallBackRetorfit()
    private var onFinishedListner: OnFinishedListner = finishedLIstner
    private var checkListener: VehicleCompleteInfo_Contracts.CheckDataResultListner = checkListner


    override fun getListData() {

        // Reads the saved "bidsreg_json" preference and falls back to "{}" when nothing is stored;
        // the JSONObject constructor throws if the stored text is not a JSON object.
        var sharedJsonBids = Prefs_Operation.readString("bidsreg_json", "{}")
        val json = JSONObject(sharedJsonBids)
    }


    override fun getBidderBidResponse(
        strVehicleID: String,
        strVehicleBidderId: String,
        etArrStrings: Array<String?>,
        strEndLink: String
    ) {
        // Only the first entry of etArrStrings is sent, as BidAmount, so the array must hold at
        // least one entry; a null entry becomes the text "null" through toString.
        val _params: HashMap<String, String> = HashMap()
        _params.put("VehicleID", strVehicleID)
        _params.put("BidAmount", etArrStrings[0].toString())
        _params.put("VehicleBidderID", strVehicleBidderId)
        var params = CommanWebApiParams().commanParams(_params)
        val call = apiInterface.getAnyResponse(params, strEndLink, params)
        callRetrofit.getAnyResponse(call, params, onFinishedListner)
    }


    override fun getSendBidderResponse(
        strVehicleID: String,
        strEndLink: String,
        strBidderID: ArrayList<String>
    ) {
        val emptyParams: HashMap<String, String> = HashMap()
        val params: HashMap<String, String> = HashMap()
        params.put("VehicleID", strVehicleID)
        // Each bidder gets an indexed key, so ["7","9"] yields BidderID[0]=7 and BidderID[1]=9; an
        // empty list runs no iterations and sends only VehicleID.
        for (i in 0..strBidderID.size - 1) {
            LogCalls_Debug.d("json", strBidderID.get(i))
            params.put("BidderID[$i]", strBidderID.get(i))
        }
        val paramData = CommanWebApiParams().commanParams(params)
        // Unlike the bid call, an empty map goes as the first argument and the merged map goes
        // only as the third.
        val call = apiInterface.getAnyResponse(emptyParams, strEndLink, paramData)
        callRetrofit.getAnyResponse(call, paramData, onFinishedListner)
    }

    /**
     * Checks entries in order and stops at the first empty one: for ["5", "", "7"] it reports
     * dataExistEditText(0), then emptyEditText(1), and returns false, leaving index 2 unreported.
     * A null entry is not treated as empty, and an empty array returns true.
     */
    override fun checkEmptyString(etArrStrings: Array<String?>): Boolean {
        for (i in etArrStrings.indices) {
            if (etArrStrings.get(i)?.isEmpty() == true) {
                checkListener.emptyEditText(i)
                return false
            }
            checkListener.dataExistEditText(i)
        }
        return true
    }

    override fun getCarFax_response(strVin: String) {
        val apiInterface: ApiInterface =
            ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        var callRetrofit = AnyCallBackRetorfit()
        val _params: HashMap<String, String> = HashMap()
        _params.put("VIN", strVin)
        val params = CommanWebApiParams().commanParams(_params)
        // The endpoint path is fixed here, unlike the bid and send-to-bidder calls, whose path
        // comes from the caller.
        val call = apiInterface.getAnyResponse(params, "bid/vehicles/vindetail", params)
        callRetrofit.getAnyResponse(call, params, onFinishedListner)
    }


    override fun getBidderList(vehicleID: String) {
        val apiInterface: ApiInterface =
            ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        var callRetrofit = AnyCallBackRetorfit()
        val _params: HashMap<String, String> = HashMap()
        // SearchText is always sent empty; VehicleID is the only value this request varies.
        _params.put("SearchText", "")
        _params.put("VehicleID", vehicleID)
        val params = CommanWebApiParams().commanParams(_params)
        LogCalls_Debug.d("json", params.toString())

        apiInterface.getVehiclebidderList(params)!!.enqueue(object : Callback<BidderListResponse> {
            override fun onResponse(
                call: Call<BidderListResponse>,
                response: Response<BidderListResponse>
            ) {
                LogCalls_Debug.d("json", response.body().toString())
                // Any 2xx response reaches onSuccess, even with a null body or a body whose
                // success flag is not 1; the flag is checked only for logging below.
                if (response.isSuccessful()) {
                    onFinishedListner.onSuccess(response.body())
                } else
                    onFinishedListner.onError()

                // This switch only logs; the listener was already told above.
                when (response.code()) {
                    HTTP_OK -> {
                        if (response.body() != null && (response.body()!!.success == 1)) {
                            LogCalls_Debug.d("json", "Success")
                        } else {
                            LogCalls_Debug.d("json", "Error" + response.body()?.success)
                        }
                    }
                    HTTP_UNAUTHORIZED -> LogCalls_Debug.d("json", "HTTP_UNAUTHORIZED")
                    else ->                         // any other status code was reported above
                        LogCalls_Debug.d("json", "Error" + response.code())
                }
            }

            // Retrofit calls this when no HTTP response was obtained, for example when the
            // connection fails, so there is no status code to report.
            override fun onFailure(call: Call<BidderListResponse>, t: Throwable) {
                LogCalls_Debug.d("json", "failure" + t.message)
                onFinishedListner.onFailure(t)
            }
        })
    }
}

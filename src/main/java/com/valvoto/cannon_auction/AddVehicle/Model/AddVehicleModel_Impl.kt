/*
 * Implements the add-vehicle model: it sends vehicle lookups, VIN queries, the vehicle form and
 * bidder selections to the backend with Retrofit, and checks form input for the caller. Each
 * network method builds a String map, passes it through CommanWebApiParams().commanParams, and
 * starts an asynchronous call. Results reach the single shared onFinishedListner: onSuccess with
 * the parsed body for a 2xx code, onError for any other code, and onFailure for a thrown error.
 * Because one listener serves every request and calls are enqueued, the receiver gets bodies of
 * several types and must not assume replies arrive in request order. The checking methods run
 * synchronously and report field indexes to checkListener.
 */
package com.valvoto.cannon_auction.AddVehicle.Model

import com.google.gson.Gson
import com.valvoto.cannon_auction.AddVehicle.AddVehicleContracts
import com.valvoto.cannon_auction.AddVehicle.AddVehicleCreateResponse
import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.BidderList.Model.BidderListResponse
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import java.net.HttpURLConnection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * onFinishedListner receives every network outcome from this class, and checkListner receives the
 * results of form checks; both are fixed when the object is built.
 */
public class AddVehicleModel_Impl(
    private var onFinishedListner: OnFinishedListner,
    checkListner: AddVehicleContracts.CheckDataResultListner
) :
    AddVehicleContracts.AddVehicleModel {

    /**
     * Only checkEmptyString and checkSpinner use this, to flag which input index passed or failed.
     */
    var checkListener = checkListner

    /**
     * Asks for the make list with no request-specific keys, so the map sent is whatever
     * commanParams returns for an empty input.
     */
    override fun getMakeAndVehicleResponse() {
        // A new ApiInterface proxy is created on every call rather than kept in a field.
        val apiIterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        var params = HashMap<String, String?>()

        val commanParams = CommanWebApiParams().commanParams(params)

        LogCalls_Debug.d("json", commanParams.toString())

        val call = apiIterface.getMakeVehicle(commanParams)
        call.enqueue(object : Callback<AddVehicleCreateResponse> {

            override fun onFailure(call: Call<AddVehicleCreateResponse>, t: Throwable) {
                LogCalls_Debug.d("json", "failure" + t.message)
                onFinishedListner.onFailure(t)
            }

            override fun onResponse(
                call: Call<AddVehicleCreateResponse>,
                response: Response<AddVehicleCreateResponse>
            ) {


                LogCalls_Debug.d("json", response.body().toString())

                // isSuccessful is true for any 2xx code, so onSuccess can be handed a null body; a
                // non-2xx reply reaches onError with no code or body attached.
                if (response.isSuccessful()) {
                    onFinishedListner.onSuccess(response.body())
                } else {
                    onFinishedListner.onError()
                }

                // This runs after the listener has already been told of success or error above, so
                // each branch only logs and adds no second callback.
                when (response.code()) {

                    HttpURLConnection.HTTP_OK -> {
                        if (response.body() != null && Integer.valueOf(response.body()!!.success)
                                .equals("1")
                        ) {
                            LogCalls_Debug.d("json", "Success")

                        } else {

                            LogCalls_Debug.d("json", "Error" + response.body()?.success)

                        }
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        LogCalls_Debug.d("json", "HTTP_UNAUTHORIZED")
                    }

                    else -> {
                        LogCalls_Debug.d("json", "Error" + response.code())
                    }
                }
            }
        })
    }


    /**
     * Fetches the models for one make. The caller must pass a non-null id, because the !! below
     * throws NullPointerException before any request is made.
     */
    override fun getModelAgainstMakeResponse(strMakeID: String?) {
        val apiIterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        var params = HashMap<String, String?>()
        params.put("MakeID", strMakeID!!)

        val commanParams = CommanWebApiParams().commanParams(params)

        LogCalls_Debug.d("json", commanParams.toString())

        val call = apiIterface.getModelAgainstMake(commanParams)
        call.enqueue(object : Callback<MakeAgainstModel> {

            override fun onFailure(call: Call<MakeAgainstModel>, t: Throwable) {
                LogCalls_Debug.d("json", "failure" + t.message)
                onFinishedListner.onFailure(t)
            }

            override fun onResponse(
                call: Call<MakeAgainstModel>,
                response: Response<MakeAgainstModel>
            ) {

                LogCalls_Debug.d("json", response.body().toString())

                if (response.isSuccessful()) {
                    onFinishedListner.onSuccess(response.body())
                } else {
                    onFinishedListner.onError()
                }

                // As in getMakeAndVehicleResponse, this block only logs and sends no second
                // callback.
                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        if (response.body() != null && Integer.valueOf(response.body()!!.success)
                                .equals("1")
                        ) {
                            LogCalls_Debug.d("json", "Success")

                        } else {

                            LogCalls_Debug.d("json", "Error" + response.body()?.success)

                        }
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        LogCalls_Debug.d("json", "HTTP_UNAUTHORIZED")
                    }
                    else -> {
                        LogCalls_Debug.d("json", "Error" + response.code())
                    }
                }
            }
        })
    }


    /**
     * Sends the VIN under the key "VIN" and hands the decoded VinDecode body to the shared
     * listener.
     */
    override fun getVIN_response(strVin: String) {
        val apiIterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        var params = HashMap<String, String?>()
        params.put("VIN", strVin)

        val commanParams = CommanWebApiParams().commanParams(params)

        LogCalls_Debug.d("json", commanParams.toString())

        val call = apiIterface.getVIN_response(commanParams)
        call.enqueue(object : Callback<VinDecode> {

            override fun onFailure(call: Call<VinDecode>, t: Throwable) {
                LogCalls_Debug.d("json", "failure" + t.message)
                onFinishedListner.onFailure(t)
            }

            override fun onResponse(
                call: Call<VinDecode>,
                response: Response<VinDecode>
            ) {

                LogCalls_Debug.d("json", response.body().toString())

                if (response.isSuccessful()) {
                    onFinishedListner.onSuccess(response.body())
                } else {
                    onFinishedListner.onError()
                }

                // Logging only; the listener was already called above.
                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        if (response.body() != null && Integer.valueOf(response.body()!!.success)
                                .equals("1")
                        ) {
                            LogCalls_Debug.d("json", "Success")

                        } else {

                            LogCalls_Debug.d("json", "Error" + response.body()?.success)

                        }
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        LogCalls_Debug.d("json", "HTTP_UNAUTHORIZED")
                    }

                    else -> {
                        LogCalls_Debug.d("json", "Error" + response.code())
                    }
                }
            }
        })
    }

    /**
     * Unlike the typed calls above, this one goes through the generic getAnyResponse endpoint with
     * the path "bid/vehicles/vindetail". The request and its callback are handled by
     * AnyCallBackRetorfit, which also receives onFinishedListner.
     */
    override fun getCarFax_response(strVin: String) {
        val apiIterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)


        val retorfit = AnyCallBackRetorfit()
        var params = HashMap<String, String?>()
        params.put("VIN", strVin)
        val commanParams = CommanWebApiParams().commanParams(
            params
        )
        // The same commanParams map is passed in both the first and third argument positions, and
        // again to getAnyResponse itself.
        retorfit.getAnyResponse(
            apiIterface.getAnyResponse(
                commanParams,
                "bid/vehicles/vindetail",
                commanParams
            ),
            commanParams,
            onFinishedListner
        )

    }


    /**
     * arrData is read by position: 0 is the text-field array, with at least five entries; 1 is the
     * spinner array, with at least four; 2 is the rating; 3 is a list of custom-field maps; 4 is
     * an optional vehicle id. A missing index or a wrong element type throws before any request is
     * sent.
     */
    override fun getAddVehicle_response(arrData: Array<Any?>) {

        val apiIterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)


        val arrTxt = arrData.get(0) as Array<String?>
        val arrSpinner = arrData.get(1) as Array<String?>

        val rating = arrData.get(2)
        val list_values = arrData.get(3) as ArrayList<HashMap<String, String>>
        val vehicleId = arrData.get(4)

        var params = HashMap<String, String?>()
        // Kotlin's toString on a null entry gives the text "null", so empty slots are sent as that
        // string rather than left out.
        params.put("VIN", arrTxt.get(0).toString())


        params.put("Mileage", arrTxt.get(1).toString())
        params.put("EngineSize", arrTxt.get(2).toString())
        params.put("TestDrive", arrTxt.get(3).toString())
        params.put("OverAllVehicle", arrTxt.get(4).toString())

        params.put("DealerID", arrSpinner.get(0).toString())
        params.put("MakeID", arrSpinner.get(1).toString())
        params.put("ModelID", arrSpinner.get(2).toString())
        params.put("VehYear", arrSpinner.get(3).toString())
        params.put("Rating", rating.toString())


        // VehicleID is only added when index 4 is non-null; otherwise the key is absent from the
        // request.
        if (vehicleId != null)
            params.put("VehicleID", vehicleId.toString())

        // Each custom field becomes two indexed keys. For example, a map with id "7", name "Color"
        // and value "Red" adds LabelText[7]=Color and FieldValue[7]=Red. Two maps with the same id
        // overwrite each other, and the later one wins.
        for (i in 0 until list_values.size) {
            LogCalls_Debug.d("json", list_values.get(i).get("val"))
            params.put("LabelText[" + list_values.get(i).get("id") + "]", list_values.get(i).get("name").toString())
            params.put("FieldValue[" + list_values.get(i).get("id") + "]", list_values.get(i).get("value").toString())
        }
        val commanParams = CommanWebApiParams().commanParams(params)
        LogCalls_Debug.d("json", commanParams.toString())

        val call = apiIterface.getVehicleAddResponse(
            commanParams
        )

        call.enqueue(object : Callback<VehicleAddedResponse> {
            override fun onFailure(call: Call<VehicleAddedResponse>, t: Throwable) {

                LogCalls_Debug.d("json", "failure" + t.message)
                onFinishedListner.onFailure(t)

            }

            override fun onResponse(
                call: Call<VehicleAddedResponse>,
                response: Response<VehicleAddedResponse>
            ) {
                LogCalls_Debug.d("json", response.body().toString())

                if (response.isSuccessful()) {
                    onFinishedListner.onSuccess(response.body())
                } else {
                    onFinishedListner.onError()
                }

                // The 200 branch is left empty, and the other branches only log.
                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        // success already delivered above
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        LogCalls_Debug.d("json", "HTTP_UNAUTHORIZED")
                    }

                    else -> {
                        LogCalls_Debug.d("json", "Error" + response.code())
                    }
                }
            }

        })


    }

    /**
     * Sends the chosen bidders for a vehicle through the generic endpoint
     * "bid/vehicles/sent_to_bidder". Each id is keyed by its list position, so ["12", "15"]
     * becomes BidderID[0]=12 and BidderID[1]=15. An empty list sends only VehicleID.
     */
    override fun getSendBidderResponse(strVehicleID: String, bidder_ID: java.util.ArrayList<String>) {
        val apiIterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)

        var params = HashMap<String, String?>()

        var params1 = HashMap<String, String?>()
        params1.put("VehicleID", strVehicleID)
        for(i in bidder_ID.indices){
            LogCalls_Debug.d("json",bidder_ID.get(i))
            params1.put("BidderID["+i+"]",bidder_ID.get(i))
        }

        val commanParams = CommanWebApiParams().commanParams(params1)
        val retorfit = AnyCallBackRetorfit()

        // The first argument is the empty params map, while the vehicle and bidder keys are passed
        // as commanParams in the third position.
        retorfit.getAnyResponse(
            apiIterface.getAnyResponse(
                params,
                "bid/vehicles/sent_to_bidder",
                commanParams
            ),
            commanParams,
            onFinishedListner
        )
    }

    /**
     * Requests the bidder list for one vehicle, sending SearchText with no text next to VehicleID.
     */
    override fun getBidderList(vehicleID: String) {
        val apiIterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        var params = HashMap<String, String?>()
        params.put("SearchText", "")
        params.put("VehicleID", vehicleID)
        val commanParams = CommanWebApiParams().commanParams(params)

        LogCalls_Debug.d("json", commanParams.toString())
        val call = apiIterface.getVehiclebidderList(commanParams)
        call.enqueue(object : Callback<BidderListResponse> {

            override fun onFailure(call: Call<BidderListResponse>, t: Throwable) {
                LogCalls_Debug.d("json", "failure" + t.message)
                onFinishedListner.onFailure(t)
            }

            override fun onResponse(
                call: Call<BidderListResponse>,
                response: Response<BidderListResponse>
            ) {

                LogCalls_Debug.d("json", response.body().toString())

                if (response.isSuccessful()) {
                    onFinishedListner.onSuccess(response.body())
                } else {
                    onFinishedListner.onError()
                }

                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        if (response.body() != null && Integer.valueOf(response.body()!!.success)
                                .equals("1")
                        ) {
                            LogCalls_Debug.d("json", "Success")

                        } else {

                            LogCalls_Debug.d("json", "Error" + response.body()?.success)

                        }
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        LogCalls_Debug.d("json", "HTTP_UNAUTHORIZED")
                    }

                    else -> {
                        LogCalls_Debug.d("json", "Error" + response.code())
                    }
                }
            }
        })
    }

    /**
     * Saves the add-vehicle reply to preferences: the whole body is stored as Gson JSON under
     * "imagevideocoun", and its vehicleID is stored as an int under "veh_id". Later reads depend
     * on these two key names.
     */
    override fun saveVehicleAddedResponse(body: VehicleAddedResponse) {


        var json_meta = Gson().toJson(body)
        LogCalls_Debug.d("json", "jspn meta" + json_meta)
        Prefs_Operation.writeString("imagevideocoun", json_meta)
        Prefs_Operation.writeInt("veh_id", body.vehicleID)

    }

    /**
     * Checks indexes 0 to 4 in order, so the array must hold at least five entries. Each non-empty
     * field is reported through dataExistEditText until the first empty one, which gets
     * emptyEditText and stops the scan with false. A null entry does not count as empty, because
     * null?.length == 0 is false.
     */
    override fun checkEmptyString(etArrStrings: Array<String?>): Boolean {


        for (i in 0..4) {
            if (etArrStrings.get(i)?.length == 0) {
                checkListener.emptyEditText(i)
                return false

            }else {
                checkListener.dataExistEditText(i)
            }
        }

        return true
    }

    /**
     * Offers the eleven rating steps from 0 to 5 in half-point increments; the position of each
     * value in this array is its selection index.
     */
    override fun getRatingbar(): Array<Float> {
        return arrayOf(0f, 0.5f, 1F, 1.5f, 2F, 2.5f, 3F, 3.5f, 4F, 4.5f, 5F)
    }

    /**
     * Finds the position of rating in getRatingbar by exact float equality. For example, 3.5
     * returns 7. A value not in the array, such as 3.3, falls through and returns 0, the same
     * index as a rating of 0.
     */
    override fun returnRatingBarSelection(rating: Float): Int {
        for (i in 0 until getRatingbar().size) {
            if (rating == getRatingbar()[i])
                return i
        }
        return 0
    }

    /**
     * Rejects the first spinner whose value is "-00" or one of the three prompt labels, reporting
     * its index through errorSpinner and returning false. Entries after the first match are not
     * checked, and an empty array returns true.
     */
    override fun checkSpinner(arrSpinner: Array<String?>): Boolean {

        for (i in 0 until arrSpinner.size) {
            if (arrSpinner[i] == "-00" || arrSpinner[i] == "Vehicle Make" || arrSpinner[i] == "Vehicle Model" || arrSpinner[i] == "Vehicle Year") {
                checkListener.errorSpinner(i)
                return false
            }

        }
        return true

    }


}

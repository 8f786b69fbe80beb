/*
 * Validates the bidder form and sends it to the server as a multipart request through Retrofit. It
 * reports back through two listeners passed to the constructor. The check methods report each
 * field's result to the CheckDataResultListner by array index. The network call reports to the
 * OnFinishedListner through onSuccess, onError or onFailure. Indices 0 to 7 hold the fields from
 * first name through password, and password errors use indices 7 and 8.
 */
package com.valvoto.cannon_auction.AddNewBidder.Model

import android.text.TextUtils
import android.util.Patterns

import com.valvoto.cannon_auction.AddNewBidder.AddNewBidder_Contract
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

import java.io.File
import java.net.HttpURLConnection
import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddBidderModel_Impl(onFinishedListnr: OnFinishedListner, checkListner: AddNewBidder_Contract.CheckDataResultListner): AddNewBidder_Contract.AddBidderModel{

    var onFinishedListner : OnFinishedListner
    var checkListener : AddNewBidder_Contract.CheckDataResultListner

    init {
        onFinishedListner = onFinishedListnr
        this.checkListener = checkListner
    }


    /**
     * Needs an array of at least eight entries. It builds one text-part map from indices 0 to 7
     * plus the state and an optional bidder ID, then passes it through commanParams. The optional
     * image goes in a second map. The call is queued, so results arrive later on the listener.
     */
    override fun getLoginResponse(etArrStrings: Array<String?>, file: File?, strStateID: String?, strBidderID: String?) {
        //creating api
        var ai: ApiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)

        //creating params
        val params = CommanWebApiParams()
        //sending registration param in request
        val map = HashMap<String, RequestBody>()
        map["FirstName"] = params.createRequestBody(etArrStrings[0].toString())
        map["LastName"] = params.createRequestBody(etArrStrings[1].toString())
        map["CompanyName"] = params.createRequestBody(etArrStrings[2].toString())
        map["CityName"] = params.createRequestBody(etArrStrings[3].toString())
        map["Zip"] = params.createRequestBody(etArrStrings[4].toString())
        map["Phone"] = params.createRequestBody(etArrStrings[5].toString())
        map["Email"] = params.createRequestBody(etArrStrings[6].toString())
        map["UserPassword"] = params.createRequestBody(etArrStrings[7].toString())

        // A null state ID throws here, so callers must supply one before submitting.
        map["StateID"] = params.createRequestBody(strStateID!!)

        // Without a bidder ID the BidderID part is left out of the request altogether.
        if(strBidderID != null){
            map["BidderID"] = params.createRequestBody(strBidderID)
        }

        val json = CommanWebApiParams().commanParams(map)
        val mapImage = HashMap<String, RequestBody>()

        if (file != null) {
            // The key closes the part name and adds a filename attribute, so the image is sent as
            // a file part named pp.png.
            mapImage["UserImage\"; filename=\"pp.png\" "] = params.createRequestBody(file)
        }

        LogCalls_Debug.d("json",json.toString())

        val call = ai.uploadgetAddBidder(json, mapImage)

        call.enqueue(object : Callback<AddBidderResponse>{
            override fun onResponse(
                call: Call<AddBidderResponse>,
                response: Response<AddBidderResponse>
            ) {
                LogCalls_Debug.d("json",response.body().toString())
                // Any 2xx code sends the body to onSuccess, even when the body is null or its
                // success flag is not 1. The flag is only checked for logging below.
                if(response.isSuccessful){
                    onFinishedListner.onSuccess( response.body())
                }else{
                    onFinishedListner.onError()
                }

                // This second check runs after the listener call and only logs.
                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> if (response.body() != null && response.body()!!.success == 1) {
                        //info successfully submitted
                        LogCalls_Debug.d("json","Success")
                    } else {
                        LogCalls_Debug.d("json","Error" + response.body()?.success)
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> LogCalls_Debug.d("json","HTTP_UNAUTHORIZED")

                    else -> LogCalls_Debug.d("json","Error" + response.code())
                }
            }

            // Reached when no HTTP response arrives, for example on a network or conversion error.
            override fun onFailure(call: Call<AddBidderResponse>, t: Throwable) {
                LogCalls_Debug.d("json", "failure" + t.message)
                onFinishedListner.onFailure(t)
            }

        })


    }

    /**
     * Checks indices 0 to 4 in order and stops at the first null or empty one. For example, with
     * "a", "b", "" at 0 to 2, it reports 0 and 1 as filled, reports 2 as empty and returns false.
     */
    override fun checkEmptyString(etArrStrings: Array<String?>): Boolean {

        // only the first five fields are checked here
        for(index in 0 until 5){
            val value = etArrStrings[index]

            if(value == null || value.isEmpty()){
                checkListener.emptyEditText(index)
                return false
            }

            checkListener.dataExistEditText(index)

        }

        return true
    }

    override fun checkValidEmail(strEmail: CharSequence?): Boolean {
        // TextUtils.isEmpty is true for both null and zero length, so null input returns false
        // before the pattern runs.
        return !TextUtils.isEmpty(strEmail) && Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()

    }

    override fun isValidPhoneNumber(phoneNumber: CharSequence?): Boolean{
        // Uses the platform's loose phone pattern, so digits with spaces, dashes or a leading plus
        // can match.
        return !TextUtils.isEmpty(phoneNumber) && android.util.Patterns.PHONE.matcher(phoneNumber).matches()
    }

    /**
     * A null password throws here. A length of 5 fails and reports index 7, while 6 passes on to
     * the confirm check.
     */
    override fun passworConfirmation(strPass: String?, strConfirmPass: String?): Boolean {
        //check password length
        if(strPass!!.length < 6 ){
           checkListener.errorPassword(7,"Password must be greater then 6 digits")
           return false
        }

        //check the confirm password
        if(strPass != strConfirmPass ){
            checkListener.errorPassword(8,"Confirm password is incorrect")
            return false
        }

        return true

    }



}

/*
 * Performs sign-in: it builds a request map holding the credentials, the stored device token, the
 * OS and a group id, sends it through a Retrofit login call, and reports the result asynchronously
 * to the OnFinishedListner given at construction. HTTP success goes to onSuccess, other HTTP codes
 * to onError, and transport failures to onFailure. checkEmptyString reports through the same
 * listener. Saving the response and marking the user logged in are separate calls that the caller
 * makes after a successful login.
 */
package com.valvoto.cannon_auction.Login_SignUp.Login.Model

import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.ExanmpleRetrofit
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

class SignInModel_Imp(finishedLIstner: OnFinishedListner) : SignInModel {
    private val finishedListner: OnFinishedListner = finishedLIstner

    override fun getLoginResponse(strName: String, strPassword: String) {

        val apiService = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        val params = CommanWebApiParams()
        val jsonParamss = HashMap<String, String>()
        jsonParamss["username"] = strName
        jsonParamss["password"] = strPassword
        jsonParamss["deviceid"] = Prefs_Operation.readString("firebaseToken","") + "" // we will get it from firebase
        jsonParamss["os"] = "android"
        jsonParamss["GroupID"] = params.strGroupId
        LogCalls_Debug.d("json", jsonParamss.toString())

        val callLogin = apiService.getLogin(jsonParamss)
        // Calling Api call and registering Callbacks
        callLogin.enqueue(object : Callback<LoginResponse> {

            // Runs when no HTTP response arrives, such as a network error, so neither onSuccess
            // nor onError fires for this call.
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                finishedListner.onFailure(t)
            }

            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                LogCalls_Debug.d("json", response.body().toString())

                // isSuccessful covers every 2xx code, so a 201 also reaches onSuccess. The body
                // passed on may be null. The listener is notified before the success field is
                // checked, so a 200 response whose success is not 1 is still reported as
                // onSuccess.
                if (response.isSuccessful) {
                    finishedListner.onSuccess(response.body())
                } else {
                    finishedListner.onError()
                }

                //logic of handling all code in one chunk
                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> { //message when data request is successful
                        if (response.body()?.success == 1) {
                            LogCalls_Debug.d("json", "Success")
                        } else {
                            LogCalls_Debug.d("json", "Error" + response.body()?.success)
                        }
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> { //message when user is unauthorized
                        LogCalls_Debug.d("json", "HTTP_UNAUTHORIZED")
                    }
                    else -> { //any error message, already reported above
                        LogCalls_Debug.d("json", "Error" + response.code())
                    }
                }
            }
        })
    }

    /**
     * @description Save the LoginResponse object to the shared Prefs
     */
    override fun savePrefsForNextScreen(response: LoginResponse) {
        // Stores the whole response under one key and its authorization value separately as a
        // string.
        Prefs_Operation.setModelPref("login_response",response)
        Prefs_Operation.writeString("Authorization",response.authorization.toString())
    }

    /**
     * @description Check if the fields are accidentally empty on SignIn Screen
     */
    override fun checkEmptyString(strName: String, strPassword: String): Boolean {
        // Either field being empty fails the check. For example, ("user", "") calls onError and
        // returns true, so the caller should not go on to getLoginResponse.
        return if (strName.isEmpty() || strPassword.isEmpty()) {
            finishedListner.onError()
            true
        } else
            false
    }

    override fun setUserLoggedIn() {
        Prefs_Operation.writeBoolean("IsUserLoggedIn",true)
    }

    /**
     * Builds the same parameter map as getLoginResponse but creates the call through getLoginb,
     * then passes it with the listener to ExanmpleRetrofit instead of enqueuing it here.
     */
    fun getLoginResponsee(strName: String, strPassword: String) {

        val params = CommanWebApiParams()
        val jsonParamss = HashMap<String, String>()
        jsonParamss["username"] = strName
        jsonParamss["password"] = strPassword
        jsonParamss["deviceid"] = Prefs_Operation.readString("firebaseToken","") + "" // we will get it from firebase
        jsonParamss["os"] = "android"
        jsonParamss["GroupID"] = params.strGroupId
        LogCalls_Debug.d("json", jsonParamss.toString())


        val apiService = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)

        val callLogin = apiService.getLoginb(jsonParamss)

        ExanmpleRetrofit().getLoginResponse(callLogin,"demo_user","PASSWORD_PLACEHOLDER",finishedListner)

    }
}

/*
 * Fetches the app design for the group id through Retrofit, stores its colours in preferences and
 * applies them to the get-started screen. The five-argument getAppDesign shows the spinner and
 * hides the button. On success it saves the design, colours the title, button and top bar, and
 * shows the button. A reply that is not a success is asked for again while a view is attached and
 * retries remain; otherwise it falls through to onFailure. onDestroy clears the view, which stops
 * further retries and turns onbtnClick into a no-op.
 */
package com.valvoto.cannon_auction.Login_SignUp

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.AppDesignResponse
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import net.bohush.geometricprogressview.GeometricProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

class GetStartedPresenter_Imp(
    var getStartedView: GetStartedContracts.GetStartedView?
) : GetStartedContracts.GetStartedPresenter {
    /**
     * Only the five-argument getAppDesign sets this. Before that, the hides in
     * savePrefsForAppDesign and the no-argument overload do nothing.
     */
    @SuppressLint("ResourceAsColor")
    private var pbar: GeometricProgressView? = null

    /** How many more times a design reply that is not a success is asked for again. */
    private var retries = 3
    override fun onbtnClick() {
        getStartedView?.setNavigation()
    }

    /**
     * Callbacks still pending keep their references to the views passed in; only the retry check
     * reads getStartedView.
     */
    override fun onDestroy() {
        getStartedView = null
    }

    /**
     * retries is never reset, so the limit counts across every call on this presenter. The
     * post-decrement compares 3, 2 and 1 before it reaches 0, which gives at most four requests in
     * all.
     */
    override fun getAppDesign(
        activity: Activity,
        progressBar: GeometricProgressView,
        btngetStarted: Button,
        window: Window,
        tvtitle: TextView
    ) {
        // Kept so onFailure and savePrefsForAppDesign can hide it; each retry passes this same bar
        // back in.
        pbar = progressBar
        progressBar.visibility = View.VISIBLE
        btngetStarted.visibility = View.GONE

        val apiService = ApiRetrofit.getRetrofitInstance().create(
            ApiInterface::class.java
        )
        // The only request parameter is GroupID.
        val params: MutableMap<String, String?> = HashMap()
        params["GroupID"] = CommanWebApiParams().strGroupId
        LogCalls_Debug.d("json", params.toString())
        val callAppDesign = apiService.getAppdesign(params)
        callAppDesign.enqueue(object : Callback<AppDesignResponse?> {
            @SuppressLint("ResourceAsColor")
            override fun onResponse(
                call: Call<AppDesignResponse?>,
                response: Response<AppDesignResponse?>
            ) {
                LogCalls_Debug.d("json", response.body().toString())

                if (response.isSuccessful) {
                    // success is compared as text: a null body turns into "null" and takes the
                    // retry branch.
                    if (response.body()?.success.toString() == "1") {
                        // This also hides the spinner, before the colours are applied.
                        savePrefsForAppDesign(response.body())
                        SetBackgroundColor(activity).setTextViewtextColor(tvtitle)
                        SetBackgroundColor(activity).setButtonBackground(btngetStarted)
                        SetBackgroundColor(activity).setTopBarColor(window)
                        btngetStarted.visibility=View.VISIBLE
                    }
                    else{
                        // call api agin while the screen is open, at most three times; then the
                        // button shows as after a failure
                        if (getStartedView != null && retries-- > 0) getAppDesign(activity,pbar!!,btngetStarted,window,tvtitle)
                        else onFailure(call, Throwable("No app design"))
                    }

                } else {
                    // call api agin, as above
                    if (getStartedView != null && retries-- > 0) getAppDesign(activity,pbar!!,btngetStarted,window,tvtitle)
                    else onFailure(call, Throwable("No app design"))
                }
                // Only logs. It runs even after a retry has been enqueued above.
                when (response.code()) {
                    HttpURLConnection.HTTP_OK ->
                        if (response.body()?.success.toString() == "1") {
                            LogCalls_Debug.d("json", "Success")
                            LogCalls_Debug.d("json", "" + response.body())
                        } else {
                            LogCalls_Debug.d("json", "Error" + response.body()?.success)
                        }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> LogCalls_Debug.d(
                        "json",
                        "HTTP_UNAUTHORIZED"
                    )
                }
            }

            // Retrofit calls this on network errors, and onResponse calls it directly once retries
            // run out or the view is gone.
            override fun onFailure(call: Call<AppDesignResponse?>, t: Throwable) {
                LogCalls_Debug.d("json", "Error" + t.message)
                // On a network failure there is no retry. The spinner hides and the button shows in
                // the colours stored before.
                pbar?.visibility = View.GONE
                btngetStarted.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Fetches and stores the design with no view changes. Replies that are not a success are not
     * retried.
     */
    @SuppressLint("ResourceAsColor")
    override fun getAppDesign() {

        val apiService = ApiRetrofit.getRetrofitInstance().create(
            ApiInterface::class.java
        )
        val params: MutableMap<String, String?> = HashMap()
        params["GroupID"] = CommanWebApiParams().strGroupId
        LogCalls_Debug.d("json", params.toString())
        val callAppDesign = apiService.getAppdesign(params)
        callAppDesign.enqueue(object : Callback<AppDesignResponse?> {
            @SuppressLint("ResourceAsColor")
            override fun onResponse(
                call: Call<AppDesignResponse?>,
                response: Response<AppDesignResponse?>
            ) {
                LogCalls_Debug.d("json", response.body().toString())

                if (response.isSuccessful) {
                    if (response.body()?.success.toString() == "1") {
                        savePrefsForAppDesign(response.body())
                    }

                }
                when (response.code()) {
                    HttpURLConnection.HTTP_OK ->
                        if (response.body()?.success.toString() == "1") {
                            LogCalls_Debug.d("json", "Success")
                            LogCalls_Debug.d("json", "" + response.body())
                        } else {
                            LogCalls_Debug.d("json", "Error" + response.body()?.success)
                        }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> LogCalls_Debug.d(
                        "json",
                        "HTTP_UNAUTHORIZED"
                    )
                }
            }

            override fun onFailure(call: Call<AppDesignResponse?>, t: Throwable) {
                LogCalls_Debug.d("json", "Error" + t.message)
                // Does nothing unless the five-argument form has already stored a spinner.
                pbar?.visibility = View.GONE
            }
        })
    }
    /**
     * The callers reach this only when success reads "1", which a null body cannot give, so body!!
     * holds. The whole model goes under "app_design", and each colour is stored as its own string;
     * a null colour is stored as "null".
     */
    private fun savePrefsForAppDesign(body: AppDesignResponse?) {
        Prefs_Operation.setModelPref("app_design",body!!)
        Prefs_Operation.writeString("AndroidButtonColor", body.appdesignsetting.AndroidButtonColor.toString())
        Prefs_Operation.writeString("AndroidButtonTextColor", body.appdesignsetting.AndroidButtonTextColor.toString())
        Prefs_Operation.writeString("AndroidLoginButtonColor", body.appdesignsetting.AndroidLoginButtonColor.toString())
        Prefs_Operation.writeString("AndroidTextColor", body.appdesignsetting.AndroidTextColor.toString())

        pbar?.visibility = View.GONE
    }


}

/*
 * Supplies the dashboard's data in two ways. getListData picks image and name arrays by the
 * logged-in role, zips them into maps keyed "dashboardImage" and "dashboardName", and hands the
 * list to the OnDataFinishedListener. getWebApiCalled_getResponse sends the common parameters to
 * the "bid/dashboard/index" endpoint and reports through the separate OnFinishedListner.
 * saveResponse stores counts from a response under preference keys that DashboardAdaptor reads for
 * its badges.
 */
package com.valvoto.cannon_auction.Dashboard.Model

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.Dashboard.MVP_Contract.DashBoard_Contract
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug.d
import com.valvoto.cannon_auction.Login_SignUp.LoginBidderType
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import com.valvoto.cannon_auction.R
import org.json.JSONObject

class DashboardModel_Imp(
    onDataFinishedListener: DashBoard_Contract.DashboardModel.OnDataFinishedListener,
    finishedLIstner: OnFinishedListner
) : DashBoard_Contract.DashboardModel {

    private var finishedListener: DashBoard_Contract.DashboardModel.OnDataFinishedListener
    private var onFinishedListner: OnFinishedListner
    private val apiInterface: ApiInterface = ApiRetrofit.getRetrofitInstance().create(
        ApiInterface::class.java
    )
    private var callRetrofit: AnyCallBackRetorfit = AnyCallBackRetorfit()

    init {
        this.finishedListener = onDataFinishedListener
        this.onFinishedListner = finishedLIstner
    }


    /**
     * Each image array pairs by index with the name array of the same role and must be no longer
     * than it, because getListData loops over the image indices. Admin has 8 of each, bidder 5 and
     * manager 4.
     */
    var arrImagesAdmin = intArrayOf(
        R.drawable.add_a_vehicle, R.drawable.mybidder, R.drawable.add_new_bidder,
        R.drawable.bids_registered, R.drawable.approved_bids, R.drawable.rejected_bids,
        R.drawable.settings_dashboard, R.drawable.archived_bids
    )
    var arrNameAdmin = arrayOf<String>(
        "Add a vehicle", "My Bidder List", "Add a new Bidder", "Pending Bids",
        "Approved Bids", "Rejected Bids"
        , "Settings", "Archived Bids"
    )

    var arrImagesBidder = intArrayOf(
        R.drawable.bid_invites, R.drawable.bids_registered,
        R.drawable.counter_bid, R.drawable.approved_bids, R.drawable.rejected_bids
    )
    var arrNameBidder = arrayOf<String>(
        "Bids Invites", "Bids Registered",
        "Counter Bids", "Approved Bids", "Rejected Bids"
    )
    var arrImagesManager = intArrayOf(
        R.drawable.add_a_vehicle, R.drawable.my_vehicle,
        R.drawable.approved_bids, R.drawable.rejected_bids
    )
    var arrNameManager = arrayOf<String>(
        "Add a vehicle", "My Vehicle", "Approved Bids", "Rejected Bids"
    )

    // Builds the dashboard entries for the role of the logged-in user
    override fun getListData() {


        val list: ArrayList<HashMap<String, Any>>


        var arrImages = IntArray(4)
        var arrName = arrayOf<String>()
        // The role string is matched exactly against "admin", "bidder" and "manager".
        when (LoginBidderType.loggedinBidderType) {
            "admin" -> {
                arrName = arrNameAdmin
                arrImages = arrImagesAdmin
            }
            "bidder" -> {
                arrImages = arrImagesBidder
                arrName = arrNameBidder

            }
            "manager" -> {
                arrName = arrNameManager
                arrImages = arrImagesManager

            }
        }


        list = ArrayList<HashMap<String, Any>>()

        // For the bidder role this yields 5 maps, the first holding R.drawable.bid_invites and
        // "Bids Invites".
        for (i in arrImages.indices) {
            val hm = HashMap<String, Any>()
            hm["dashboardImage"] = arrImages[i]
            hm["dashboardName"] = arrName[i]
            list.add(hm)
        }
        d("json", "" + list.size)
        finishedListener.onFinished(list)
    }

    override fun getWebApiCalled_getResponse() {
        var params = HashMap<String, String>()
        params = CommanWebApiParams().commanParams(params)

        val call = apiInterface.getAnyResponse(
            params,
            "bid/dashboard/index", params
        )
        // The response is not returned here; onFinishedListner is passed along to receive the
        // result, separate from the listener used by getListData.
        callRetrofit.getAnyResponse(call, params, onFinishedListner)
    }

    override fun saveResponse(jsonObject: JSONObject) {
        // Each key is checked with has first, so a response without that count leaves the saved
        // value in place.
        if (jsonObject.has("incompletecount")) {
            val complete = jsonObject.getString("incompletecount")

            // The adapter reads this one key for both the "Pending Bids" and "My Vehicle" badges.
            Prefs_Operation.writeString("incomplete_count", complete)


        }
        if (jsonObject.has("newbidscount")) {
            val new_bids_count = jsonObject.getString("newbidscount")

            Prefs_Operation.writeString("new_bidcount", new_bids_count)

            // rebidcount is read only when newbidscount is present, and in that case getString
            // throws JSONException if rebidcount is missing.
            val rebidcount = jsonObject.getString("rebidcount")

            Prefs_Operation.writeString("rebid_count", rebidcount)

        }
    }


}

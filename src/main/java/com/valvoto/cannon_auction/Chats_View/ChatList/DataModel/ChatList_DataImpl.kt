/*
 * Builds request parameters for each chat list call, creates an ApiInterface call on a fixed
 * endpoint path, and hands it to callRetrofit along with the listener supplied at construction.
 * Every request method follows the same steps: fill a map, wrap it with
 * CommanWebApiParams().commanParams, then pass the call on. None of them returns a value. The two
 * converter methods do plain data mapping with no network use, turning server lists into pick-list
 * entries headed by a placeholder.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList.DataModel

import android.util.Log

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.Chats_View.ChatList.ChatListContracts
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

class ChatList_DataImpl(finishedLIstner: OnFinishedListner) : ChatListContracts.ChatListModel {
    /**
     * This listener is shared by every request method and is passed to callRetrofit with each
     * call.
     */
    private var onFinishedListner: OnFinishedListner = finishedLIstner
    /**
     * The interface is created once per instance from ApiRetrofit.getRetrofitInstance() and reused
     * by all requests.
     */
    private val apiInterface: ApiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
    private var callRetrofit: AnyCallBackRetorfit = AnyCallBackRetorfit()

    override fun getWebApiCalled_getResponse(strOffSet: String, strLimit: String) {

        val params: HashMap<String, String> = HashMap()
        params["limit"] = strLimit
        params["offset"] = strOffSet
        // Archive is "0" here as well as in the timer and both chat-start requests, while the
        // group list sends no keys of its own.
        params["Archive"] = "0"

        val strParams = CommanWebApiParams().commanParams(params)
        // The wrapped map is passed as both the first and the last argument; the group list call
        // passes authHeaders first instead.
        val callService = apiInterface.getAnyResponse(strParams, "bid/chat/list", strParams)
        callRetrofit.getAnyResponse(callService, strParams, onFinishedListner)

    }


    override fun getGroupList_getResponse(strOffSet: String, strLimit: String) {

        val params: HashMap<String, String> = HashMap()
        // The map is left empty, so only what commanParams adds is sent.
        val strParams = CommanWebApiParams().commanParams(params)
        val strAuth = Prefs_Operation.readString("Authorization","").toString()

        // Only the authorization token is sent as header here
        val  authHeaders: HashMap<String, String> = HashMap()

        authHeaders["Authorization"] = strAuth


        val callService = apiInterface.getAnyResponse(authHeaders, "bid/groupchat/grouplist", strParams)
        callRetrofit.getAnyResponse(callService, strParams, onFinishedListner)

    }

    /**
     * strRefreshtime is sent under the key refreshtime, the same name as the field in
     * ChatList_Response.
     */
    override fun getTimerResponse(strOffSet: String, strLimit: String , strRefreshtime: String) {


        val params: HashMap<String, String> = HashMap()
        params["refreshtime"] = strRefreshtime
        params["Archive"] = "0"

        val strParams = CommanWebApiParams().commanParams(params)
        val callService = apiInterface.getAnyResponse(strParams, "bid/chat/refreshchat", strParams)
        callRetrofit.getAnyResponse(callService, strParams, onFinishedListner)
    }

    /**
     * Nothing here rejects the "-00" placeholder UserID, so callers must pass a real ID.
     */
    override fun getChatStartWithAdminResponse(strUserId: String) {

        val params: HashMap<String, String> = HashMap()
        params["UserID"] = strUserId
        params["Archive"] = "0"

        val strParams = CommanWebApiParams().commanParams(params)
        val callService = apiInterface.getAnyResponse(strParams, "bid/chat/adminchatstart", strParams)
        callRetrofit.getAnyResponse(callService, strParams, onFinishedListner)
    }

    /**
     * Like the admin variant, this does not filter out the "-00" placeholder VehicleBidderID.
     */
    override fun getChatStartResponse(strVehicleBidderID: String) {

        val params: HashMap<String, String> = HashMap()
        params["VehicleBidderID"] = strVehicleBidderID
        params["Archive"] = "0"

        val strParams = CommanWebApiParams().commanParams(params)
        val callService = apiInterface.getAnyResponse(strParams, "bid/chat/chatstart", strParams)
        callRetrofit.getAnyResponse(callService, strParams, onFinishedListner)
    }

    /**
     * Returns adminlist.size + 1 entries with the "Select" placeholder at index 0. For example,
     * two admins give three entries, and an empty list gives the placeholder alone.
     */
    override fun getAdminSpinnerData(adminlist: List<Adminlist>): ArrayList<AdminListType> {

        val spinnerArray =ArrayList<AdminListType>()
        val spinnerItem= AdminListType()
        spinnerItem.Name = "Select"
        spinnerItem.UserID = "-00"
        spinnerArray.add(spinnerItem)



        // If an exception occurs, it is logged and the entries added so far are still returned
        // after the placeholder.
        try {

            val size: Int = adminlist.size
            for (i in 0 until size) {
                val data = adminlist[i]
                val item = AdminListType()

                item.Name = data.Name
                item.UserID = data.UserID



                spinnerArray.add(item)


            }

        } catch (e: Exception) {
            Log.d("json error", "setSpinnerMake: " + e.message)
        }


        return spinnerArray
    }

    /**
     * This works the same way as getAdminSpinnerData but copies five vehicle fields, and the
     * placeholder's VehicleBidderID is "-00".
     */
    override fun getBidderManagerData(vehicles: List<Vehicle>): ArrayList<BidderManagerType> {

        val spinnerArray =ArrayList<BidderManagerType>()
        val spinnerItem= BidderManagerType()
        spinnerItem.Name = "Select"
        spinnerItem.VehicleBidderID = "-00"
        spinnerArray.add(spinnerItem)



        // A failure mid-loop keeps the items already added and returns the partial list.
        try {

            val size: Int = vehicles.size
            for (i in 0 until size) {
                val data = vehicles[i]
                val item = BidderManagerType()

                item.Name = data.Name
                item.Make = data.Make
                item.Model = data.Model
                item.VehYear = data.VehYear
                item.VehicleBidderID = data.VehicleBidderID


                spinnerArray.add(item)


            }

        } catch (e: Exception) {
            Log.d("json error", "setSpinnerMake: " + e.message)
        }


        return spinnerArray
    }


}

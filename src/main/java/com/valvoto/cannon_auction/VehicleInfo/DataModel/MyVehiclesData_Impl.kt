/*
 * Sends the vehicle-screen requests (list, edit, send to bidder, archive, amount update) by
 * putting a few fields in a map, passing it through CommanWebApiParams().commanParams and calling
 * the single ApiInterface.getAnyResponse method with a path. AnyCallBackRetorfit runs each call,
 * and every request reports to the one OnFinishedListner given at construction. The listener
 * therefore receives all results, and the caller has to tell them apart. saveResponse only writes
 * a JSON object to preferences and makes no network call.
 */
package com.valvoto.cannon_auction.VehicleInfo.DataModel

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import com.valvoto.cannon_auction.VehicleInfo.MyVehiclesContracts
import org.json.JSONObject

class MyVehiclesData_Impl(finishedLIstner: OnFinishedListner): MyVehiclesContracts.MyVehiclesModel {

    /**
     * Shared by all five request methods, so results from different endpoints all arrive at this
     * one listener.
     */
    private var onFinishedListner: OnFinishedListner
    init{
        this.onFinishedListner = finishedLIstner
    }

    private val apiInterface: ApiInterface
    private var callRetrofit: AnyCallBackRetorfit

    /**
     * Built once per instance, so every request reuses the same ApiInterface proxy and callback
     * helper.
     */
    init {
        apiInterface = ApiRetrofit.getRetrofitInstance()
            .create(ApiInterface::class.java)
        callRetrofit = AnyCallBackRetorfit()
    }

    override fun getWebApiCalled_getResponse(strVehicleStatus: String, strStatus: String, strEndLink: String, strSearch:String) {


        val params = HashMap<String,String?>()
        params["VehicleStatus"] = strVehicleStatus
        params["Status"] = strStatus
        // The list request always asks for the first 50 records from offset 0, and no parameter
        // pages past them.
        params["limit"] = "50"
        params["offset"] = "0"
        params["SearchText"] = strSearch

        val finalParams= CommanWebApiParams().commanParams(params)

        // The path comes from the caller here, while the other request methods use fixed paths.
        var call = apiInterface.getAnyResponse(finalParams,strEndLink,finalParams)

        callRetrofit.getAnyResponse(call,finalParams,onFinishedListner)
    }


    override fun getVehicleEditResponse(any: Any) {
        // Throws ClassCastException if the argument is not a Vehicle.
        val vehcileId =  (any as Vehicle).vehicleID

        val params = HashMap<String,String?>()
        params["VehicleID"] = vehcileId

        val finalParams= CommanWebApiParams().commanParams(params)

        var call = apiInterface.getAnyResponse(finalParams,"bid/vehicles/editvehicle",finalParams)

        callRetrofit.getAnyResponse(call,finalParams,onFinishedListner)
    }

    override fun getSendBidderResponse(strVehicleID: String) {

        val params = HashMap<String,String?>()
        params["VehicleID"] = strVehicleID

        val finalParams= CommanWebApiParams().commanParams(params)

        var call = apiInterface.getAnyResponse(finalParams,"bid/vehicles/sendtobidder",finalParams)

        callRetrofit.getAnyResponse(call,finalParams,onFinishedListner)
    }


    override fun getArchiveResponse(strVehicleID: String) {

        val params = HashMap<String,String?>()
        params["VehicleID"] = strVehicleID
        // The archive request sends the fixed VehicleStatus "2" to the generic changestatus
        // endpoint.
        params["VehicleStatus"] = "2"

        val finalParams= CommanWebApiParams().commanParams(params)

        var call = apiInterface.getAnyResponse(finalParams,"bid/vehicles/changestatus",finalParams)

        callRetrofit.getAnyResponse(call,finalParams,onFinishedListner)
    }


    override fun getAddAmount(strVehicleID: String, strInitial: String, strFinal: String) {
        val params = HashMap<String,String?>()
        params["VehicleID"] = strVehicleID
        // Both amounts are passed on as given, with no number parsing or checks here.
        params["FirstAmount"] = strInitial
        params["LastAmount"] = strFinal


        val finalParams= CommanWebApiParams().commanParams(params)

        var call = apiInterface.getAnyResponse(finalParams,"bid/vehicles/updatefirstlastamount",finalParams)

        callRetrofit.getAnyResponse(call,finalParams,onFinishedListner)
    }

    override fun saveResponse(jsonObject: JSONObject) {
        // The same JSON text is stored under two separate keys.
        Prefs_Operation.writeString("bidsreg_json",jsonObject.toString())
        Prefs_Operation.writeString("imagevideocoun",jsonObject.toString())
    }
}

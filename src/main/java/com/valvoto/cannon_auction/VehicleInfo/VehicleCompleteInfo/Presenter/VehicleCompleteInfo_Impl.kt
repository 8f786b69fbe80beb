/*
 * Acts as presenter for the vehicle detail screen: it takes user actions from the view, validates
 * them, shows the progress bar and asks the data model to make the request. It builds the model
 * with itself as both result listener and validation listener, so every network outcome and field
 * check comes back through onSuccess, onError, onFailure, emptyEditText and dataExistEditText.
 * Because all requests share one callback, onSuccess tells the response kinds apart by their JSON
 * content and their runtime type.
 */
package com.valvoto.cannon_auction.VehicleInfo.VehicleCompleteInfo.Presenter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel.CarFaxResponse
import com.valvoto.cannon_auction.AppUtils.AnyResponse
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.BidderList.Model.BidderListResponse
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.LoginBidderType
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import com.valvoto.cannon_auction.VehicleInfo.DataModel.Vehicle
import com.valvoto.cannon_auction.VehicleInfo.VehicleCompleteInfo.DataModel.VehicleCompleteInfoData_Impl
import com.valvoto.cannon_auction.VehicleInfo.VehicleCompleteInfo.VehicleCompleteInfo_Contracts
import org.json.JSONObject

class VehicleCompleteInfo_Impl(view: VehicleCompleteInfo_Contracts.VehicleCompleteInfoView) :
    VehicleCompleteInfo_Contracts.VehicleCompleteInfoPresenter,
    VehicleCompleteInfo_Contracts.CheckDataResultListner,
    OnFinishedListner {
    private var vehiclecompleteView: VehicleCompleteInfo_Contracts.VehicleCompleteInfoView = view
    private var dataModel: VehicleCompleteInfo_Contracts.VehicleCompleteInfoModel

    init {
        // Passing this for both listener parameters makes every model callback return to this
        // presenter.
        dataModel = VehicleCompleteInfoData_Impl(this, this)

    }

    /*-------------------------------------------------------------------------
      *-------------------- Vechicle Complete Info View Funs ---------------
      *------------------------------------------------------------------------*/
    override fun onGetSavedData() {
        // The same saved text is used twice: once as a JSONObject for setDataToViews, and once
        // through Gson as a Vehicle whose vehicle_dropdown fills the list; when nothing is saved,
        // both start from "{}".
        var sharedJsonBids = Prefs_Operation.readString("bidsreg_json", "{}")
        var json: JSONObject = JSONObject(sharedJsonBids)
        LogCalls_Debug.d("json", json.toString())

        val gson = GsonBuilder().create()
        val detailResponse = gson.fromJson(
            sharedJsonBids,
            Vehicle::class.java
        )
        vehiclecompleteView.setRecyclerView(detailResponse.vehicle_dropdown)
        vehiclecompleteView.setDataToViews(json)
    }


    override fun onSendToBid(
        strVehicleID: String,
        strVehicleBidderId: String,
        etArrStrings: Array<String?>,
        strBidderID: ArrayList<String>
    ) {
        // Accounts of any other type do nothing here. For bidders, the fields are validated before
        // the progress bar is shown, so a failed check sends nothing and starts no spinner.
        if (LoginBidderType.loggedinBidderType.equals("bidder")) {
            if (!dataModel.checkEmptyString(etArrStrings)) return
            vehiclecompleteView.showProgressbar()
            dataModel.getBidderBidResponse(
                strVehicleID,
                strVehicleBidderId,
                etArrStrings,
                "bid/bidder/vehiclebid"
            )
        }
    }


    override fun onSendToBidder(
        strVehicleID: String,
        strVehicleBidderId: String,
        strBidderID: ArrayList<String>
    ) {
        // Unlike onSendToBid, this path has no field validation; the model turns the bidder IDs
        // into indexed keys.
        vehiclecompleteView.showProgressbar()
        dataModel.getSendBidderResponse(
            strVehicleID,
            "bid/vehicles/sent_to_bidder",
            strBidderID
        )
    }


    override fun onCarFax_webApi(strVin: String) {
        if (dataModel != null) {
            vehiclecompleteView.showProgressbar()

            dataModel.getCarFax_response(strVin)
        }
    }


    override fun onBidderList(vehicleID: String) {
        vehiclecompleteView.showProgressbar()
        dataModel.getBidderList(vehicleID = vehicleID)
    }


    /*-------------------------------------------------------------------------
                  *-------------------- Other Override Funs ---------------
                  *------------------------------------------------------------------------*/
    override fun onSuccess(body: Any?) {
        // The body arrives as Any, so it is round-tripped through Gson to JSON to read the common
        // success and message fields through AnyResponse; a body without a success key produces no
        // view update.
        val gson = Gson()
        val json_body = gson.toJson(body)
        if (JSONObject(json_body).has("success")) {
            val jsonElement = gson.toJsonTree(body)
            val jsonObject = jsonElement.asJsonObject;
            LogCalls_Debug.d("json", "onSuccess: $jsonObject")
            val response = gson.fromJson(
                jsonObject,
                AnyResponse::class.java
            )
            LogCalls_Debug.d("json", "onSuccess:response $response")
            if (response.success == 1) {
                // The order of the checks matters. A VehicleInformation key marks the
                // vehicle-detail reply, and the runtime type marks the bidder list. Any other
                // successful body, such as one from the bid or send-to-bidder calls, falls through
                // to showSendToBidderResponse.
                if (jsonObject.has("VehicleInformation")) {
                    LogCalls_Debug.d("json", "vehicle")

                    LogCalls_Debug.d("json", "onSuccess: $jsonObject")
                    val detailResponse = gson.fromJson(
                        jsonObject,
                        CarFaxResponse::class.java
                    )
                    // Nothing is shown unless the parsed CarFaxResponse also has success equal to
                    // 1.
                    if (detailResponse.success == 1) {
                        vehiclecompleteView.showCarFaxResponse(detailResponse)
                        LogCalls_Debug.d("json", "vehicle1")

                    }
                } else if (body is BidderListResponse) {
                    vehiclecompleteView.showBidderDialouge(body.bidders)
                } else {
                    vehiclecompleteView.showSendToBidderResponse()
                }
            } else {
                // A success value other than 1 shows the server's own message.
                vehiclecompleteView.showError(response.message)

            }
        }
    }

    override fun onError() {
        // Both error paths hide the progress bar before reporting: onError shows a fixed text for
        // non-2xx replies, and onFailure passes on the throwable.
        vehiclecompleteView.hideProgressbar()
        vehiclecompleteView.showError("Error")
    }

    override fun onFailure(t: Throwable) {
        vehiclecompleteView.hideProgressbar()
        vehiclecompleteView.showFailureError(t)
    }

    override fun emptyEditText(intEt: Int) {
        // The field indexes match the positions checked by the model's checkEmptyString.
        vehiclecompleteView.showEtShowEmptyError(intEt)
    }

    override fun dataExistEditText(intEt: Int) {
        vehiclecompleteView.removeErrorFromEt(intEt)
    }


}

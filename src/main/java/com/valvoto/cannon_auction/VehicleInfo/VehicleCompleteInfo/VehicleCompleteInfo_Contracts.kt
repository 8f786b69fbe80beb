/*
 * Groups four interfaces of the vehicle detail screen: the view it implements, the presenter it
 * calls, the model the presenter drives, and CheckDataResultListner, which reports per field
 * whether its text is empty. Only signatures are declared here, so the order of calls comes from
 * the implementations.
 */
package com.valvoto.cannon_auction.VehicleInfo.VehicleCompleteInfo

import com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel.CarFaxResponse
import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.VehicleInfo.DataModel.VehicleDropdown
import org.json.JSONObject

/**
 * The view, presenter and model of the vehicle detail screen, and the listener of the bid
 * amount's check.
 */
class VehicleCompleteInfo_Contracts {
    interface VehicleCompleteInfoView {
        fun showProgressbar()
        fun hideProgressbar()
        fun showError(message: String)
        fun showFailureError(t: Throwable)
        fun showCarFaxResponse(body: CarFaxResponse)
        fun setRecyclerView(vehicleDropdown: List<VehicleDropdown>)
        fun showSendToBidderResponse()
        fun showEtShowEmptyError(int: Int)
        fun removeErrorFromEt(intEt: Int)
        fun showBidderDialouge(bidders: List<Bidder>)
        fun setDataToViews(jsonVehcileInfo: JSONObject)
    }

    interface VehicleCompleteInfoPresenter {
        fun onGetSavedData()
        /**
         * etArrStrings holds the entered values and may contain nulls; strBidderID lists the
         * chosen bidders.
         */
        fun onSendToBid(strVehicleID: String, strVehicleBidderId: String, etArrStrings: Array<String?>, strBidderID: ArrayList<String>)
        fun onSendToBidder(strVehicleID: String, strVehicleBidderId: String, strBidderID: ArrayList<String>)
        fun onCarFax_webApi(strVin: String)
        fun onBidderList(vehicleID: String)
    }

    interface VehicleCompleteInfoModel {
        fun getListData()
        /**
         * Unlike the presenter methods, the model methods take strEndLink, the endpoint path, so
         * the presenter decides which path to call.
         */
        fun getBidderBidResponse(strVehicleID: String, strVehicleBidderId: String, etArrStrings: Array<String?>, strEndLink: String)
        fun getSendBidderResponse(strVehicleID: String, strEndLink: String, strBidderID: ArrayList<String>)
        /**
         * Checks the same nullable array that onSendToBid receives and returns a Boolean.
         */
        fun checkEmptyString(etArrStrings: Array<String?>): Boolean
        fun getCarFax_response(strVin: String)
        fun getBidderList(vehicleID: String)
    }

    interface CheckDataResultListner {
        fun emptyEditText(intEt: Int)
        fun dataExistEditText(intEt: Int)
    }
}

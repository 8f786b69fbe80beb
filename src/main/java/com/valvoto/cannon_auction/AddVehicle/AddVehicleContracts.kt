/*
 * Groups the interfaces for the add-vehicle screen. AddVehicleView is what a presenter drives:
 * field and spinner errors, progress, dropdown data, list selections and results. AddVehicleModel
 * covers checks and web requests. AddVehiclePresenter takes the screen's events, and
 * CheckDataResultListner receives per-field check results, each field identified by an integer
 * index.
 */
package com.valvoto.cannon_auction.AddVehicle

import com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel.CarFaxResponse
import com.valvoto.cannon_auction.AddVehicle.Model.VehicleAddedResponse
import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.MakeModelYear.VehcileMakeModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * Has no members of its own and only scopes the nested interfaces, which are named as
 * AddVehicleContracts.AddVehicleView and so on.
 */
class AddVehicleContracts {
    interface AddVehicleView {
        fun showEtShowEmptyError(intEt: Int)
        fun showSpinnerError(intEt: Int)
        fun removeErrorFromEt(intEt: Int)
        fun showProgressbar()
        fun hideProgressbar()
        fun showDealer(listDealer: ArrayList<VehcileMakeModel>)
        fun showModel(listModel: ArrayList<VehcileMakeModel>)
        fun showMake(listMake: ArrayList<VehcileMakeModel>)
        fun showYear(listYear: ArrayList<String>)
        fun showRatingBar(arrRatingbar: Array<Float>)
        fun showResponseSuccess(body: AddVehicleCreateResponse)
        fun setVehicleAddedResponse(body: VehicleAddedResponse)
        fun showBidderDialouge(bidders: List<Bidder>)
        fun setRatingBarSelection(returnRatingbar: Int)
        fun showCarFaxResponse(body: CarFaxResponse)
        fun setVehicleInfoSpinner(jsonArray: JSONArray)

        fun showFailureError(t: Throwable)
        fun setEditDataToViews(jsonObject: JSONObject)
        /**
         * The set...Selection methods take integer positions, not IDs or labels.
         */
        fun setModelSelection(modelSelection: Int)
        fun setYearSelection(yearSelection: Int)
        fun setMakeSelection(makeSelection: Int)
        fun setDealerSelection(dealerSelection: Int)
        fun showError(message:String)
        fun setRecyclerView(vehicleDropDowns: List<VehicleDropDown>)
        fun sentToBidder(message: String)
    }

    interface AddVehicleModel {
        fun checkEmptyString(etArrStrings: Array<String?>):Boolean
        fun checkSpinner(arrSpinner: Array<String?>):Boolean
        fun getMakeAndVehicleResponse()
        fun getModelAgainstMakeResponse(strMakeID:String?)
        /**
         * arrData is an untyped array, so callers and implementers must agree on what sits at each
         * index; the compiler checks none of it.
         */
        fun getAddVehicle_response(arrData: Array<Any?>)
        fun saveVehicleAddedResponse(body: VehicleAddedResponse)
        fun getBidderList(vehicleID:String)
        fun getSendBidderResponse( strVehicleID:String, bidder_ID:ArrayList<String>)
        /**
         * Turns a float rating into an Int, the same type setRatingBarSelection takes.
         */
        fun returnRatingBarSelection(rating: Float): Int
        fun getRatingbar():Array<Float>
        fun getCarFax_response(strVin: String)
        fun getVIN_response(strVin: String)
    }

    interface AddVehiclePresenter {
        /**
         * Takes text values, spinner values and untyped extra data as three separate arrays.
         */
        fun onClicked(etArrStrings: Array<String?>, arrSpinner: Array<String?>,arrData: Array<Any?>)
        fun onDestroy()
        /**
         * Hands a view to the presenter after it is built, so the view it drives can be replaced.
         */
        fun resumeView(view: AddVehicleView)
           fun onMake_vehicle_webApi()
        fun onModelAgainstMake_webApi(strMakeID: String)
        fun selectRatingBar(rating: Float)
        fun onBidderList(vehicelID:String)
        fun onSendToBidder(strVehicleID:String,bidder_ID:ArrayList<String>)
        fun onModelSelection()
        fun OnEditSaveData()
        fun onCarFax_webApi(strVin: String)
        fun onVin_webApi(strVin: String)
    }

    /**
     * A separate type from the AddNewBidder_Contract.CheckDataResultListner used by the bidder
     * presenter, and it also reports spinner errors.
     */
    interface CheckDataResultListner {
        fun emptyEditText(intEt: Int)
        fun dataExistEditText(intEt:Int)
        fun errorSpinner(intEt: Int)
           }
}

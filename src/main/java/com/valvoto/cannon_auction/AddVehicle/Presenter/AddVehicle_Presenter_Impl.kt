/*
 * Drives an add/edit-vehicle screen. Screen actions show a progress bar and start requests on a
 * model object. The model answers through onSuccess, onError, onFailure and the validation
 * callbacks. onSuccess routes each response by its runtime type, or by keys in its JSON form, to
 * fill make, model, dealer, year and rating spinners, or to show bidders, VIN results, CarFax data
 * or a message. The view reference is cleared in onDestroy and restored in resumeView, so every
 * view call is wrapped in a null check. Make, dealer, model and year lists are kept between calls,
 * because later selections look up spinner positions in them.
 */
package com.valvoto.cannon_auction.AddVehicle.Presenter

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.valvoto.cannon_auction.AddVehicle.AddVehicleContracts.AddVehicleModel
import com.valvoto.cannon_auction.AddVehicle.AddVehicleContracts.AddVehiclePresenter
import com.valvoto.cannon_auction.AddVehicle.AddVehicleContracts.AddVehicleView
import com.valvoto.cannon_auction.AddVehicle.AddVehicleContracts.CheckDataResultListner
import com.valvoto.cannon_auction.AddVehicle.AddVehicleCreateResponse
import com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel.CarFaxResponse
import com.valvoto.cannon_auction.AddVehicle.Model.AddVehicleModel_Impl
import com.valvoto.cannon_auction.AddVehicle.Model.MakeAgainstModel
import com.valvoto.cannon_auction.AddVehicle.Model.VehicleAddedResponse
import com.valvoto.cannon_auction.AddVehicle.Model.VinDecode
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.BidderList.Model.BidderListResponse
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.MakeModelYear.VehcileMakeModel
import com.valvoto.cannon_auction.MakeModelYear.Vehicle_Stuff
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

import java.util.ArrayList

import org.json.JSONObject

class AddVehicle_Presenter_Impl
(val view: AddVehicleView) : AddVehiclePresenter, OnFinishedListner, CheckDataResultListner {


    var addVehicleView: AddVehicleView? = view
    // The model receives this presenter in both constructor arguments. The presenter implements
    // OnFinishedListner and CheckDataResultListner, whose methods below take the model's results.
    var addvehicleModel: AddVehicleModel = AddVehicleModel_Impl(this, this)
    var vehicleStuff: Vehicle_Stuff
    private var listModel: ArrayList<VehcileMakeModel> = ArrayList()
    private var listYear: ArrayList<String> = ArrayList()
    var listMake: ArrayList<VehcileMakeModel> = ArrayList()
    var listDealer: ArrayList<VehcileMakeModel> = ArrayList()
    // Both ids start as "0" and are overwritten by OnEditSaveData from saved JSON. strModelId is
    // read later by onModelSelection.
    var strModelId = "0"
    var strDealerID = "0"

    init {
        vehicleStuff = Vehicle_Stuff()
    }

    override fun onDestroy() {
        addVehicleView = null
    }

    override fun resumeView(view: AddVehicleView) {
        addVehicleView = view
    }

    override fun onBidderList(vehicelID: String) {
        if (addVehicleView != null) {
            addVehicleView!!.showProgressbar()
        }
        addvehicleModel.getBidderList(vehicelID)
    }

    override fun onClicked(
        etArrStrings: Array<String?>,
        arrSpinner: Array<String?>,
        arrData: Array<Any?>
    ) {
        // If either check returns false, no request is sent and nothing else happens here.
        // arrData[0] and arrData[1] must hold Array<String?>, or the cast throws
        // ClassCastException.
        if (!addvehicleModel.checkEmptyString(arrData[0] as Array<String?>)) {

        } else if (!addvehicleModel.checkSpinner(arrData[1] as Array<String?>)) {

        } else {
            if (addVehicleView != null) {
                addVehicleView!!.showProgressbar()
            }
            addvehicleModel.getAddVehicle_response(arrData)
        }
    }

    override fun onSendToBidder(strVehicleID: String, bidder_ID: ArrayList<String>) {
        if (addVehicleView != null) {
            addVehicleView!!.showProgressbar()
        }
        addvehicleModel.getSendBidderResponse(strVehicleID, bidder_ID)
    }

    override fun onMake_vehicle_webApi() {
        if (addVehicleView != null) {

            addVehicleView!!.showProgressbar()
            // Year and rating spinners are filled before the request, so listYear is ready for any
            // later year lookup.
            setRating_year_SpinnerData()
            addvehicleModel.getMakeAndVehicleResponse()

            // The initial make and model lists are shown at once, before the response arrives.
            // These local vals shadow the listMake and listModel fields, so the fields stay
            // unchanged until addvehicleResponse or a MakeAgainstModel response replaces them.
            val pair = vehicleStuff.setInitialValuesSpinner()
            val listMake: ArrayList<VehcileMakeModel> = pair.first
            val listModel: ArrayList<VehcileMakeModel> = pair.second
            if (addVehicleView != null) {
                addVehicleView!!.showMake(listMake)
            }

            if (addVehicleView != null) {
                addVehicleView!!.showModel(listModel)
            }


        }
    }

    override fun onModelAgainstMake_webApi(strMakeID: String) {
        if (addVehicleView != null) {
            addVehicleView!!.showProgressbar()
            addvehicleModel.getModelAgainstMakeResponse(strMakeID)
        }
    }

    override fun onVin_webApi(strVin: String) {
        if (addVehicleView != null) {
            addVehicleView!!.showProgressbar()
            addvehicleModel.getVIN_response(strVin)
        }
    }

    override fun onCarFax_webApi(strVin: String) {
        if (addVehicleView != null) {
            addVehicleView!!.showProgressbar()
            addvehicleModel.getCarFax_response(strVin)
        }
    }

    override fun selectRatingBar(rating: Float) {
        if (addVehicleView != null) {
            val returnRatingBarSelection = addvehicleModel.returnRatingBarSelection(rating)
            if (addVehicleView != null) {
                addVehicleView!!.setRatingBarSelection(returnRatingBarSelection)
            }

        }
    }

    // Restores a saved vehicle for editing from the "bidsreg_json" preference. With the "{}"
    // default, getJSONObject("vehicleinfo") throws, and the catch below ends the method before any
    // view update. The order matters: addvehicleResponse fills listDealer and listMake, and
    // setRating_year_SpinnerData fills listYear, before the selection lookups that search those
    // lists. The model id is only stored, because the model list arrives later and is selected in
    // onModelSelection.
    override fun OnEditSaveData() {
        if (addVehicleView != null) {

            try {
                val strJson = Prefs_Operation.readString("bidsreg_json", "{}")

                val jsonObject = JSONObject(strJson)
                val vehicleObject = jsonObject.getJSONObject("vehicleinfo")
                strModelId = vehicleObject.getString("ModelID")
                strDealerID = vehicleObject.getString("DealerID")

                val gson = GsonBuilder().create()
                val response =
                    gson.fromJson(strJson, AddVehicleCreateResponse::class.java)

                if (addVehicleView != null) {
                    // getJSONArray throws if "vehicle_dropdown" is missing, which skips every step
                    // after it.
                    val vehicleInfo = jsonObject.getJSONArray("vehicle_dropdown")
                    addVehicleView!!.setVehicleInfoSpinner(vehicleInfo)
                }

                addvehicleResponse(response)
                setRating_year_SpinnerData()

                if (addVehicleView != null) {
                        addVehicleView!!.setEditDataToViews(JSONObject(strJson))
                }

                val dealerSpinner =
                    vehicleStuff.setMakeSelection(
                        vehicleObject.getString("DealerID"),
                        listDealer
                    )

                val yearSpinner =
                    vehicleStuff.setSpinnerSelection_Year(
                        vehicleObject.getString("VehYear"),
                        listYear
                    )

                val makeSpinner =
                    vehicleStuff.setMakeSelection(vehicleObject.getString("MakeID"), listMake)



                if (addVehicleView != null) {
                    addVehicleView!!.setDealerSelection(dealerSpinner)
                }
                // At this point dealer and year positions are computed but only the dealer is
                // shown.
                LogCalls_Debug.d("json", "year$yearSpinner make $makeSpinner")

                if (addVehicleView != null) {
                    addVehicleView!!.setMakeSelection(makeSpinner)
                }

                if (addVehicleView != null) {
                    addVehicleView!!.setYearSelection(yearSpinner)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onModelSelection() {
        if (addVehicleView != null) {
            // setMakeSelection is reused to find the position of strModelId in the current
            // listModel. That list must already hold the models for the saved make, or the lookup
            // runs on an empty or stale list.
            val modelSpinner = vehicleStuff.setMakeSelection(strModelId, listModel)

            if (addVehicleView != null) {
                addVehicleView!!.setModelSelection(modelSpinner)
            }

        }
    }

    private fun setRating_year_SpinnerData() {
        if (addVehicleView != null) {

            // Replaces listYear on each call, so year lookups use the latest list.
            listYear = vehicleStuff.setSpinnerYear()


            if (addVehicleView != null) {
                addVehicleView!!.showYear(listYear)
            }

            val ratingBar: Array<Float> = addvehicleModel.getRatingbar()
            if (addVehicleView != null) {
                addVehicleView!!.showRatingBar(ratingBar)
            }
        }
    }

    // Hides the progress bar, then serializes the body to JSON so that untyped responses can be
    // recognised by their keys. Typed branches are tested first. The "Vehicle send to bid
    // successfully" and "VehicleInformation" branches come before the generic "message" branch, so
    // a body with both keys never reaches showError.
    override fun onSuccess(body: Any?) {
        if (addVehicleView != null) {

            addVehicleView!!.hideProgressbar()
            val gsonObject = Gson()
            val strJson = gsonObject.toJson(body)

            val json = JSONObject(strJson)

            if (body is AddVehicleCreateResponse) {
                addvehicleResponse(body)
            } else if (body is MakeAgainstModel) {
                // Only success == 1 updates listModel and the model spinner. Any other value
                // leaves both unchanged, with the progress bar already hidden.
                if (body.success == 1) {
                    listModel = vehicleStuff.setSpinnerModel(body.specifixModels)
                    if (addVehicleView != null) {
                        addVehicleView!!.showModel(listModel)
                    }
                }
            } else if (body is BidderListResponse) {
                if (addVehicleView != null) {
                    addVehicleView!!.showBidderDialouge(body.bidders)
                }
            } else if (body is VinDecode) {
                val vinDecode = body
                // Both success and isMake must equal 1. Otherwise the VIN result is ignored.
                if (vinDecode.success == 1 && vinDecode.isMake == 1) {
                    LogCalls_Debug.d("json", "vin")
                    // vinModels is shown but not stored in listModel, so onModelSelection keeps
                    // searching the previous list.
                    val vinModels = vehicleStuff.setSpinnerModel(vinDecode.specifixModels)
                    if (addVehicleView != null) {
                        addVehicleView!!.showModel(vinModels)
                    }

                    Log.d("Model Index", vinDecode.modelindex.toString() + "")


                    // Year and make positions are searched in listYear and listMake, so those
                    // lists must already be filled.
                    val yearSpinner = vehicleStuff.setSpinnerSelection_Year(
                        vinDecode.modelYear,
                        listYear
                    )

                    val makeSpinner =
                        vehicleStuff.setMakeSelection(vinDecode.makeID, listMake)

                    LogCalls_Debug.d("json", "year$yearSpinner make $makeSpinner")
                    LogCalls_Debug.d("json", "year$listYear make $listMake")



                    if (addVehicleView != null) {
                        addVehicleView!!.setMakeSelection(makeSpinner)
                    }

                    if (addVehicleView != null) {
                        // The view gets modelindex + 1. For example, modelindex 0 selects position
                        // 1.
                        addVehicleView!!.setModelSelection(vinDecode.modelindex + 1)
                    }

                    if (addVehicleView != null) {
                        addVehicleView!!.setYearSelection(yearSpinner)
                    }


                }
            } else if (body is VehicleAddedResponse) {
                // The response is saved through the model before the view shows it.
                addvehicleModel.saveVehicleAddedResponse(body)
                if (addVehicleView != null) {
                    addVehicleView!!.setVehicleAddedResponse(body)
                }
            } else if (json.has("message") && json.getString("message")
                    .contains("Vehicle send to bid successfully")
            ) {
                if (addVehicleView != null) {
                    addVehicleView!!.sentToBidder(json.getString("message"))
                }
                LogCalls_Debug.d("json", "Bidder Api Sucess")

            } else if (json.has("VehicleInformation")) {
                LogCalls_Debug.d("json", "vehicle")
                val gson = Gson()
                // The body is turned into a Gson tree and re-read as CarFaxResponse. This works
                // whatever concrete type the network layer returned, as long as its fields map by
                // name.
                val jsonObject = gson.toJsonTree(body).asJsonObject
                LogCalls_Debug.d("json", "onSuccess: $jsonObject")
                val carFaxResponse = gson.fromJson(
                    jsonObject,
                    CarFaxResponse::class.java
                )
                if (carFaxResponse!!.success == 1) {

                    if (addVehicleView != null) {
                        addVehicleView!!.showCarFaxResponse(carFaxResponse)
                    }
                    LogCalls_Debug.d("json", "vehicle1")

                }
            } else if (json.has("message")) {

                if (addVehicleView != null) {

                    addVehicleView!!.showError(json.getString("message"))
                }
            }
        }
    }

    // body must be non-null, or the !! throws. Replacing the listMake and listDealer fields here
    // is what later make and dealer selection lookups depend on.
    private fun addvehicleResponse(body: AddVehicleCreateResponse?) {
        if (addVehicleView != null) {

            listMake = vehicleStuff.setSpinnerMake(body!!.makeOfVehicles)
            listDealer = vehicleStuff.setSpinnerDealer(body.dealers)
            if (addVehicleView != null) {
                addVehicleView!!.showMake(listMake)
            }

            if (addVehicleView != null) {
                addVehicleView!!.showDealer(listDealer)
            }

            if (addVehicleView != null) {
                addVehicleView!!.setRecyclerView(body.vehicleDropDowns)
            }

        }
    }

    // Shows a fixed message. Unlike onFailure, it does not hide the progress bar.
    override fun onError() {
        if (addVehicleView != null) {
            addVehicleView!!.showError("Some thing went wrong")
        }
    }

    // Only hides the progress bar and shows the user no message.
    override fun onFailure(t: Throwable) {
        if (addVehicleView != null) {
            addVehicleView!!.hideProgressbar()
        }
    }

    /* Callback against Check Validation*/
    override fun emptyEditText(intEt: Int) {
        // The index from the model is passed unchanged to the view to mark that field as empty.
        if (addVehicleView != null) {
            addVehicleView!!.showEtShowEmptyError(intEt)
        }
    }

    override fun dataExistEditText(intEt: Int) {
        // The same index clears a field error that an earlier emptyEditText call set.
        if (addVehicleView != null) {
            addVehicleView!!.removeErrorFromEt(intEt)
        }
    }

    override fun errorSpinner(intEt: Int) {
        if (addVehicleView != null) {
            addVehicleView!!.showSpinnerError(intEt)
        }
    }

}

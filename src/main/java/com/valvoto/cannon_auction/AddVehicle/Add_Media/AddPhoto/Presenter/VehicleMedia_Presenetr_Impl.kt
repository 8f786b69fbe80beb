/*
 * Presenter for the vehicle media screen; it sends load, upload and delete requests through one
 * shared model and sorts the replies. Only the two-argument onClicked creates
 * VehicleMediaModel_Impl, so it must run before the upload and delete calls; otherwise dataModel
 * is still uninitialised and access throws. onSuccess sends a reply to the view by its content: a
 * reply with an images key counts as a load, a fucntion value of vehiclemediauploaded counts as an
 * upload, and any other reply counts as a delete.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Presenter

import com.google.gson.Gson
import com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Model.VehicleMediaModel_Impl
import com.valvoto.cannon_auction.AddVehicle.Add_Media.VehicleMediaContracts
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

class VehicleMedia_Presenetr_Impl(private val vehicleView: VehicleMediaContracts.VehicleMediaView) : VehicleMediaContracts.VehicleMediaPresenter,
    OnFinishedListner {
    lateinit var dataModel: VehicleMediaContracts.VehicleMediaModel


    /**
     * Uses the model set by the two-argument onClicked and does not create one of its own.
     */
    override fun onClicked(isImageOrVideo: String, strIsImageOf: String, listVideos: ArrayList<HashMap<String, String>>) {
        vehicleView.showProgressbar()
        dataModel.getResponse(isImageOrVideo, strIsImageOf, listVideos)
    }

    override fun onClicked(isImageOrVideo: String, strImageOf: String?) {
        dataModel = VehicleMediaModel_Impl(this)

        vehicleView.showProgressbar()
        dataModel.getResponse(isImageOrVideo, strImageOf)
    }

    /**
     * Needs dataModel to be set already, just as the upload overload does.
     */
    override fun onDeleteImage(isImageOrVideo: String, imageId: String) {
        vehicleView.showProgressbar()
        dataModel.getDeleteResponse(isImageOrVideo, imageId)
    }

    override fun onSuccess(body: Any?) {
        vehicleView.hideProgressbar()

        val strJson = Gson().toJson(body)
        var jsonObject = JSONObject(strJson)

        LogCalls_Debug.d("json", "onSuccess:jsonObject $jsonObject")
        when {
            // Tested first, so a load reply never needs a fucntion key.
            jsonObject.has("images") -> {
                //If condition  If image is get success it's called
                vehicleView.showResponseSuccess(jsonObject)
            }
            // If a reply has neither images nor fucntion, getString throws here before the else
            // branch is reached.
            jsonObject.getString("fucntion").equals("vehiclemediauploaded") -> {
                vehicleView.hideProgressbar()
                vehicleView.responseAddedImage(jsonObject)

            }
            else -> {
                // Any fucntion value other than vehiclemediauploaded ends up here; the model
                // stores the reply before the view removes the image.
                dataModel.setAndSaveDeleteResponse(jsonObject)
                vehicleView.hideProgressbar()
                vehicleView.deleteImage()
            }
        }
    }

    override fun onError() {
        vehicleView.hideProgressbar()
    }

    override fun onFailure(t: Throwable) {
        vehicleView.hideProgressbar()
    }

    override fun onDestroy() {

    }

}

/*
 * Presenter that links a gallery view to its model and turns the model's reply into either a typed
 * result or an error. Each onClicked builds a new GalleryModel_Impl with this presenter as its
 * listener, shows the progress bar and starts the request. The model then calls back onSuccess,
 * onError or onFailure, and each of these hides the progress bar. onSuccess writes the reply to
 * JSON and reads its success flag before choosing a view call.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Presenter

import com.google.gson.Gson
import com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Model.GalleryModel_Impl
import com.valvoto.cannon_auction.AddVehicle.Add_Media.Gallery.GalleryMediaContracts
import com.valvoto.cannon_auction.AddVehicle.Add_Media.Gallery.Model.GalleryMediaResponse
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import org.json.JSONObject

class Gallery_Presenetr_Impl(private val galleryView: GalleryMediaContracts.GalleryMediaView) : GalleryMediaContracts.GalleryMediaPresenter,
    OnFinishedListner {
    /**
     * Set only in onClicked, so each click replaces the model with a new one.
     */
    lateinit var dataModel: GalleryMediaContracts.GalleryMediaModel
    override fun onClicked(isImageOrVideo: String, strImageOf: String?) {
        dataModel = GalleryModel_Impl(this)
        galleryView.showProgressbar()
        dataModel.getResponse(isImageOrVideo, strImageOf)
    }

    override fun onSuccess(body: Any?) {
        galleryView.hideProgressbar()

        // Writes the untyped body back to a JSON string so JSONObject can read keys from it.
        val strJson = Gson().toJson(body)
        var jsonObject = JSONObject(strJson)

        LogCalls_Debug.d("json", "onSuccess:jsonObject $jsonObject")
        // The flag must read exactly 1.0 as text, so a stored integer 1 reads as 1 and goes to
        // showError; if the key is missing, getString throws.
        if (jsonObject.getString("success").equals("1.0")) {
            val gson = Gson()
            // Reads the same body a second time as a tree, then maps it onto GalleryMediaResponse
            // by field name.
            val json = gson.toJsonTree(body).asJsonObject
            val data = gson.fromJson(json, GalleryMediaResponse::class.java)
            galleryView.showResponseSuccess(data)
        } else {
            galleryView.showError(jsonObject)
        }
    }

    override fun onError() {
        galleryView.hideProgressbar()
    }

    override fun onFailure(t: Throwable) {
        galleryView.hideProgressbar()

    }

    override fun onDestroy() {

    }

}

/*
 * Groups the view, presenter and model interfaces of the vehicle media screen. The presenter
 * receives clicks and delete requests, the model issues the matching network calls, and the view
 * shows progress, results and errors. Listing takes an optional ImageOf, uploading adds a list of
 * per-file maps, and deleting needs an image id.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media

import org.json.JSONObject

class VehicleMediaContracts {
    interface VehicleMediaView {
        fun hideProgressbar()

        fun showProgressbar()

        fun responseAddedImage(jsonObject: JSONObject)

        fun showResponseSuccess(body: JSONObject)

        fun showFailureError(t: Throwable)

        fun showError()

        fun deleteImage()

    }

    interface VehicleMediaPresenter {
        fun onClicked(IsImageOrVideo: String, strImageOf: String?)

        fun onClicked(
            IsImageOrVideo: String,
            strImageOf: String,
            listVideos: ArrayList<HashMap<String, String>>
        )

        fun onDestroy()
        fun onDeleteImage(isImageOrVideo: String, imageId: String)
    }

    interface VehicleMediaModel {
        fun getResponse(isImageOrVideo: String?, strImageOf: String?)
        fun getResponse(
            isImageOrVideo: String,
            strImageOf: String?,
            listVideos: ArrayList<HashMap<String, String>>
        )

        fun getDeleteResponse(isImageOrVideo: String, imageId: String)
        /**
         * VehicleMediaModel_Impl writes this JSON under the MEDIA_COUNT preference key.
         */
        fun setAndSaveDeleteResponse(jsonObject: JSONObject)

    }
}

/*
 * Declares the view, presenter and model contracts for uploading vehicle media, passing a
 * media-type flag, an image category and a list of file maps from view to presenter to model.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.UploadMedia

import org.json.JSONObject

class UploadMedia {

    interface VehicleMediaView {
        fun showProgressbar()
        fun hideProgressbar()
        fun showResponseSuccess(jsonObject: JSONObject)
        fun showError()
        fun showFailureError(t: Throwable)
    }
    interface VehicleMediaPresenter {
        /**
         * Has an empty default body, so an implementer that does not override it does nothing when
         * clicked.
         */
        fun onClicked(isImageOrVideo: String,strIsImageOf: String,listVideos: ArrayList<HashMap<String, String>>) {

        }

        fun onDestroy()

    }

    interface VehicleMediaModel {
        fun getResponse(isImageOrVideo: String, strImageOf: String?, listVideos: ArrayList<HashMap<String, String>>)
        fun setAndSaveDeleteResponse(jsonObject: JSONObject)
    }
}

/*
 * Groups the view, presenter and model interfaces of the gallery screen. The presenter asks the
 * model for data, and the view receives progress changes, a typed result or an error.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.Gallery

import com.valvoto.cannon_auction.AddVehicle.Add_Media.Gallery.Model.GalleryMediaResponse
import org.json.JSONObject

class GalleryMediaContracts {
    interface GalleryMediaView {
        fun showProgressbar()
        fun showResponseSuccess(body:GalleryMediaResponse)
        fun showFailureError(t: Throwable)
        fun showError(body: JSONObject?)
        fun hideProgressbar()
    }

    interface GalleryMediaPresenter {
        /**
         * strImageOf defaults to null, so callers may pass only the media type.
         */
        fun onClicked(isImageOrVideo:String,strImageOf: String?=null)
        fun onDestroy()
    }

    interface GalleryMediaModel {
        fun getResponse(isImageOrVideo:String?,strImageOf: String?=null)
    }
}

/*
 * Presenter that links the media view to UploadMedia_Data_Impl. It shows a progress bar, starts
 * the upload and turns the model's listener callbacks back into view calls. Every callback path
 * hides the progress bar before it reports.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.UploadMedia

import com.google.gson.Gson
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

import org.json.JSONObject

class UploadMedia_Impl( mView: UploadMedia.VehicleMediaView): UploadMedia.VehicleMediaPresenter, OnFinishedListner {
    private var uploadMediaView: UploadMedia.VehicleMediaView = mView
    /**
     * Passing this as the listener makes the model's results arrive in onSuccess, onError and
     * onFailure below.
     */
    private var uploadData: UploadMedia.VehicleMediaModel = UploadMedia_Data_Impl(this)

    override fun onClicked(
        isImageOrVideo: String,
        strIsImageOf: String,
        listVideos: ArrayList<HashMap<String, String>>
    ) {
        uploadMediaView.showProgressbar()
        uploadData.getResponse(isImageOrVideo,strIsImageOf,listVideos)
    }


    override fun onDestroy() {

    }

    override fun onSuccess(body: Any?) {
        uploadMediaView.hideProgressbar()
        val gson = Gson()
        // The untyped Retrofit body is serialized back to JSON with Gson so it can be read as a
        // JSONObject.
        val json: String = gson.toJson(body)
        val obj = JSONObject(json)
        LogCalls_Debug.d("json", "Upload json" + obj)

        // Only success equal to 1 saves the reply and reports success; any other value shows the
        // generic error.
        if (obj.getInt("success") == 1) {
            uploadData.setAndSaveDeleteResponse(obj)
            uploadMediaView.showResponseSuccess(obj)
            LogCalls_Debug.d("json", "Upload")

        } else {
            uploadMediaView.showError()
        }
    }


    override fun onError() {
        uploadMediaView.hideProgressbar()
        uploadMediaView.showError()
    }

    override fun onFailure(t: Throwable) {
        uploadMediaView.hideProgressbar()
        uploadMediaView.showFailureError(t)
    }
}

/*
 * Builds a multipart upload request for the current vehicle's media files and sends it
 * asynchronously through Retrofit. It reports the outcome to the OnFinishedListner given at
 * construction. getResponse turns the vehicle id from prefs, the media flags and each file path
 * into request bodies. It then enqueues the call and routes a 2xx reply to onSuccess, any other
 * reply to onError, and a transport failure to onFailure. setAndSaveDeleteResponse keeps the
 * server's reply in prefs once the caller accepts it.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.UploadMedia

import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

import java.io.File

import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadMedia_Data_Impl(finishedLIstner: OnFinishedListner) : UploadMedia.VehicleMediaModel {
    private var onFinishedListner: OnFinishedListner = finishedLIstner


    override fun getResponse(
        isImageOrVideo: String,
        strImageOf: String?,
        listVideos: ArrayList<HashMap<String, String>>
    ) {
        val apiInterface = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        val commanWebApiParams = CommanWebApiParams()
        val param = HashMap<String, RequestBody>()
        // If no vehicle id was ever saved, the default 0 is read and sent as "0".
        param["VehicleID"] = commanWebApiParams.createRequestBody(Prefs_Operation.readInt("veh_id", 0).toString())
        param["IsVideo"] = commanWebApiParams.createRequestBody(isImageOrVideo)
        // The `!!` throws NullPointerException when strImageOf is null, before any request is
        // made.
        param["ImageOf"] = commanWebApiParams.createRequestBody(strImageOf!!)
        param["VideoTitle"] = commanWebApiParams.createRequestBody("video")

        // Only the map returned by commanParams is sent as the text parts; the local param map is
        // its input.
        val commanParams = CommanWebApiParams().commanParams(param)

        val fileParams = HashMap<String, RequestBody>()

        for (i in 0 until listVideos.size) {
            val file = File(listVideos[i]["imageAdd"])
            // Each key puts the path after the indexed part name as a filename attribute; for
            // index 0 and path /a/b.jpg the key is UploadMedias[0]"; filename="/a/b.jpg" . A map
            // with no "imageAdd" entry gives a null path.
            fileParams["UploadMedias[$i]\"; filename=\"" + listVideos[i]["imageAdd"] + "\" "] =
                commanWebApiParams.createRequestBody(file)
        }


        LogCalls_Debug.d("json", "" + commanParams)

        apiInterface.uploadMedia(commanParams, fileParams).enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                LogCalls_Debug.d("json", "" + response.body())
                // isSuccessful is true only for HTTP 2xx codes, and the body may still be null.
                if (response.isSuccessful)
                {
                    LogCalls_Debug.d("json", ("Upload json" + response.body()))
                    onFinishedListner.onSuccess(response.body())
                } else {
                    onFinishedListner.onError()
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                LogCalls_Debug.d("json", "failure" + t.message)
                onFinishedListner.onFailure(t)
            }
        })
    }

    /**
     * Saves the reply JSON as a string and sets the upload flag so other screens can read both
     * from prefs.
     */
    override fun setAndSaveDeleteResponse(jsonObject: JSONObject) {
        Prefs_Operation.writeString("imagevideocoun",jsonObject.toString())
        Prefs_Operation.writeBoolean("Is_Upload",true)

    }
}

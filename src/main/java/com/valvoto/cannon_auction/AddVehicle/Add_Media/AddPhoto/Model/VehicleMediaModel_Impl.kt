/*
 * Sends media requests for the current vehicle, whose id is read from preferences with 0 as the
 * default. It can list uploaded media, delete one item, or upload files as a multipart request.
 * The listing and delete calls build a string map, pass it through CommanWebApiParams.commanParams
 * and hand it to AnyCallBackRetorfit, which retries failed connections before telling the
 * listener. The upload builds RequestBody parts and enqueues its own callback, which reports once
 * and never retries. All outcomes reach the OnFinishedListner given at construction; a delete
 * response is stored only when a caller later invokes setAndSaveDeleteResponse.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Model

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.AddVehicle.Add_Media.VehicleMediaContracts
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

class VehicleMediaModel_Impl(finishedLIstner: OnFinishedListner) :
    VehicleMediaContracts.VehicleMediaModel {
    private val apiInterface: ApiInterface =
        ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)

    val finishedListner = finishedLIstner
    private var callRetrofit = AnyCallBackRetorfit()

    override fun getResponse(isImageOrVideo: String?, strImageOf: String?) {

        val hashMap = HashMap<String, String>()

        if (strImageOf != null) {
            hashMap.put("ImageOf", strImageOf)
        }
        hashMap.put(
            "VehicleID",
            Prefs_Operation.readInt(AddMediaConstant.VEHICLE_ID, 0).toString()
        )
        // The !! throws before any request is sent if isImageOrVideo is null.
        hashMap.put("IsVideo", isImageOrVideo!!)

        val map = CommanWebApiParams().commanParams(hashMap)
        val anyResponse = apiInterface.getAnyResponse(map, "bid/vehicles/uploadedvehiclemedia", map)
        AnyCallBackRetorfit().getAnyResponse(anyResponse, map, finishedListner)
        callRetrofit = AnyCallBackRetorfit()


    }


    /**
     * The same value imageId is sent as both ImageOf and ImageID.
     */
    override fun getDeleteResponse(isImageOrVideo: String, imageId: String) {
        val hashMap = HashMap<String, String>()

        hashMap.put("ImageOf", imageId)

        hashMap.put(
            "VehicleID",
            Prefs_Operation.readInt(AddMediaConstant.VEHICLE_ID, 0).toString()
        )

        hashMap.put("IsVideo", isImageOrVideo)
        hashMap.put("ImageID", imageId)

        val map = CommanWebApiParams().commanParams(hashMap)
        val call = apiInterface.getAnyResponse(map, "bid/vehicles/deletevehicleimagevideo", map)
        // Each getAnyResponse call builds a new Callback object, so this delete gets its own retry
        // counter even though the field is reused.
        callRetrofit.getAnyResponse(call, map, finishedListner)

    }

    override fun setAndSaveDeleteResponse(jsonObject: JSONObject) {
        // Stores the whole JSON text under MEDIA_COUNT, replacing any earlier value.
        Prefs_Operation.writeString(AddMediaConstant.MEDIA_COUNT, jsonObject.toString())


    }

    override fun getResponse(
        isImageOrVideo: String,
        strImageOf: String?,
        listVideos: ArrayList<HashMap<String, String>>
    ) {

        // This local ApiInterface shadows the field, and uploadMedia is called on it.
        val apiInterface =
            ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)

        val commanWebApiParams = CommanWebApiParams()
        val mapRequestBody = HashMap<String, RequestBody>()
        mapRequestBody.put(
            "VehicleID",
            commanWebApiParams.createRequestBody(
                Prefs_Operation.readInt(AddMediaConstant.VEHICLE_ID, 0).toString()
            )
        )
        mapRequestBody.put("IsVideo", commanWebApiParams.createRequestBody(isImageOrVideo))
        // The parameter type allows null, but the !! throws NullPointerException here if
        // strImageOf is null.
        mapRequestBody.put("ImageOf", commanWebApiParams.createRequestBody(strImageOf!!))
        // VideoTitle is sent as the literal "video" whatever isImageOrVideo says.
        mapRequestBody.put(
            "VideoTitle",
            commanWebApiParams.createRequestBody("video")
        )
        val multipartCommanparameters = CommanWebApiParams().commanParams(mapRequestBody)
        val mapRequestBodyList = HashMap<String, RequestBody>()
        // Adds one part per map, indexed from 0; for an empty list the range 0..-1 is empty and no
        // file parts are added.
        for (i in 0..listVideos.size - 1) {
            // Each map needs an imageAdd path; a missing key makes get return null, and File(null)
            // throws.
            val file = File(listVideos.get(i).get("imageAdd"))
            // The part name carries the file name so each entry is sent as a file part
            mapRequestBodyList.put(
                "UploadMedias[" + i + "]\"; filename=\"" + listVideos.get(
                    i
                ).get("imageAdd") + "\" ", commanWebApiParams.createRequestBody(file)
            )

        }
        LogCalls_Debug.d("json", multipartCommanparameters.toString())
        val call =
            apiInterface.uploadMedia(multipartCommanparameters, mapRequestBodyList)
        // A single network failure goes straight to onFailure, with no resend.
        call.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                LogCalls_Debug.d("json", response.body().toString())

                // For a non-2xx status, onError is called with no details; the body is only
                // logged.
                if (response.isSuccessful) {
                    finishedListner.onSuccess(response.body())
                } else {
                    finishedListner.onError()
                }

            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                LogCalls_Debug.d("json", "failure" + t.message)
                finishedListner.onFailure(t)

            }
        })

    }
}

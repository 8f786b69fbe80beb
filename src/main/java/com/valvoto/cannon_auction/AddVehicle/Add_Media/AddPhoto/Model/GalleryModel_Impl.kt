/*
 * Asks the viewvehiclemedia endpoint for the media of the current vehicle and passes the result to
 * the listener given at construction. The vehicle id is read from preferences, with 0 as the
 * default. The parameters go through CommanWebApiParams, and AnyCallBackRetorfit enqueues the
 * call, which resends failed connections.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Model

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.AddVehicle.Add_Media.Gallery.GalleryMediaContracts
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.NetworkUtils.CommanWebApiParams
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

class GalleryModel_Impl  constructor(finishedLIstner: OnFinishedListner) :
    GalleryMediaContracts.GalleryMediaModel {
    private val apiInterface: ApiInterface =
        ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)

    val finishedListner = finishedLIstner
    private var callRetrofit = AnyCallBackRetorfit()

    override fun getResponse(isImageOrVideo: String?, strImageOf: String?) {
        val hashMap = HashMap<String, String>()
        // When strImageOf is null, the ImageOf key is left out of the request entirely.
        if (strImageOf != null) {
            hashMap.put("ImageOf", strImageOf)
        }
        hashMap.put(
            "VehicleID",
            Prefs_Operation.readInt(AddMediaConstant.VEHICLE_ID, 0).toString()
        )
        // The !! throws NullPointerException before any request is built if isImageOrVideo is
        // null.
        hashMap.put("IsVideo", isImageOrVideo!!)
        val map = CommanWebApiParams().commanParams(hashMap)
        val anyResponse = apiInterface.getAnyResponse(map, "bid/vehicles/viewvehiclemedia", map)
        AnyCallBackRetorfit().getAnyResponse(anyResponse, map, finishedListner)
        callRetrofit = AnyCallBackRetorfit()
    }
}

/*
 * Reads the per-view media counts kept in preferences as JSON and reports whether every required
 * view has a nonzero count.
 */
package com.valvoto.cannon_auction.AddVehicle

import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import org.json.JSONObject

object UploadedMediaCount {
    // False as soon as any of the required vehicle views has a count of "0"
    fun isAllMediaUploaded(): Boolean {
        // The "{}" default lacks "imagevideocount", so getJSONObject throws JSONException when
        // nothing is stored; a missing view key throws from getString.
        val imagvideocount = JSONObject(
            Prefs_Operation.readString(
                "imagevideocoun",
                "{}"
            )
        ).getJSONObject(
            "imagevideocount"
        )
        arrayListOf(
            imagvideocount.getString("front"),
            imagvideocount.getString("rear"),
            imagvideocount.getString("driver_side"),
            imagvideocount.getString("passenger_side"),
            imagvideocount.getString("dashboard"),
            imagvideocount.getString("tires"),
            imagvideocount.getString("front_interior"),
            imagvideocount.getString("rear_interior")

        ).forEach(){
            // With front "3" and rear "0", the loop returns false at rear without checking later
            // views.
            if(it.equals("0")) return false
        }
        return true
    }
}

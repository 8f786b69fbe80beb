package com.valvoto.cannon_auction.Gson_Utils

import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation

/**
 * Stores and reads Gson-encoded lists in preferences through Prefs_Operation. The activity is held
 * but not read by any method here.
 */
class Gson_Operations(activity: FragmentActivity) {
    var context: FragmentActivity = activity
    fun saveGson(listShopingCard: ArrayList<HashMap<String, String>>, strList: String?) {
        val gson = Gson()
        val json = gson.toJson(listShopingCard)
        // A null key skips the write, so nothing is stored and the old value stays.
        if (strList != null) {
            Prefs_Operation.writeString(strList, json)
        }
    }
    fun saveGsonString(listShopingCard: ArrayList<String>, strList: String?) {
        val gson = Gson()
        val json = gson.toJson(listShopingCard)
        if (strList != null) {
            Prefs_Operation.writeString(strList, json)
        }
    }

    /**
     * The default is the JSON of an empty list, so an unset "listvideos" key decodes to an empty
     * list rather than null.
     */
    fun getGsonString(): ArrayList<String> {
        var listVideos = ArrayList<String>()
        val gson = Gson()
        val json = gson.toJson(listVideos)
        listVideos = gson.fromJson(
            Prefs_Operation.readString("listvideos", json),
            object : TypeToken<ArrayList<String?>?>() {}.type
        )
        return listVideos
    }

}

/*
 * Turns lists into JSON with Gson and stores them through Prefs_Operation under a key the caller
 * gives, and reads a string list back from the fixed key "listvideos". Both save methods write
 * nothing when the key is null.
 */
package com.valvoto.cannon_auction.Gson_Utils

import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation

class Gson_Operations(activity: FragmentActivity) {
    var context: FragmentActivity = activity
    fun saveGson(list: ArrayList<HashMap<String, String>>, strKey: String?) {
        val gson = Gson()
        val json = gson.toJson(list)
        if (strKey != null) {
            Prefs_Operation.writeString(strKey, json)
        }
    }
    fun saveGsonString(list: ArrayList<String>, strKey: String?) {
        val gson = Gson()
        val json = gson.toJson(list)
        if (strKey != null) {
            Prefs_Operation.writeString(strKey, json)
        }
    }

    fun getGsonString(): ArrayList<String> {
        var listVideos = ArrayList<String>()
        val gson = Gson()
        // The JSON of an empty list ("[]") is the fallback passed to readString, so the fallback
        // value parses to an empty list.
        val json = gson.toJson(listVideos)
        listVideos = gson.fromJson(
            Prefs_Operation.readString("listvideos", json),
            object : TypeToken<ArrayList<String?>?>() {}.type
        )
        return listVideos
    }

}

package com.valvoto.cannon_auction.AppUtils

import com.google.gson.Gson
import com.google.gson.JsonObject

/** Turns a reply parsed untyped (Call<Any>) into a JsonObject and that into a typed model. */
class CommanResponseUtils {
    /**
     * Throws when the body is not a JSON object, such as a list or null.
     */
    fun returnJsonFromResponse(body: Any?): JsonObject = Gson().toJsonTree(body).asJsonObject

    fun <T> getResponseFromJson(cls: Class<T>, json: JsonObject): T = Gson().fromJson(json, cls)
}

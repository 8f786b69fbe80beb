package com.valvoto.cannon_auction.NetworkUtils

import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/**
 * The fields every call carries: the group of this app and the logged-in user's token, which the
 * calls send both as headers and as form fields.
 */
class CommanWebApiParams {
    val strGroupId: String = "1"

    fun commanParams(params: Map<String, String?>): HashMap<String, String> {
        val all = HashMap<String, String>()
        // Null values go out as empty strings, because the form map holds no nulls.
        params.forEach { (key, value) -> all[key] = value.orEmpty() }
        // Added after the caller's entries, so they replace any Authorization or GroupID the
        // caller set. Before login the token is "".
        all["Authorization"] = Prefs_Operation.readString("Authorization", "")
        all["GroupID"] = strGroupId
        return all
    }

    /**
     * Java callers call this overload as commanParamsParts.
     */
    @JvmName("commanParamsParts")
    fun commanParams(params: HashMap<String, RequestBody>): HashMap<String, RequestBody> {
        // This overload adds to the caller's map and returns that same map; the other one builds a
        // new map.
        params["Authorization"] = createRequestBody(Prefs_Operation.readString("Authorization", ""))
        params["GroupID"] = createRequestBody(strGroupId)
        return params
    }

    /**
     * With no charset in the type, OkHttp sends the text as UTF-8.
     */
    fun createRequestBody(value: String): RequestBody =
        RequestBody.create(MediaType.parse("text/plain"), value)

    fun createRequestBody(file: File): RequestBody =
        RequestBody.create(MediaType.parse("image/*"), file)
}

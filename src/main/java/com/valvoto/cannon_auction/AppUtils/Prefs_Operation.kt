package com.valvoto.cannon_auction.AppUtils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The app's SharedPreferences. Some keys are written as one type and read as another
 * ("veh_id", "push_notify"), so every read converts the stored value instead of casting it.
 */
object Prefs_Operation {
    private lateinit var prefs: SharedPreferences

    /**
     * Must run before any read or write, or the lateinit prefs throws.
     */
    fun init(context: Context) {
        prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    fun isUserLoggedIn(): Boolean = readBoolean("IsUserLoggedIn", false)

    /**
     * Reads through prefs.all, so a value stored as Int or Boolean comes back as its text:
     * writeInt 5 then readString gives "5".
     */
    fun readString(key: String, def: String?): String = prefs.all[key]?.toString() ?: def.orEmpty()

    fun writeString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /**
     * Only exactly "true" or "false" parse. Anything else gives def.
     */
    fun readBoolean(key: String, def: Boolean): Boolean = prefs.all[key]?.toString()?.toBooleanStrictOrNull() ?: def

    fun writeBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun readInt(key: String, def: Int): Int = prefs.all[key]?.toString()?.toIntOrNull() ?: def

    fun writeInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    /**
     * An absent key parses "{}", giving a model whose fields are all unset.
     */
    fun <T> getModelPref(key: String, cls: Class<T>): T = Gson().fromJson(readString(key, "{}"), cls)

    fun setModelPref(key: String, model: Any) = writeString(key, Gson().toJson(model))
}

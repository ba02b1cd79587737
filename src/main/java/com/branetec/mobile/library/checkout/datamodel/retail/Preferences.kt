/*
 * Wraps a string-keyed map of StoresUpdateDate values and turns it into JSON with Gson.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * Preferences
 *
 */
data class Preferences(
    @SerializedName("stores")
    val stores: Map<String, StoresUpdateDate>? = null

) {
    companion object {
        /**
         * To Json string for Preferences
         * @param data
         */
        fun jsonFromObject(data: Preferences): String {
            // A default Gson omits null fields, so a null stores map yields "{}".
            val gson = GsonBuilder().create()
            return gson.toJson(data)
        }
    }
}

/*
 * Models a preferred-store request of account, preferences, partner and test flag, and converts it
 * to and from JSON with Gson.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.GsonBuilder

/**
 * Preferred Store Request
 *
 */
data class PreferredStoreRequest(

    var accountId: String? = null,

    var preferences: Preferences? = null,

    var partner: String? = null,

    var testAccount: Boolean? = null

) {
    companion object {
        /**
         * To Json string for Store Request
         * @param data
         */
        fun jsonFromObject(data: PreferredStoreRequest): String {
            // Fields carry no SerializedName, so JSON keys are the property names and null fields
            // are left out.
            val gson = GsonBuilder().create()
            return gson.toJson(data)
        }

        /**
         * To Storerequest object
         */
        fun objectFromData(data: String): PreferredStoreRequest {
            // Keys missing from the input stay null.
            val gson = GsonBuilder().create()
            return gson.fromJson(data, PreferredStoreRequest::class.java)
        }
    }
}

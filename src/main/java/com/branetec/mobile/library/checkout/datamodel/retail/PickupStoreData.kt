package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * Pickup store info resource and its uri
 *
 */
data class PickupStoreData(
    @SerializedName("resource")
    var storeInfoResource: StoreInfoResource? = null,

    @SerializedName("uri")
    var uri: String? = null
) {
    companion object {
        /**
         * To Json string for PickupStoreData
         * @param data
         */
        fun jsonFromObject(data: PickupStoreData): String {
            // Default Gson omits null properties, so an unset uri or resource is left out of the
            // JSON.
            val gson = GsonBuilder().create()
            return gson.toJson(data)
        }

        /**
         * To Pickup store data object
         */
        fun objectFromData(data: String): PickupStoreData {
            val gson = GsonBuilder().create()
            // Malformed input throws; absent keys leave properties null.
            return gson.fromJson(data, PickupStoreData::class.java)
        }
    }
}

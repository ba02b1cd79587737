/*
 * Holds one photo asset record read from JSON with Gson, with every property nullable. The
 * companion's objectFromData maps a JSON string onto the class using the @SerializedName keys,
 * which here match the property names. Only url is a var, so it is the one property that can be
 * reassigned after parsing.
 */
package com.branetec.mobile.library.checkout.datamodel.aggregation

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson can call
 * it and then set the fields, so keys absent from the JSON leave their properties null.
 */
data class PhotoAggregationAsset(@SerializedName("updateDate") val updateDate: Long? = null,
                                 @SerializedName("lrWidth") val lrWidth: Int? = null,
                                 @SerializedName("dataCenter") val dataCenter: String? = null,
                                 @SerializedName("assetSource") val assetSource: String? = null,
                                 @SerializedName("url") var url: String? = null,
                                 @SerializedName("lrHeight") val lrHeight: Int? = null,
                                 @SerializedName("accountId") val accountId: Long? = null,
                                 @SerializedName("size") val size: Int? = null,
                                 @SerializedName("assetId") val assetId: String? = null,
                                 @SerializedName("name") val name: String? = null,
                                 @SerializedName("width") val width: Int? = null,
                                 @SerializedName("documentId") val documentId: String? = null,
                                 @SerializedName("id") val id: String? = null,
                                 @SerializedName("dateTaken") val dateTaken: Long? = null,
                                 @SerializedName("landscape") val landscape: Boolean? = null,
                                 @SerializedName("height") val height: Int? = null,
                                 @SerializedName("createDate") val createDate: Long? = null,
                                 @SerializedName("status") val status: String? = null) {

    companion object {
        /**
         * Converts one JSON object string into an asset; malformed JSON makes Gson throw instead
         * of returning an object.
         */
        fun objectFromData(data: String): PhotoAggregationAsset {
            // A new Gson with default settings is built on each call; those defaults skip JSON
            // keys that no property declares.
            val gson = GsonBuilder().create()
            return gson.fromJson(data, PhotoAggregationAsset::class.java)
        }
    }


}

/*
 * Holds one retail SKU as read from JSON by Gson, with every field nullable so that absent keys
 * stay null. Its contexts map leads, by string key, to Retailers entries and from there to the
 * attributes of each retailer.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

data class RetailSKU(
        @SerializedName("cartProductCategory") val cartProductCategory: String? = null,
        @SerializedName("retailIncludeOptionsInPickupTime") val retailIncludeOptionsInPickupTime: Boolean? = null,
        @SerializedName("isSimplex") val isSimplex: Boolean? = null,
        @SerializedName("retailIncludeMetadata") val retailIncludeMetadata: Boolean? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("soldAs") val soldAs: String? = null,
        @SerializedName("id") val id: String? = null,
        @SerializedName("contexts") val contexts: Map<String, Retailers>? = null) {

    companion object {

        fun objectFromData(data: String): RetailSKU {
    
            // Builds a new default Gson on each call and maps JSON keys by their SerializedName
            // annotations; malformed JSON makes Gson throw JsonSyntaxException.
            return GsonBuilder().create().fromJson(data, RetailSKU::class.java)
        }
    }
}

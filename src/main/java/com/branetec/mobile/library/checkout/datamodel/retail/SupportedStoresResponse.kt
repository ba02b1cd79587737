/*
 * Parses a JSON reply with Gson into a list of pickup stores read from the "resources" key.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

data class SupportedStoresResponse(
    @SerializedName("resources") val resources: List<PickupStoreData>? = null
) {

    companion object {
        fun objectFromData(data: String): SupportedStoresResponse {
            return GsonBuilder().create().fromJson(data, SupportedStoresResponse::class.java)
        }
    }
}

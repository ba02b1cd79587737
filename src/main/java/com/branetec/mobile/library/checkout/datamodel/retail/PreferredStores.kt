/*
 * Holds an account's preferred-store record, with each field filled by Gson from the JSON key in
 * its annotation and left null when that key is missing; the companion builds one from a raw JSON
 * string.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

data class PreferredStores(
    @SerializedName("accountId")
    val accountId: String? = null,
    @SerializedName("preferences")
    val preferences: Preferences? = null,
    @SerializedName("updateDate")
    val updateDate: String? = null,
    @SerializedName("partner")
    val partner: String? = null,
    @SerializedName("dataCenter")
    val dataCenter: String? = null,
    @SerializedName("hashCode")
    val hashCode: Int? = null,
    @SerializedName("testAccount")
    val testAccount: Boolean? = null,
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("createDate")
    val createDate: String? = null,
    @SerializedName("uri")
    val uri: String? = null
) {
    companion object {
        /**
         * Uses a default Gson instance, so no custom adapters or naming policies apply; malformed
         * JSON makes fromJson throw instead of returning a partial object.
         */
        fun objectFromData(data: String): PreferredStores {
            val gson = GsonBuilder().create()
            return gson.fromJson(data, PreferredStores::class.java)
        }
    }
}

/*
 * Maps the JSON keys "PC" and "Phone" to lists of SKU ids, can search the phone list, and parses
 * instances from JSON with Gson.
 */
package com.branetec.mobile.library.checkout.datamodel.search

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.branetec.mobile.library.commons.logging.Logger

open class SkuMap {
    // Named so that the accessors are getPC/setPC
    @SerializedName("PC")
    open var pC: List<String>? = null

    @SerializedName("Phone")
    open var phone: List<String>? = null

    open fun findSkuInPhone(skuId: String?):String? {
        try {
            // A null phone list throws here; the catch logs it and the method returns null, the
            // same result as when nothing matches.
            for (s in phone!!) {
                if (s.equals(skuId, ignoreCase = true)) {
                    return s
                }
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
        return null
    }

    open fun objectFromData(str: String?): SkuMap? {
        return Gson().fromJson(str, SkuMap::class.java)
    }
}

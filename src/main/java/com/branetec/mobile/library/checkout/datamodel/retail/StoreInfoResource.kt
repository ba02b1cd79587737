/*
 * Holds one retail store's record as Gson parses it from JSON, each property bound to a JSON key
 * by SerializedName. Location, hours, pickup SKUs, retailer-specific data and address are nested
 * model types. The only logic is a getter derived from the phone-number map.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a null default, so an absent key leaves its property null; only storeId and
 * storeAddress can be reassigned after parsing.
 */
data class StoreInfoResource(
    @SerializedName("loc") val loc : RetailStoreLocation? = null,
    @SerializedName("updateDate") val updateDate : String? = null,
    @SerializedName("storeHours") val storeHours : StoreHours? = null,
    @SerializedName("skus") val skus : RetailPickupSku? = null,
    @SerializedName("test") val test : Boolean? = null,
    @SerializedName("distance") val distance : Double? = null,
    @SerializedName("retailer") val retailer : String? = null,
    @SerializedName("s2sEnabled") val s2sEnabled : Boolean? = null,
    @SerializedName("pickupTimeURI") val pickupTimeURI : String? = null,
    @SerializedName("geoLat") val geoLat : Double? = null,
    @SerializedName("storeId") var storeId : String? = null,
    @SerializedName("retailerSpecific") val retailerSpecific : RetailerSpecific? = null,
    @SerializedName("uri") val uri : String? = null,
    @SerializedName("enabled") val enabled : Boolean? = null,
    @SerializedName("phoneNumbers") val phoneNumbers : Map<String, Any>? = null,
    @SerializedName("taxRate") val taxRate : String? = null,
    @SerializedName("storeAddress") var storeAddress : StoreAddress? = null,
    @SerializedName("geoLong") val geoLong : Double? = null,
    @SerializedName("succeededInLastFeed") val succeededInLastFeed : Boolean? = null,
    @SerializedName("storeName") val storeName : String? = null,
    @SerializedName("_id") val id : String? = null,
    @SerializedName("functionalTest") val functionalTest : Boolean? = null,
    @SerializedName("p2sEnabled") val p2sEnabled : Boolean? = null,
    @SerializedName("createDate") val createDate : String? = null
) {
    // Returns only the map's keys, in its iteration order, and drops the values; an empty map
    // gives an empty list, but a null phoneNumbers makes the !! throw NullPointerException.
    val storePhoneNumbers: List<String>
        get() = phoneNumbers?.keys?.toList()!!
}

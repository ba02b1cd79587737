/*
 * Pairs a product id with its pickup times, held as an untyped map that can be replaced.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName

data class RetailSkuCommerceProduct(
        @SerializedName("id") val id: String? = null,
        @SerializedName("pickupTimes") var pickupTimes: Map<String, Any>? = null)

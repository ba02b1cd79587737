/*
 * Groups the settings of one retailer: fulfillers by key, delivery methods, shipping bundles, a
 * rendering format string and a nesting flag. Each is null when the JSON leaves it out.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName

data class RetailerAttributes(
        @SerializedName("retailNestOptions") val retailNestOptions: Boolean? = null,
        @SerializedName("fulfillers") val fulfillers: Map<String, Fulfillers>? = null,
        @SerializedName("deliveryMethods") val deliveryMethods: DeliveryMethods? = null,
        @SerializedName("shippingBundles") val shippingBundles: List<ShippingBundlesItem>? = null,
        @SerializedName("vendorProductRenderingFormat") val vendorProductRenderingFormat: String? = null)

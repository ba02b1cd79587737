/*
 * Carries one shipping bundle decoded from JSON by Gson.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON leaves that field null.
 */
data class ShippingBundlesItem(

	@field:SerializedName("priceGroups")
	val priceGroups: List<PriceGroupsItem>? = null,

	@field:SerializedName("storeProductionTime")
	val storeProductionTime: Int? = null,

	@field:SerializedName("shippingBundleId")
	val shippingBundleId: String? = null
)

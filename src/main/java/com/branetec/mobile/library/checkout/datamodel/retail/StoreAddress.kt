/*
 * Carries a store's postal address decoded from JSON by Gson, with one string for each part of the
 * address.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName

/**
 * Each part is a nullable String that defaults to null, so callers must handle any key the JSON
 * omits.
 */
data class StoreAddress(

	@field:SerializedName("zip")
	val zip: String? = null,

	@field:SerializedName("city")
	val city: String? = null,

	@field:SerializedName("street")
	val street: String? = null,

	@field:SerializedName("countryCode")
	val countryCode: String? = null,

	@field:SerializedName("intersection")
	val intersection: String? = null,

	@field:SerializedName("state")
	val state: String? = null
)

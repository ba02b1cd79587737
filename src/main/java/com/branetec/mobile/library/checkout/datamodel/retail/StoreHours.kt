/*
 * Carries a store's opening hours decoded from JSON by Gson: a default BusinessHours plus
 * overrides keyed by string.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null; overrides maps each string key to its own
 * BusinessHours, and timeZone and displayTimeZone are read as separate strings.
 */
data class StoreHours(

	@field:SerializedName("defaultHours")
	val defaultHours: BusinessHours? = null,

	@field:SerializedName("is24HrsOpenStore")
	val is24HrsOpenStore: Boolean? = null,

	@field:SerializedName("timeZone")
	val timeZone: String? = null,

	@field:SerializedName("overrides")
	val overrides: Map<String, BusinessHours>? = null,

	@field:SerializedName("displayTimeZone")
	val displayTimeZone: String? = null
)

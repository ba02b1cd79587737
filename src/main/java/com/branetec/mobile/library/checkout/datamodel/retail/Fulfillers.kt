package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName

/**
 * Fulfillers
 *
 */
data class Fulfillers(

	@field:SerializedName("fulfillerCode")
	val fulfillerCode: String? = null,

	@field:SerializedName("retailerProductType")
	val retailerProductType: String? = null

)

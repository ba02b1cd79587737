package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName

/**
 * P2S Delivery Methods
 *
 */
data class DeliveryMethods(

	@field:SerializedName("P2S")
	val printToRetail: Boolean? = null
)

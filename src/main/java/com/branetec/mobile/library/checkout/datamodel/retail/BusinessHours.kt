package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName
import com.branetec.mobile.library.checkout.datamodel.BaseModel

/**
 * Business Hours
 *
 */
data class BusinessHours(

	@field:SerializedName("close")
	val close: String? = null,

	@field:SerializedName("open")
	val open: String? = null
) : BaseModel()

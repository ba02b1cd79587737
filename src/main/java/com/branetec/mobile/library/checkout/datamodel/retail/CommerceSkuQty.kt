package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName
import com.branetec.mobile.library.checkout.datamodel.BaseModel

/**
 * Available Quantity for the Store
 *
 */
data class CommerceSkuQty(
    @SerializedName("qty")
    val quantity: Int? = null
) : BaseModel()

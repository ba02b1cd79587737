/*
 * Carries one delivery method name read by Gson.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName

data class PriceGroupsItem(
    @SerializedName("deliveryMethod")
    val deliveryMethod: String? = null
)

/*
 * Holds a store location as a type string plus a list of numeric coordinates.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName

data class RetailStoreLocation(
        @SerializedName("coordinates") val coordinates: List<Double>? = null,
        @SerializedName("type") val type: String? = null)

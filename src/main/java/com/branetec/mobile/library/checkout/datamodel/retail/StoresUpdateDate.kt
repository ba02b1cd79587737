/*
 * Wraps one nullable date string read from the JSON key updatedDate.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName

data class StoresUpdateDate(
    @SerializedName("updatedDate") val updatedDate : String? = null
)

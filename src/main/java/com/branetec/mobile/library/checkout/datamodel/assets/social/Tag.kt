/*
 * A key-value label that Gson maps from JSON, where either side may be null.
 */
package com.branetec.mobile.library.checkout.datamodel.assets.social

import com.google.gson.annotations.SerializedName

data class Tag (
        @SerializedName("value")
        val value : String?,
        @SerializedName("key")
        val key : String?
)

/*
 * Carries a protocol name and a printer group as nullable strings, and extends BaseModel so it can
 * be passed where BaseModel is expected.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName
import com.branetec.mobile.library.checkout.datamodel.BaseModel

data class RetailerSpecific(
        @SerializedName("protocol") val protocol: String? = null,
        @SerializedName("printerGroup") val printerGroup: String? = null) : BaseModel()

/*
 * Groups payment settings by environment as defaults, production and test lists, parsed in one
 * Gson pass that fills each list with OnlinePaymentConfig items.
 */
package com.branetec.mobile.library.checkout.datamodel.payment

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class OnlinePaymentConfigResponse(
    val defaults: List<OnlinePaymentConfig>?,
    @SerializedName("production")
    val onlinePaymentConfigProduction: List<OnlinePaymentConfig>?,
    @SerializedName("test")
    val onlinePaymentConfigStaging: List<OnlinePaymentConfig>?
) {
    companion object {
        fun objectFromData(data: String): OnlinePaymentConfigResponse {
            return Gson().fromJson(data, OnlinePaymentConfigResponse::class.java)
        }
    }
}

/*
 * Holds one set of online payment settings parsed from JSON by Gson; every field is nullable, so
 * an absent key stays null.
 */
package com.branetec.mobile.library.checkout.datamodel.payment

import com.google.gson.GsonBuilder

data class OnlinePaymentConfig(
    val context: String?,
    val deliverymethod: String?,
    val isFriendPickupEnabled: Boolean?,
    val isNeedtoCollectCCDetails: Boolean?,
    val isOnlinePaymentEnabled: Boolean?,
    val isOptionalPaymentEnabled: Boolean?,
    val isQuickPayEnabled: Boolean?,
    val needToDisplayTaxes: Boolean?,
    val orderTotal: Double?,
    val poms: Boolean?,
    val retailer: String?
) {
    companion object {
        fun objectFromData(data: String): OnlinePaymentConfig {
            // JSON keys must match the property names exactly, such as deliverymethod, since no
            // field is renamed.
            return GsonBuilder().create().fromJson(data, OnlinePaymentConfig::class.java)
        }
    }
}

/*
 * Builds a store-lookup request of SKU quantities, an order id, a final flag and optional filters,
 * which jsonFromObject turns into JSON.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.GsonBuilder

data class SupportedStoresRequest(var skus: Map<String, CommerceSkuQty>, var orderId: String, var finalRequest : Boolean) {

    var deliveryMethods:DeliveryMethods? = null
    var retailers: Map<String, Boolean>? = null

    var accountId: String? = null
    var address: String? = null
    var radius: Int? = null
    var longitude: String? = null
    var latitude: String? = null

    companion object {

        /**
         * Gson leaves out null fields by default, so optional properties that were never set are
         * missing from the output.
         */
        fun jsonFromObject(data: SupportedStoresRequest): String {
            return GsonBuilder().create().toJson(data)
        }
    }
}

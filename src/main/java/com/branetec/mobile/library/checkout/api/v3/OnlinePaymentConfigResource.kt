/*
 * Fetches the online payment configuration from the ecommerce endpoint, either through a one-day
 * cache or straight from the network, and looks up a retailer-specific configuration that is never
 * cached. Both methods build a raw path, turn it into a target URL with createTargetURL, fetch a
 * JSONObject and parse its string form into a data-model object.
 */
package com.branetec.mobile.library.checkout.api.v3

import com.branetec.mobile.library.checkout.api.v2.AResource
import com.branetec.mobile.library.checkout.datamodel.payment.OnlinePaymentConfig
import com.branetec.mobile.library.checkout.datamodel.payment.OnlinePaymentConfigResponse
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper
import java.net.URLEncoder
import javax.inject.Inject
import org.json.JSONObject

open class OnlinePaymentConfigResource
@Inject
constructor(private val networkUtils: CSFNetworkUtils) : AResource() {
    // One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, which still fits in Int before
    // the Long conversion.
    private val CACHE_EXPIRATION_TIME = (1000 * 60 * 60 * 24).toLong()
    private val onlinePaymentConfigUri = "/v1/payment/cc/onlinepaymentconfig"
    private val onlinePaymentRetailerUri = "/v1/payment/cc/onlinepayment"

    @Throws(Exception::class)
    open fun getOnlinePaymentConfig(session: CSFSession, useCache: Boolean = true): OnlinePaymentConfigResponse {
        val rawPath: String = getEndpoints(session).getEcommerceEndpoint() + onlinePaymentConfigUri
        val url = createTargetURL(rawPath)
        val response: JSONObject
        if (useCache) {
            // The key comes from the raw path, not from the URL that createTargetURL returns, so
            // every cached entry is tied to endpoint plus config path.
            val cacheKey = makeCacheKey(rawPath)
            response = CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME)
                .getResourceAsJSONWithCache(url)
        } else {
            // When useCache is false, the network is called directly.
            response = networkUtils.getResourceAsJSONNonStatic(session, url)
        }

        // The JSONObject is serialized back to a string because objectFromData parses from text.
        return OnlinePaymentConfigResponse.objectFromData(response.toString())
    }

    @Throws(Exception::class)
    fun getOnlinePaymentConfigForRetailer(session: CSFSession, amount: Float, retailerName: String): OnlinePaymentConfig {
        // Query values are interpolated as is, except the retailer name, which is URL-encoded; a Float
        // amount of 12.5 becomes "amount=12.5". This
        // lookup is never cached.
        val rawPath: String = getEndpoints(session).getEcommerceEndpoint(session) + onlinePaymentRetailerUri +
                "?amount=$amount&deliveryMethod=RetailPickup&retailer=${URLEncoder.encode(retailerName, "UTF-8")}"
        val url = createTargetURL(rawPath)
        val response: JSONObject = networkUtils.getResourceAsJSONNonStatic(session, url)

        return OnlinePaymentConfig.objectFromData(response.toString())
    }
}

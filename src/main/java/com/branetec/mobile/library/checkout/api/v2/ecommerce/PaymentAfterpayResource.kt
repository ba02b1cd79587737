/*
 * Wraps the three Afterpay payment calls on the ecommerce endpoint: read configuration, create a
 * token from order details, and store a token. Request objects are serialized with Gson into an
 * org.json JSONObject for the network layer. Responses are turned back into strings and parsed
 * with Gson into typed results. Configuration reads go through CacheRequestHelper by default, so
 * repeated reads within five minutes can reuse an earlier response. The class and its methods are
 * open, so they can be overridden.
 */
package com.branetec.mobile.library.checkout.api.v2.ecommerce

import com.google.gson.Gson
import com.branetec.mobile.library.checkout.api.v2.AResource
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayConfiguration
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayOrderDetails
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayStoreTokenResponse
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayTokenDetails
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayTokenResponse
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper
import javax.inject.Inject
import org.json.JSONObject

open class PaymentAfterpayResource @Inject constructor(private val networkUtils: CSFNetworkUtils) : AResource() {

    /**
     * 5 * 60 * 1000 = 300000 milliseconds, the lifetime of a cached configuration response.
     */
    private val CACHE_EXPIRATION_TIME = (5 * 60 * 1000 ).toLong() //5 min
    private val CONFIGURATION_PATH = "/v1/payment/ap/configuration"
    private val TOKEN_PATH = "/v1/ap/token"
    private val STORE_TOKEN_PATH = "/v1/payment/ap/storetoken"

    private fun constructAfterpayConfigurationUrl(session: CSFSession): String {
        val endpoints = getEndpoints(session)
        // The path is appended to the endpoint without adding or removing a slash, so the endpoint
        // must not end with one.
        val builder = StringBuilder(endpoints.ecommerceEndpoint).append(CONFIGURATION_PATH)
        return builder.toString()
    }

    private fun constructAfterpayStoreTokenUrl(session: CSFSession): String {
        val endpoints = getEndpoints(session)
        val builder = StringBuilder(endpoints.ecommerceEndpoint).append(STORE_TOKEN_PATH)
        return builder.toString()
    }

    private fun constructAfterpayTokenUrl(session: CSFSession): String {
        val endpoints: CEndpoints = getEndpoints(session)
        val builder = StringBuilder(endpoints.ecommerceEndpoint).append(TOKEN_PATH)
        return builder.toString()
    }

    open fun getAfterpayConfiguration(session: CSFSession, useCache: Boolean = true ): AfterpayConfiguration {
        val url = constructAfterpayConfigurationUrl(session)
        // The cache key is built from the configuration URL.
        val cacheKey = makeCacheKey(url)

        // Passing useCache = false skips CacheRequestHelper and always asks the network directly.
        val configurationResponse: String = if (useCache) {
            CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME).getResourceAsJSONWithCache(createTargetURL(url)).toString()
        } else {
            networkUtils.getResourceAsJSONNonStatic(session, createTargetURL(url)).toString()
        }

        // A new Gson instance is created for every parse. JSON fields that match no property in
        // AfterpayConfiguration are ignored.
        return Gson().fromJson(configurationResponse, AfterpayConfiguration::class.java)
    }

    open fun getAfterpayToken(session: CSFSession, afterpayOrderDetails: AfterpayOrderDetails): AfterpayTokenResponse {
        val url = constructAfterpayTokenUrl(session)

        // The order details go Gson object to JSON string to JSONObject because
        // postResourceAsJSONNonStatic takes an org.json body. The reply is turned back into a
        // string for Gson.
        val response: String = networkUtils.postResourceAsJSONNonStatic(session, createTargetURL(url), JSONObject(Gson().toJson(afterpayOrderDetails))).toString()
        return Gson().fromJson(response, AfterpayTokenResponse::class.java)
    }

    open fun storeAfterpayToken(session: CSFSession, afterpayTokenDetails: AfterpayTokenDetails): AfterpayStoreTokenResponse {
        val url = constructAfterpayStoreTokenUrl(session)

        // The token is stored the same way: the Gson-serialized body is posted and the reply is
        // parsed into AfterpayStoreTokenResponse.
        val response: String = networkUtils.postResourceAsJSONNonStatic(session, createTargetURL(url), JSONObject(Gson().toJson(afterpayTokenDetails))).toString()
        return Gson().fromJson(response, AfterpayStoreTokenResponse::class.java)
    }
}

/*
 * Queries the retail endpoint for pickup stores and account store preferences, filling
 * String.format templates with a search type, the context from CommonSettingsPreferences and store
 * or account ids. POST requests go through CSFNetworkUtils.postGsonResource and return a
 * JsonElement that is serialized back to text. GET requests return a Response whose responseString
 * is parsed. Store lookups parse a SupportedStoresResponse, and every one except
 * getSupportedStores keeps only the first resource. Account calls parse PreferredStores. Every
 * method declares Exception, so network and parse failures go to the caller.
 */
package com.branetec.mobile.library.checkout.api.v3

import com.google.gson.JsonElement
import com.branetec.mobile.library.checkout.api.v2.AResource
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData
import com.branetec.mobile.library.checkout.datamodel.retail.PreferredStores
import com.branetec.mobile.library.checkout.datamodel.retail.SupportedStoresRequest
import com.branetec.mobile.library.checkout.datamodel.retail.SupportedStoresResponse
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils
import com.branetec.mobile.library.checkout.internal.net.Response
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences

open class RetailCoreApiResource : AResource() {
    private val selectedStoreUri = "/v3/retail/stores/search?searchType=%s&context=%s&storeId=%s" +
            "&projection=completeSkuMatch&projection=maxPickupTime"
    private val supportedStoresUri = "/v3/retail/stores/search?searchType=%s&context=%s" +
            "&projection=activeStores&projection=completeSkuMatch&projection=maxPickupTime"
    private val storeAddressUri = "/v3/retail/stores?storeId=%s"
    private val preferredStoresUri = "/v3/retail/accounts"
    /**
     * The placeholders here are accountId and then context, unlike the search templates, which
     * start with the search type.
     */
    private val accountPreferredStoreUri = "$preferredStoresUri?accountId=%s&context=%s"
    /**
     * Three placeholders in order: search type, context, account id.
     */
    private val preferredStoresRequestUri = "/v3/retail/stores/search?searchType=%s&context=%s" +
            "&projection=activeStores&projection=completeSkuMatch&projection=maxPickupTime&accountId=%s"
    private val storesSearchType: String = "supportedWithPickupTime"
    private val preferredStoresSearchType: String = "preferredStores"
    private val finalPickupTime = "finalPickupTime"
    private val preferencesStores = "preferences/stores"

    /**
     * Each request resolves the retail endpoint from the session at call time rather than caching
     * it in a field.
     */
    private fun getRetailEndpoint(session: CSFSession): String {
        return getEndpoints(session).getRetailEndpoint(session)
    }

    @Throws(Exception::class)
    fun createRetailAccount(session: CSFSession, requestBody: String): PreferredStores? {
        // requestBody is posted exactly as given, with no serialization from a model object.
        val response: JsonElement = CSFNetworkUtils.postGsonResource(session,
            createTargetURL(getRetailEndpoint(session) + preferredStoresUri),
            requestBody)

        return PreferredStores.objectFromData(response.toString())
    }

    @Throws(Exception::class)
    fun getPreferredStoreForSupportedSkus(session: CSFSession, request: SupportedStoresRequest): PickupStoreData? {
        // With search type "preferredStores", the filled path looks like
        // "...searchType=preferredStores&context=<ctx>&...&accountId=<session.accountId>".
        val uri = String.format(
            preferredStoresRequestUri, preferredStoresSearchType,
            CommonSettingsPreferences.getBranetecContext(session.context), session.accountId
        )

        val response: JsonElement = CSFNetworkUtils.postGsonResource(session,
            createTargetURL(getRetailEndpoint(session) + uri),
            SupportedStoresRequest.jsonFromObject(request))

        val supportedStoresResponse: SupportedStoresResponse = SupportedStoresResponse.objectFromData(
            response.toString())

        // If resources is null or empty, the result is null. Otherwise only the first store is
        // returned and any others are dropped.
        return supportedStoresResponse.resources?.takeIf { it.isNotEmpty() }?.get(0)
    }

    @Throws(Exception::class)
    fun getSavedPreferredStore(session: CSFSession): PickupStoreData? {
        // The argument order matches the template: accountId first, then context.
        val uri = String.format(accountPreferredStoreUri, session.accountId, CommonSettingsPreferences.getBranetecContext(session.context))
        // GET calls return a Response wrapper, so the body is read from responseString instead of
        // from a JsonElement.
        val response: Response = CSFNetworkUtils.getGsonResource(session, createTargetURL(getRetailEndpoint(session) + uri))
        val responseString = response.responseString

        val supportedStoresResponse: SupportedStoresResponse = SupportedStoresResponse.objectFromData(responseString)
        return supportedStoresResponse.resources?.takeIf { it.isNotEmpty() }?.get(0)
    }

    @Throws(Exception::class)
    fun getStoreAddress(session: CSFSession, selectedStoreId: String): PickupStoreData? {

        // selectedStoreId is inserted without URL encoding.
        val uri = String.format(storeAddressUri, selectedStoreId)
        val response: Response = CSFNetworkUtils.getGsonResource(session,
            createTargetURL(getRetailEndpoint(session) + uri))
        val responseString = response.responseString
        val supportedStoresResponse: SupportedStoresResponse = SupportedStoresResponse.objectFromData(responseString)

        return supportedStoresResponse.resources?.takeIf { it.isNotEmpty() }?.get(0)
    }

    @Throws(Exception::class)
    fun getStoreInfoByStoreId(session: CSFSession, selectedStoreId: String, requestBody: SupportedStoresRequest): PickupStoreData? {
        // This call uses the "finalPickupTime" search type instead of storesSearchType, and it
        // narrows the search to a single storeId.
        val uri = String.format(selectedStoreUri, finalPickupTime,
            CommonSettingsPreferences.getBranetecContext(session.context), selectedStoreId)
        val response: JsonElement = CSFNetworkUtils.postGsonResource(session,
            createTargetURL(getRetailEndpoint(session) + uri),
            SupportedStoresRequest.jsonFromObject(requestBody))

        val supportedStoresResponse: SupportedStoresResponse = SupportedStoresResponse.objectFromData(
            response.toString())
        // As in the other single-store lookups, an empty or missing list gives null.
        return supportedStoresResponse.resources?.takeIf { it.isNotEmpty() }?.get(0)
    }

    @Throws(Exception::class)
    fun getSupportedStores(session: CSFSession, request: SupportedStoresRequest): List<PickupStoreData>? {
        val uri = String.format(supportedStoresUri,
            storesSearchType, CommonSettingsPreferences.getBranetecContext(session.context))
        val response: JsonElement = CSFNetworkUtils.postGsonResource(session,
            createTargetURL(getRetailEndpoint(session) + uri),
            SupportedStoresRequest.jsonFromObject(request))

        // Unlike the other lookups, the whole list is returned unchanged, so the caller may get
        // null or an empty list.
        return SupportedStoresResponse.objectFromData(response.toString()).resources
    }

    @Throws(Exception::class)
    fun updatePreferredStore(session: CSFSession, accountId: String, requestBody: String): PreferredStores? {
        //updates preferred store for the given account
        val uri = "$accountId/$preferencesStores"
        val response: Response? = CSFNetworkUtils.putResource(session,
            createTargetURL(getRetailEndpoint(session) + uri), requestBody)
        // A null result from putResource gives null here instead of an attempt to parse a body.
        if (response == null) {
            return null
        }
        val responseString = response.responseString
        return PreferredStores.objectFromData(responseString)
    }
}

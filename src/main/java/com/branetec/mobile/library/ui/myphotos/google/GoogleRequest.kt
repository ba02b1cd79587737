package com.branetec.mobile.library.ui.myphotos.google

import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.branetec.mobile.library.commons.logging.Logger
import java.io.UnsupportedEncodingException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Base request for Google APIs: collects the request headers and builds a JSON POST body.
 */
abstract class GoogleRequest<T>(method: Int, url: String?, listener: Response.Listener<T>?, errorListener: Response.ErrorListener?) : Request<T>(method, url, errorListener) {

    companion object {
        const val HEADER_PARAM_CONTENT_LENGTH = "Content-length"
        const val HEADER_PARAM_GDATA_VERSION = "GData-Version"
        const val HEADER_PARAM_AUTHORIZATION = "Authorization"
        const val HEADER_PARAM_CONTENT_TYPE = "Content-Type"
        const val HEADER_PARAM_HOST = "Host"
        const val HEADER_PARAM_ACCEPT_ENCODING = "Accept-Encoding"

        const val HEADER_VALUE_GDATA_VERSION = "2"
        const val HEADER_VALUE_CONTENT_LENGTH = "0"
        /**
         * The trailing space is required because addHeader concatenates the token directly after
         * it.
         */
        const val HEADER_VALUE_BEARER = "Bearer "
        const val HEADER_VALUE_CONTENT_TYPE_JSON = "application/json"
        const val HEADER_VALUE_CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded"
        const val HEADER_VALUE_HOST_GOOGLE_APIS = "www.googleapis.com"
        const val HEADER_VALUE_ACCEPT_ENCODING_GZIP = "gzip"
    }

    // Listener for successful responses
    protected var successListener: Response.Listener<T>? = listener

    protected var googleHeaders: MutableMap<String, String> = HashMap()
    private val postJsonBody = JSONObject()

    protected val gson: Gson = GsonBuilder().create()

    /**
     * Helper to add media type filters to the JSON post body.
     */
    fun addFilters(filters: List<String>): GoogleRequest<T> {
        try {
            val mediaTypes = JSONObject()
            val mediaTypesArray = JSONArray()
            for (entry in filters) {
                mediaTypesArray.put(entry)
            }
            mediaTypes.put("mediaTypes", mediaTypesArray)

            val mediaTypeFilter = JSONObject()
            mediaTypeFilter.put("mediaTypeFilter", mediaTypes)

            // This replaces any earlier "filters" object, so calling addFilters after
            // addPeopleFilter drops the content filter.
            postJsonBody.put("filters", mediaTypeFilter)
        } catch (e: JSONException) {
            Logger.e(e)
        }
        return this
    }

    /**
     * Helper to set header. Authorization header values are always prefixed with "Bearer ".
     */
    open fun addHeader(key: String, value: String): GoogleRequest<T> {
        if (HEADER_PARAM_AUTHORIZATION == key) {
            //Prepend auth tokens always
            googleHeaders[key] = HEADER_VALUE_BEARER + value
        } else {
            googleHeaders[key] = value
        }
        return this
    }

    /**
     * Helper to add additional headers to an API request.
     */
    fun addHeaders(headers: Map<String, String>?): GoogleRequest<T> {
        if (headers != null && !headers.isEmpty()) {
            // Values are copied as given and overwrite existing keys. Unlike addHeader, an
            // Authorization value here gets no "Bearer " prefix.
            for ((key, value) in headers) {
                googleHeaders[key] = value
            }
        }
        return this
    }

    /**
     * Helper to add properties to the JSON post body.
     */
    fun addJsonBodyItem(name: String, value: String?): GoogleRequest<T> {
        // With a null value, org.json removes any existing mapping for name instead of storing
        // null.
        postJsonBody.put(name, value)
        return this
    }

    /**
     * Helper to add properties to the JSON post body.
     */
    @Throws(JSONException::class)
    fun addJsonBodyItem(name: String, value: Int): GoogleRequest<T> {
        postJsonBody.put(name, value)
        return this
    }

    /**
     * Helper to include the "PEOPLE" content category and exclude screenshots, documents and receipts
     * in the existing filters of the JSON post body.
     */
    fun addPeopleFilter(): GoogleRequest<T> {
        try {
            // Needs addFilters to have run first. Without a "filters" entry, get throws
            // JSONException, which is only logged, and the body is left unchanged.
            val filters = postJsonBody["filters"] as JSONObject

            val contentFilter = JSONObject()
            val peopleContentArray = JSONArray()
            peopleContentArray.put("PEOPLE")
            contentFilter.put("includedContentCategories", peopleContentArray)
            filters.put("contentFilter", contentFilter)

            // This reads back the object just stored, so the exclusions sit beside the included
            // categories under "contentFilter".
            val storedContentFilter: JSONObject = filters.get("contentFilter") as JSONObject
            val excludedContentArray = JSONArray()
            excludedContentArray.put("SCREENSHOTS")
            excludedContentArray.put("DOCUMENTS")
            excludedContentArray.put("RECEIPTS")
            storedContentFilter.put("excludedContentCategories", excludedContentArray)
        } catch (e: JSONException) {
            Logger.e(e)
        }
        return this
    }


    /**
     * Returns the serialized JSON string of the POST body.
     */
    override fun getBody(): ByteArray? {
        return try {
            // The body is serialized when the request is sent, so items added before then are
            // included. Kotlin's toByteArray encodes as UTF-8. On any failure the request carries
            // no body.
            postJsonBody.toString().toByteArray()
        } catch (uee: UnsupportedEncodingException) {
            Logger.e(uee)
            null
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * This returns the live map, so headers added after construction are still sent.
     */
    override fun getHeaders(): MutableMap<String, String> {
        return googleHeaders
    }

}

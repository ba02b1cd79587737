/*
 * Reads a token refresh reply whose OAuth fields sit inside an "oauth" object, and maps that inner
 * object to GoogleOAuthResponse with the inherited gson instance. Volley runs parseNetworkResponse
 * off the main thread and passes its result to deliverResponse, which hands it to the success
 * listener. Headers set through addHeader go into the inherited googleHeaders map.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos.request

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleOAuthResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.ui.myphotos.google.GoogleRequest
import org.json.JSONObject
import java.nio.charset.Charset

/**
 * Token refresh made through the Branetec backend, whose body nests the OAuth fields under an
 * "oauth" object.
 */
class BranetecGoogleTokenRefreshRequest(
    method: Int,
    url: String,
    listener: Response.Listener<GoogleResponse>,
    errorListener: Response.ErrorListener
) : GoogleRequest<GoogleResponse>(
    method,
    url,
    listener,
    errorListener
) {

    private val TAG = BranetecGoogleTokenRefreshRequest::class.simpleName

    companion object {
        const val OAUTH_VALUE_PREFIX = "OAuth "
    }

    /**
     * A repeated key overwrites the earlier value, and returning this lets callers chain several
     * calls.
     */
    override fun addHeader(key: String, value: String): GoogleRequest<GoogleResponse> {
        googleHeaders[key] = value
        return this
    }


    override fun parseNetworkResponse(response: NetworkResponse?): Response<GoogleResponse> {
        var googleResponse: GoogleOAuthResponse? = null
        try {
            val jsonResponse = String(response!!.data, Charset.defaultCharset())
            val outerjson = JSONObject(jsonResponse)
            // Throws when "oauth" is missing or is not an object, and the catch below turns that
            // into a null result. The inner object is turned back into text so gson can map it on
            // its own.
            val json = outerjson.getJSONObject("oauth").toString()
            googleResponse = gson.fromJson(json, GoogleOAuthResponse::class.java)
        } catch (e: Exception) {
            Logger.e(e)
        }
        // A parse failure is still returned as success, so the listener must accept a null
        // response.
        return Response.success(googleResponse, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: GoogleResponse?) {
        successListener?.onResponse(response)
    }
}

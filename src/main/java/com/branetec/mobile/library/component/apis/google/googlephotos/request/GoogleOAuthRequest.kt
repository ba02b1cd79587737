/*
 * Decodes an OAuth token reply into GoogleOAuthResponse. Unlike the other requests, it returns a
 * ParseError when nothing decodes, so Volley sends the failure to the error listener. Only a
 * non-null result reaches deliverResponse, which is why its parameter is non-nullable.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos.request

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleOAuthResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.ui.myphotos.google.GoogleRequest
import java.nio.charset.Charset

class GoogleOAuthRequest
    (
    method: Int,
    url: String,
    listener: Response.Listener<GoogleResponse>,
    errorListener: Response.ErrorListener
) : GoogleRequest<GoogleResponse>(
    method,
    url, listener, errorListener
) {

    val TAG = GoogleOAuthRequest::class.simpleName

    override fun parseNetworkResponse(response: NetworkResponse?): Response<GoogleResponse> {
        var googleResponse: GoogleOAuthResponse? = null
        try {
            val jsonResponse = String(response!!.data, Charset.defaultCharset())
            val gson = gson
            // Gson returns null for an empty body instead of throwing, and that null also takes
            // the error path below.
            googleResponse = gson.fromJson(jsonResponse, GoogleOAuthResponse::class.java)
            Logger.d("Status Code: " + response.statusCode)
        } catch (e: Exception) {
            Logger.e(e)
        }
        // A bad body yields a parse error, which reaches the error listener as failed
        // authentication.
        if (googleResponse == null) {
            return Response.error(ParseError(response))
        }
        // Here googleResponse is known to be non-null, and the cache entry is built from the
        // response headers, as in the other requests.
        return Response.success(googleResponse, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: GoogleResponse) {
        successListener?.onResponse(response)
    }
}

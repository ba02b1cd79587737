/*
 * Decodes a shared albums listing into GoogleSharedAlbumsResponse and passes it through
 * deliverResponse to the success listener, which may receive null when decoding fails.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos.request

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleSharedAlbumsResponse
import com.branetec.mobile.library.ui.myphotos.google.GoogleRequest
import java.nio.charset.Charset

class GoogleSharedAlbumRequest(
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

    val TAG = GoogleSharedAlbumRequest::class.simpleName

    override fun parseNetworkResponse(response: NetworkResponse?): Response<GoogleResponse> {
        var googleResponse: GoogleSharedAlbumsResponse? = null
        try {
            val jsonResponse = String(response!!.data, Charset.defaultCharset())
            // Any JSON syntax or mapping error thrown here skips the status log below and is only
            // logged by the catch.
            googleResponse = gson.fromJson(jsonResponse, GoogleSharedAlbumsResponse::class.java)
            Logger.d("Status Code: " + response.statusCode)
        } catch (e: Exception) {
            Logger.e(e)
        }
        // Success is returned even when googleResponse is null, so the error listener is not
        // called for a bad body.
        return Response.success(googleResponse, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: GoogleResponse?) {
        successListener?.onResponse(response)
    }

}

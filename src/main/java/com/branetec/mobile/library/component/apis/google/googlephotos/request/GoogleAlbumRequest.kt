/*
 * Decodes the body of an albums listing into GoogleAlbumsResponse with the inherited gson instance
 * and passes it through deliverResponse to the success listener.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos.request

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleAlbumsResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.ui.myphotos.google.GoogleRequest
import java.nio.charset.Charset

class GoogleAlbumRequest(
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
    val TAG = GoogleAlbumRequest::class.simpleName

    override fun parseNetworkResponse(response: NetworkResponse?): Response<GoogleResponse> {
        var googleResponse: GoogleAlbumsResponse? = null
        try {
            // The body is read with the platform default charset, not with any charset named in
            // the response headers. A missing response makes the !! throw, and the catch logs it.
            val jsonResponse = String(response!!.data, Charset.defaultCharset())
            googleResponse = gson.fromJson(jsonResponse, GoogleAlbumsResponse::class.java)
            Logger.d("Status Code: " + response.statusCode)
        } catch (e: Exception) {
            Logger.e(e)
        }
        // A decode failure leaves googleResponse null, but it is still returned as success, so the
        // listener gets null and the error callback is not called.
        return Response.success(googleResponse, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: GoogleResponse?) {
        successListener?.onResponse(response)
    }
}

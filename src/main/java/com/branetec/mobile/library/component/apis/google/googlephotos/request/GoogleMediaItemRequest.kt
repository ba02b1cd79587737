/*
 * Fetches a single media item. The body is one photo object, decoded as GooglePhoto and wrapped in
 * GoogleMediaItemResponse so it can travel through the shared GoogleResponse listener type.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos.request

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleMediaItemResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.component.sharedmodels.GooglePhoto
import com.branetec.mobile.library.ui.myphotos.google.GoogleRequest
import java.nio.charset.Charset

class GoogleMediaItemRequest(
    method: Int,
    url: String,
    successListener: Response.Listener<GoogleResponse>,
    errorListener: Response.ErrorListener
) : GoogleRequest<GoogleResponse>(
    method,
    url,
    successListener,
    errorListener
) {

    val TAG = GoogleMediaItemRequest::class.simpleName

    override fun parseNetworkResponse(response: NetworkResponse?): Response<GoogleResponse> {
        var googleResponse: GoogleMediaItemResponse? = null
        try {
            val jsonResponse = String(response!!.data, Charset.defaultCharset())
            // The photo fields are at the top level of the body, so gson maps it straight onto
            // GooglePhoto with no envelope to unwrap.
            val photo = gson.fromJson(jsonResponse, GooglePhoto::class.java)
            googleResponse = GoogleMediaItemResponse(photo)
            Logger.d("Status Code: " + response.statusCode)
        } catch (e: Exception) {
            Logger.e(e)
        }
        // If decoding throws, no wrapper is built, and the listener receives a null success
        // instead of an error.
        return Response.success(googleResponse, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: GoogleResponse?) {
        successListener?.onResponse(response)
    }
}

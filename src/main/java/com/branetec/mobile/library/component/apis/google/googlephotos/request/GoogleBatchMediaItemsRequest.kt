/*
 * Turns the body of a batch media items call into GoogleBatchMediaItemsResponse and hands it to
 * the success listener. Volley does the parsing off the main thread before deliverResponse runs.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos.request

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleBatchMediaItemsResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.ui.myphotos.google.GoogleRequest
import java.nio.charset.Charset

class GoogleBatchMediaItemsRequest(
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

    val TAG = GoogleBatchMediaItemsRequest::class.simpleName

    override fun parseNetworkResponse(response: NetworkResponse?): Response<GoogleResponse> {
        var googleResponse: GoogleBatchMediaItemsResponse? = null
        try {
            // The body is decoded with the platform default charset, whatever the headers say.
            val jsonResponse = String(response!!.data, Charset.defaultCharset())
            googleResponse =
                gson.fromJson(jsonResponse, GoogleBatchMediaItemsResponse::class.java)
            // This runs only after a successful decode, so failures show up through the catch
            // instead.
            Logger.d("Status Code: " + response.statusCode)
        } catch (e: Exception) {
            Logger.e(e)
        }
        // The value is null after any caught failure but is still wrapped as success, so the
        // listener must check for null.
        return Response.success(googleResponse, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: GoogleResponse?) {
        successListener?.onResponse(response)
    }
}

/*
 * Decodes a JSON body that lists an album's photos into GoogleAlbumPhotosResponse. Before
 * returning it, the request reports the first photo without usable dimensions to Splunk. Volley
 * runs parseNetworkResponse off the main thread, so the report is sent from there, and the result
 * then goes through deliverResponse to the success listener. A body that fails to decode is logged
 * and delivered as a null success, not as an error.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos.request

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.ui.myphotos.google.GoogleRequest
import org.json.JSONObject
import java.nio.charset.Charset

class GoogleAlbumPhotosRequest(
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

    val TAG = GoogleAlbumPhotosRequest::class.simpleName

    // Reports the first photo with missing dimensions to Splunk
    private fun logBadGooglePhotosResponse(response: GoogleResponse?) {
        // Failures while reporting are logged and swallowed here, so they never stop parsing.
        try {
            if (response is GoogleAlbumPhotosResponse) {
                response.photos?.forEach { photo ->
                    if (photo.width == 0 || (photo.height == 0 && photo.isSupportedPhoto)) {
                        val extras = JSONObject()
                        extras.put("GoogleResponse", photo.toString())
                        SplunkReporter.getInstance()
                            .reportAppErrorEvent("GooglePhotosBadResponse", extras)
                        // forEach is inline, so this returns from the whole method, and at most
                        // one event is sent per response.
                        return
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<GoogleResponse> {
        var googleResponse: GoogleAlbumPhotosResponse? = null
        try {
            val jsonResponse = String(response!!.data, Charset.defaultCharset())
            googleResponse =
                gson.fromJson(jsonResponse, GoogleAlbumPhotosResponse::class.java)
            logBadGooglePhotosResponse(googleResponse)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return Response.success(googleResponse, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: GoogleResponse?) {
        successListener?.onResponse(response)
    }

}

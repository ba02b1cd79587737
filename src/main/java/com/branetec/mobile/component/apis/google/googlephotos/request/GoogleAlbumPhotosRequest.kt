/*
 * Turns a Volley response body into a GoogleAlbumPhotosResponse with Gson and passes it to the
 * success listener. parseNetworkResponse parses the body, then runs the bad-photo check on the
 * result. Volley later calls deliverResponse with that object. If parsing throws, the exception is
 * printed and a success response carrying null is returned instead of an error.
 */
package com.branetec.mobile.component.apis.google.googlephotos.request

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.ui.myphotos.google.GoogleRequest

import java.nio.charset.Charset

import org.json.JSONObject

class GoogleAlbumPhotosRequest(method: Int, url: String, successListener: Response.Listener<GoogleResponse>, errorListener: Response.ErrorListener) :
    GoogleRequest<GoogleResponse>(method, url, successListener, errorListener) {

    val TAG = GoogleAlbumPhotosRequest::class.simpleName

    private fun logBadGooglePhotosResponse(response: GoogleResponse) {
        try {
            if (response is GoogleAlbumPhotosResponse) {
                val resp = response.photos
                resp?.let { photoList ->
                    for (photo in photoList) {
                        // Zero width is enough on its own, but zero height counts only for
                        // supported photos. So width 100, height 0 and unsupported is not
                        // reported.
                        if (photo.width == 0 || (photo.height == 0 && photo.isSupportedPhoto())) {
                            val obj = JSONObject()
                            obj.put("GoogleResponse", photo.toString())
                            SplunkReporter.getInstance().reportAppErrorEvent("GooglePhotosBadResponse", obj)
                            // Reports only the first bad photo in each response.
                            break
                        }
                    }
                }

            }
        } catch (e: Exception) {
            // Reporting failures are swallowed so they never stop the parsed response from being
            // returned.
            e.printStackTrace();
        }
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<GoogleResponse> {

        var googlePhotosResponse: GoogleAlbumPhotosResponse? = null
        try {
            val json = String(response!!.data, Charset.defaultCharset())
            googlePhotosResponse = gson.fromJson(json, GoogleAlbumPhotosResponse::class.java)
            logBadGooglePhotosResponse(googlePhotosResponse)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Response.success(googlePhotosResponse, HttpHeaderParser.parseCacheHeaders(response))

    }

    override fun deliverResponse(response: GoogleResponse?) {
        successListener?.onResponse(response)
    }

}

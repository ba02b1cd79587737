package com.branetec.mobile.component.apis.google.googlephotos.request

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleOAuthResponse
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.component.util.Logger
import com.branetec.mobile.ui.myphotos.google.GoogleRequest

import java.nio.charset.Charset

import org.json.JSONObject

class BranetecGoogleTokenRefreshRequest (
    method: Int,
    url: String,
    listener: Response.Listener<GoogleResponse>,
    errorListener: Response.ErrorListener
) :
    GoogleRequest<GoogleResponse>(method, url, listener, errorListener) {

    private val TAG = BranetecGoogleTokenRefreshRequest::class.simpleName

    companion object {
        /**
         * The trailing space lets a token be appended directly: "OAuth " + "abc" gives "OAuth
         * abc".
         */
        const val OAUTH_VALUE_PREFIX = "OAuth "
    }

    /*
    * Add additional HTTP headers needed for your REST API
    */
    override fun addHeader(key: String, value: String): GoogleRequest<GoogleResponse> {
        googleHeaders.put(key, value)
        // Returning this lets header calls be chained.
        return this
    }


    /*
    Parse or handle the results from your request
     */
    override fun parseNetworkResponse(response: NetworkResponse?): Response<GoogleResponse> {
        var refreshTokenResponse: GoogleOAuthResponse? = null


        try {

            // The token is read from the "oauth" object of the response body
            val json = String(response!!.data, Charset.defaultCharset())
            val obj = JSONObject(json)
            // Throws if "oauth" is absent or not an object; the catch below then leaves the result
            // null.
            val oauth = obj.getJSONObject("oauth")
            // The nested object is re-serialised so Gson maps only its fields onto
            // GoogleOAuthResponse.
            val phoneToken = oauth.toString()
            refreshTokenResponse = gson.fromJson(phoneToken, GoogleOAuthResponse::class.java)
            Logger.d(TAG, "OAuth token response parsed")

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reports success even when parsing failed, handing null to the success listener.
        return Response.success(refreshTokenResponse, HttpHeaderParser.parseCacheHeaders(response))

    }

    /*
    * Pass the parsed response object to the success listener specified when the request was created.
    */
    override fun deliverResponse(response: GoogleResponse?) {
        successListener?.onResponse(response)
    }
}

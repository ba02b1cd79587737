/*
 * Gets and refreshes Google Photos access tokens over Volley, either straight from Google's OAuth
 * endpoint with the stored client id and secret, or through the Branetec gateway with the active
 * session's bearer token; GooglePhotosUtil.refreshFromGoogle() picks the path. All methods live in
 * the companion object and share one lazily built RequestQueue, and startRequest tags each request
 * with the caller's object before queueing it. The asynchronous methods store the returned token
 * data through GooglePhotosUtil before telling the caller, using RefreshTokenEvent codes for
 * refreshes. refreshTokenSynchronous does the same work but blocks on a RequestFuture.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response.ErrorListener
import com.android.volley.Response.Listener
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.branetec.mobile.library.LibraryObject
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.GoogleClients
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleOAuthResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleOAuthResponse.RefreshTokenEvent
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil
import com.branetec.mobile.library.ui.myphotos.google.GoogleRequest

import java.util.concurrent.ExecutionException

class GoogleOAuthManager {
    companion object {
        private val TAG = GoogleOAuthManager::class.simpleName
        /**
         * Built on first use by getRequestQueue and then kept for the whole process, so only the
         * context passed by the first caller is used to build it.
         */
        private var requestQueue: RequestQueue? = null

        /**
         * Posts a refresh request to Google. On success it saves the new access data and then
         * reports REFRESH_COMPLETED_SUCCESSFULLY. Any error reports REFRESH_FAILED, and only a 400
         * also revokes access and clears the stored tokens.
         */
        private fun forceRefreshToken(
                context: Context?,
                callingObject: Any,
                refreshTokenEvent: RefreshTokenEvent
        ) {
            val clientId = CommonSettingsPreferences.getGooglePhotosClientId(context)
            val clientSecret = CommonSettingsPreferences.getGooglePhotosClientSecret(context)

            val url = GoogleUrlBuilder.getRefreshTokenUrl(clientId, clientSecret)

            val request = GoogleRequestFactory.getGoogleRequest(
                    GoogleRequestFactory.OAUTH, Request.Method.POST,
                    url, null, null,
                    { response: GoogleResponse ->
                        response as GoogleOAuthResponse
                        GooglePhotosUtil.updateGooglePhotosAccessData(response)
                        refreshTokenEvent.onRefreshTokenEvent(GoogleOAuthResponse.REFRESH_COMPLETED_SUCCESSFULLY)
                    },
                    { error: VolleyError? ->
                        // on a 400 response revoke Google access
                        // and clear the stored tokens
                        if (error?.networkResponse != null && error.networkResponse.statusCode == 400) {
                            // A null context throws here, but only on this 400 branch. The revoke
                            // runs asynchronously, so REFRESH_FAILED below is usually reported
                            // before the revoke completes.
                            GoogleClients.getGooglePhotosClient(context!!).revokeAccess()
                                    .addOnCompleteListener {
                                        // The Google OAuth data is cleared only once the revoke
                                        // finishes, but the Branetec connect token below is
                                        // cleared straight away.
                                        LibraryObject.appParams!!.clearAppGooglePhotoOAuthData()
                                    }
                            LibraryObject.appParams!!.clearBranetecGoogleConnectToken()
                        }

                        error!!.printStackTrace()
                        refreshTokenEvent.onRefreshTokenEvent(GoogleOAuthResponse.REFRESH_FAILED)
                    },
            )

            Logger.d("Refreshing Google Access Token")
            startRequest(context, callingObject, request)
        }

        /**
         * Creates the queue only when none exists; after that the context argument has no effect.
         */
        private fun getRequestQueue(context: Context?): RequestQueue? {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context)
            }
            return requestQueue
        }

        /**
         * Gateway refresh is a GET authorised with the session's access token. On success only the
         * access token is stored, through updateGoogleConnectAccessData. Unlike forceRefreshToken,
         * an error here never revokes access or clears stored tokens.
         */
        private fun refreshTokenThroughGateway(
                context: Context?,
                callingObject: Any,
                refreshTokenEvent: RefreshTokenEvent,
        ) {
            // The URL and the bearer token both come from whichever session is active at the
            // moment of the call.
            val session: CSFSession = CSessionManager.getActiveSession()
            val url = GoogleUrlBuilder.getBranetecGatewayRefreshTokenUrl(session)
            val bearerToken: String = CSessionManager.getActiveSession().accessToken

            val request = GoogleRequestFactory.getBranetecRefreshGoogleTokenRequest(
                    GoogleRequestFactory.BRANETEC_GOOGLE_TOKEN_REFRESH,
                    Request.Method.GET,
                    url,
                    bearerToken,
                    { response: GoogleResponse ->
                        response as GoogleOAuthResponse
                        GooglePhotosUtil.updateGoogleConnectAccessData(response.accessToken)
                        refreshTokenEvent.onRefreshTokenEvent(GoogleOAuthResponse.REFRESH_COMPLETED_SUCCESSFULLY)
                        Logger.d("Google Refresh Token Success")
                    },
                    { error: VolleyError? ->
                        Logger.e(error)
                        refreshTokenEvent.onRefreshTokenEvent(GoogleOAuthResponse.REFRESH_FAILED)
                        Logger.e("Google Refresh Token Failed")
                    }
            )

            Logger.d("Refreshing Google Access Token")

            startRequest(context, callingObject, request)

        }

        /**
         * The tag lets every request from one caller be cancelled together, using Volley's
         * cancelAll(tag) on the shared queue.
         */
        private fun startRequest(
                context: Context?,
                callingObject: Any,
                request: GoogleRequest<GoogleResponse>?) {
            if (request != null) {
                request.setTag(callingObject)
            }

            getRequestQueue(context)?.add(request)
        }

        /**
         * Exchanges an authorisation code for tokens. The access data is stored before the
         * caller's listener runs, and errors go straight to errorListener with nothing cleared.
         */
        fun getAccessToken(
                context: Context?,
                callingObject: Any,
                code: String,
                listener: Listener<GoogleOAuthResponse>,
                errorListener: ErrorListener) {
            val clientId = CommonSettingsPreferences.getGooglePhotosClientId(context)
            val clientSecret = CommonSettingsPreferences.getGooglePhotosClientSecret(context)

            val url = GoogleUrlBuilder.getAccessTokenUrl(code, clientId, clientSecret)

            val request: GoogleRequest<GoogleResponse>? = GoogleRequestFactory.getGoogleRequest(
                    GoogleRequestFactory.OAUTH, Request.Method.POST,
                    url, null, null,
                    { response: GoogleResponse ->
                        response as GoogleOAuthResponse
                        GooglePhotosUtil.updateGooglePhotosAccessData(response)
                        listener.onResponse(response)
                    },
                    errorListener)

            startRequest(context, callingObject, request)
        }

        /**
         * On the direct Google path a request is sent only when the stored token has expired;
         * otherwise REFRESH_NOT_NEEDED is reported at once with no network call. The gateway path
         * always sends a request.
         */
        fun refreshToken(
                context: Context?,
                callingObject: Any,
                refreshTokenEvent: RefreshTokenEvent) {
            if (GooglePhotosUtil.refreshFromGoogle()) {
                if (GooglePhotosUtil.isAccessTokenExpired()) {
                    forceRefreshToken(context, callingObject, refreshTokenEvent)
                } else {
                    refreshTokenEvent.onRefreshTokenEvent(GoogleOAuthResponse.REFRESH_NOT_NEEDED)
                }
            } else {
                refreshTokenThroughGateway(context, callingObject, refreshTokenEvent)
            }
        }

        /**
         * The future serves as both success and error listener, so future.get() either returns the
         * response or throws an ExecutionException that wraps the VolleyError. Unlike
         * refreshToken, the Google branch refreshes without checking whether the token has
         * expired. Volley delivers results on the main thread by default, so calling this on the
         * main thread would block it forever.
         */
        @Throws(InterruptedException::class, ExecutionException::class)
        fun refreshTokenSynchronous(context: Context?, callingObject: Any) {
            val future: RequestFuture<GoogleResponse> = RequestFuture.newFuture()
            var response: GoogleResponse?
            if (GooglePhotosUtil.refreshFromGoogle()) {
                val clientId = CommonSettingsPreferences.getGooglePhotosClientId(context)
                val clientSecret = CommonSettingsPreferences.getGooglePhotosClientSecret(context)

                val url = GoogleUrlBuilder.getRefreshTokenUrl(clientId, clientSecret)

                val request = GoogleRequestFactory.getGoogleRequest(
                    GoogleRequestFactory.OAUTH, Request.Method.POST,
                    url, null, null,
                    future,
                    future
                )
                startRequest(context, callingObject, request)

                // get() has no timeout and waits as long as the request takes.
                response = future.get()
                GooglePhotosUtil.updateGooglePhotosAccessData(response as GoogleOAuthResponse)
            } else {
                val session: CSFSession = CSessionManager.getActiveSession()
                val url = GoogleUrlBuilder.getBranetecGatewayRefreshTokenUrl(session)
                val bearerToken: String = CSessionManager.getActiveSession().accessToken

                val request = GoogleRequestFactory.getBranetecRefreshGoogleTokenRequest(
                    GoogleRequestFactory.BRANETEC_GOOGLE_TOKEN_REFRESH,
                    Request.Method.GET,
                    url,
                    bearerToken,
                    future,
                    future
                )

                startRequest(context, callingObject, request)

                response = future.get()
                // Only the access token is kept from the gateway response, as in
                // refreshTokenThroughGateway.
                GooglePhotosUtil.updateGoogleConnectAccessData((response as GoogleOAuthResponse).accessToken)
            }
        }
    }
}

/*
 * Builds configured Volley requests for the Google Photos calls and the token refresh, chosen by
 * an integer type code. Callers pick one of the three factory methods. The two outer overloads
 * delegate to the base `getGoogleRequest`, which creates the request and sets its headers, and
 * then add body items or an extra header. Any code that matches no branch produces null, and every
 * caller receives that null unchanged.
 */
package com.branetec.mobile.component.apis.google.googlephotos

import com.branetec.mobile.component.apis.google.googlephotos.request.GoogleAlbumPhotosRequest
import com.branetec.mobile.component.apis.google.googlephotos.request.GoogleAlbumRequest
import com.branetec.mobile.component.apis.google.googlephotos.request.GoogleBatchMediaItemsRequest
import com.branetec.mobile.component.apis.google.googlephotos.request.GoogleMediaItemRequest
import com.branetec.mobile.component.apis.google.googlephotos.request.GoogleOAuthRequest
import com.branetec.mobile.component.apis.google.googlephotos.request.GoogleSharedAlbumRequest
import com.branetec.mobile.component.apis.google.googlephotos.request.BranetecGoogleTokenRefreshRequest
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil
import com.branetec.mobile.ui.myphotos.google.GoogleRequest

class GoogleRequestFactory {
    companion object {

        // Request object types
        const val OAUTH = 1001
        /**
         * Only the `when` in the base `getGoogleRequest` interprets these codes. A number outside
         * this set, such as 1234, makes every factory method return null.
         */
        const val ALBUMS = 2001
        const val ALBUM_MEDIA_ITEMS = 3001
        const val ALL_MEDIA_ITEMS = 4001
        const val SHARED_ALBUMS = 5001
        const val BATCH_MEDIA_ITEMS = 6001
        const val MEDIA_ITEM = 7001
        const val RECENT_PEOPLE_MEDIA_ITEM = 8001
        const val BRANETEC_GOOGLE_TOKEN_REFRESH = 9001

        // Request params
        val PAGE_SIZE = "pageSize"
        /**
         * Used as the JSON body key for the album id. The body item is added only when the caller
         * passes a non-null id.
         */
        val ALBUM_ID = "albumId"
        val PAGE_TOKEN = "pageToken"
        /**
         * Passed as the sole entry of `addFilters` for the ALL_MEDIA_ITEMS and
         * RECENT_PEOPLE_MEDIA_ITEM branches.
         */
        val FILTER_PHOTO = "PHOTO"

        // Number of media items max size
        val MEDIA_ITEM_REQUEST_SIZE = 100

        /**
         * Builds a paged request and copies the optional album id and page token into its JSON
         * body. Null arguments are skipped. For example, albumId "a1" with a null pageToken yields
         * a body holding only the `albumId` key.
         */
        fun getGoogleRequest(objectRequestType: Int, method: Int, url: String, albumId: String?, pageToken:
        String?, successListener: com.android.volley.Response.Listener<GoogleResponse>, errorListener:
                             com.android.volley.Response.ErrorListener): GoogleRequest<GoogleResponse>? {
            // The headers are already set here, so the body items below are added to a fully
            // configured request.
            val googleRequest = getGoogleRequest(objectRequestType, method, url, successListener, errorListener)
            googleRequest?.run {
                // Each body item is guarded separately, so either one may be absent without
                // affecting the other.
                albumId?.let { googleRequest.addJsonBodyItem(ALBUM_ID, albumId) }
                pageToken?.let { googleRequest.addJsonBodyItem(PAGE_TOKEN, pageToken)}
            }
            return googleRequest
        }

        /**
         * Builds a request whose Authorization header uses the "OAuth " prefix followed by the
         * caller's token, instead of the stored access token.
         */
        fun getBranetecRefreshGoogleTokenRequest(objectRequestType: Int, method: Int,
                                                 url: String, token: String, successListener: com.android.volley.Response.Listener<GoogleResponse>,
                                                 errorListener: com.android.volley.Response.ErrorListener): GoogleRequest<GoogleResponse>? {
            // If the code is unmatched, this is null, no header is added, and the method returns
            // null.
            val googleRequest = getGoogleRequest(objectRequestType, method, url, successListener, errorListener)
            googleRequest?.run {
                // This header is added after construction because the
                // BRANETEC_GOOGLE_TOKEN_REFRESH branch sets no Authorization itself. It is added
                // for whatever type code is passed in.
                googleRequest.addHeader("Authorization", ("OAuth " + token))
            }
            return googleRequest
        }

        /**
         * Creates the concrete request class for the type code and chains its headers. Every
         * branch that reads `GooglePhotosUtil.getAccessToken()` does so at build time, so the
         * token in use at that moment is baked into the request.
         */
        fun getGoogleRequest(objectRequestType: Int,
                             method: Int, url: String,
                             successListener: com.android.volley.Response.Listener<GoogleResponse>,
                             errorListener: com.android.volley.Response.ErrorListener): GoogleRequest<GoogleResponse>? {
            // Stays null when no branch below matches.
            var request: GoogleRequest<GoogleResponse>? = null
            when (objectRequestType) {
                // This branch uses form-encoded content and an explicit Host header, with no
                // Authorization header.
                GoogleRequestFactory.OAUTH -> {
                    request = GoogleOAuthRequest(method, url, successListener, errorListener)
                            .addHeader("Host", "www.googleapis.com")
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                }

                // No headers are set here. `getBranetecRefreshGoogleTokenRequest` adds
                // Authorization afterwards.
                GoogleRequestFactory.BRANETEC_GOOGLE_TOKEN_REFRESH -> {
                    request = BranetecGoogleTokenRefreshRequest(method, url, successListener, errorListener)
                }

                GoogleRequestFactory.ALBUM_MEDIA_ITEMS -> {
                    request = GoogleAlbumPhotosRequest(method, url, successListener, errorListener)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                }

                // Uses the same class as ALBUM_MEDIA_ITEMS but restricts the results to photos
                // through the filter list.
                GoogleRequestFactory.ALL_MEDIA_ITEMS -> {
                    request = GoogleAlbumPhotosRequest(method, url, successListener, errorListener)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                            .addFilters(listOf(FILTER_PHOTO))
                }

                GoogleRequestFactory.SHARED_ALBUMS -> {
                    request = GoogleSharedAlbumRequest(method, url, successListener, errorListener)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                }

                GoogleRequestFactory.ALBUMS -> {
                    request = GoogleAlbumRequest(method, url, successListener, errorListener)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                }

                GoogleRequestFactory.BATCH_MEDIA_ITEMS -> {
                    request = GoogleBatchMediaItemsRequest(method, url, successListener, errorListener)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                }

                GoogleRequestFactory.MEDIA_ITEM -> {
                    request = GoogleMediaItemRequest(method, url, successListener, errorListener)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                }
                // Uses the same setup as ALL_MEDIA_ITEMS with `addPeopleFilter` chained on top of
                // the photo filter.
                GoogleRequestFactory.RECENT_PEOPLE_MEDIA_ITEM -> {
                    request = GoogleAlbumPhotosRequest(method, url, successListener, errorListener)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                            .addFilters(listOf(FILTER_PHOTO))
                            .addPeopleFilter()
                }

            }
            // Null here means the type code matched no branch.
            return request
        }

    }
}

/*
 * Builds Volley-based GoogleRequest objects for Google Photos and token calls, chosen by an
 * integer type code. The five-argument getGoogleRequest is the core: it picks the request class
 * and its headers for each code. The other two builders call it first and then decorate the
 * result, one with albumId and pageToken in the JSON body and one with an OAuth Authorization
 * header. An unknown type code yields null from every builder.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos

import com.android.volley.Response
import com.branetec.mobile.library.component.apis.google.googlephotos.request.GoogleAlbumPhotosRequest
import com.branetec.mobile.library.component.apis.google.googlephotos.request.GoogleAlbumRequest
import com.branetec.mobile.library.component.apis.google.googlephotos.request.GoogleBatchMediaItemsRequest
import com.branetec.mobile.library.component.apis.google.googlephotos.request.GoogleMediaItemRequest
import com.branetec.mobile.library.component.apis.google.googlephotos.request.GoogleOAuthRequest
import com.branetec.mobile.library.component.apis.google.googlephotos.request.GoogleSharedAlbumRequest
import com.branetec.mobile.library.component.apis.google.googlephotos.request.BranetecGoogleTokenRefreshRequest
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil
import com.branetec.mobile.library.ui.myphotos.google.GoogleRequest

class GoogleRequestFactory {

    companion object {
        /**
         * Request type codes passed as objectRequestType; each code matches one branch of the when
         * in getGoogleRequest.
         */
        const val OAUTH = 1001
        const val ALBUMS = 2001
        const val ALBUM_MEDIA_ITEMS = 3001
        const val ALL_MEDIA_ITEMS = 4001
        const val SHARED_ALBUMS = 5001
        const val BATCH_MEDIA_ITEMS = 6001
        const val MEDIA_ITEM = 7001
        const val RECENT_PEOPLE_MEDIA_ITEM = 8001
        const val BRANETEC_GOOGLE_TOKEN_REFRESH = 9001

        val PAGE_SIZE = "pageSize"
        /**
         * Keys under which albumId and pageToken are written into the JSON request body.
         */
        val ALBUM_ID = "albumId"
        val PAGE_TOKEN = "pageToken"
        /**
         * Media type passed to addFilters for ALL_MEDIA_ITEMS and RECENT_PEOPLE_MEDIA_ITEM
         * requests.
         */
        val FILTER_PHOTO = "PHOTO"
        val MEDIA_ITEM_REQUEST_SIZE = 100

        /**
         * Builds the request through the five-argument overload, then adds each non-null value to
         * the JSON body. For example, ALBUM_MEDIA_ITEMS with albumId "a1" and pageToken null gets
         * only an albumId entry. If the type code is unknown, the request is null, nothing is
         * added and null is returned.
         */
        fun getGoogleRequest(
            objectRequestType: Int,
            method: Int,
            url: String,
            albumId: String?,
            pageToken: String?,
            successListener: Response.Listener<GoogleResponse>,
            errorListener: Response.ErrorListener
        ): GoogleRequest<GoogleResponse>? {
            val request =
                getGoogleRequest(objectRequestType, method, url, successListener, errorListener)
            if (null != request) {
                if (null != albumId) {
                    request.addJsonBodyItem(ALBUM_ID, albumId)
                }
                if (null != pageToken) {
                    request.addJsonBodyItem(PAGE_TOKEN, pageToken)
                }
            }
            return request
        }

        /**
         * Builds the request for the given type code and then adds "OAuth " plus the token as the
         * Authorization header, e.g. token "abc" gives "OAuth abc". For
         * BRANETEC_GOOGLE_TOKEN_REFRESH, this is the only header the request gets, because its
         * branch in getGoogleRequest sets none.
         */
        fun getBranetecRefreshGoogleTokenRequest(
            objectRequestType: Int,
            method: Int,
            url: String,
            token: String,
            successListener: Response.Listener<GoogleResponse>,
            errorListener: Response.ErrorListener
        ): GoogleRequest<GoogleResponse>? {
            val request = getGoogleRequest(
                objectRequestType,
                method,
                url,
                successListener,
                errorListener
            )
            request?.addHeader("Authorization", "OAuth $token")
            return request
        }

        /**
         * Returns null for any type not listed here. Every type except OAUTH and
         * BRANETEC_GOOGLE_TOKEN_REFRESH gets a JSON content type and an Authorization header. That
         * header comes from GooglePhotosUtil.getAccessToken(), read once when the request is
         * built, so a token refreshed later is not seen by a request already built.
         */
        fun getGoogleRequest(
            objectRequestType: Int,
            method: Int,
            url: String,
            successListener: Response.Listener<GoogleResponse>,
            errorListener: Response.ErrorListener
        ): GoogleRequest<GoogleResponse>? {
            // Stays null when objectRequestType matches no branch, and callers receive that null.
            var request: GoogleRequest<GoogleResponse>? = null
            when (objectRequestType) {
                // Sends a form-encoded body with an explicit Host header and no Authorization
                // header.
                OAUTH -> request = GoogleOAuthRequest(
                    method, url, successListener,
                    errorListener
                )
                    .addHeader("Host", "www.googleapis.com")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                ALBUMS -> request = GoogleAlbumRequest(
                    method, url,
                    successListener, errorListener
                )
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                ALBUM_MEDIA_ITEMS -> request = GoogleAlbumPhotosRequest(
                    method, url,
                    successListener, errorListener
                )
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                // Uses the same request class as ALBUM_MEDIA_ITEMS but restricts results to PHOTO
                // items.
                ALL_MEDIA_ITEMS -> request = GoogleAlbumPhotosRequest(
                    method, url,
                    successListener, errorListener
                )
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                    .addFilters(listOf(FILTER_PHOTO))
                SHARED_ALBUMS -> request = GoogleSharedAlbumRequest(
                    method, url,
                    successListener, errorListener
                )
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                BATCH_MEDIA_ITEMS -> request = GoogleBatchMediaItemsRequest(
                    method, url,
                    successListener, errorListener
                )
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                MEDIA_ITEM -> request = GoogleMediaItemRequest(
                    method, url,
                    successListener, errorListener
                )
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                // Like ALL_MEDIA_ITEMS, but with a people filter added on top of the PHOTO filter.
                RECENT_PEOPLE_MEDIA_ITEM -> request =
                    GoogleAlbumPhotosRequest(method, url, successListener, errorListener)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Authorization", GooglePhotosUtil.getAccessToken())
                        .addFilters(listOf(FILTER_PHOTO))
                        .addPeopleFilter()
                // No headers are set here; getBranetecRefreshGoogleTokenRequest adds the
                // Authorization header.
                BRANETEC_GOOGLE_TOKEN_REFRESH -> request = BranetecGoogleTokenRefreshRequest(
                    method,
                    url,
                    successListener,
                    errorListener
                )
            }
            return request
        }
    }
}

/*
 * Builds request URL strings for the photo library REST API, the OAuth token endpoint and a
 * gateway refresh-token route, all inside a companion object that holds only constants and no
 * mutable state. Each builder starts from a base constant, adds path segments joined by "/", then
 * "?" and parameters joined by "&". Builders that page always include pageSize and add pageToken
 * only when it is non-null. Every value is appended exactly as given, with no URL encoding, so
 * ids, tokens and secrets must already be safe to put in a query string.
 */
package com.branetec.mobile.component.apis.google.googlephotos

import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager
import com.branetec.mobile.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil

class GoogleUrlBuilder {
    companion object {

        private const val CODE_ACCESS_BASE_URL = "https://accounts.google.com/o/oauth2/v2/auth?"

        private const val GOOGLE_PHOTOS_BASE_URL = "https://photoslibrary.googleapis.com/v1"

        /**
         * Limits each response to item id, baseUrl, mimeType, metadata height and width, plus
         * nextPageToken for paging; its parentheses, commas and slashes are sent without encoding.
         */
        private const val GOOGLE_PHOTOS_FIELDS_FILTER =
            "mediaItems(id,baseUrl,mimeType,mediaMetadata/height,mediaMetadata/width),nextPageToken"

        //Branetec
        private const val GATEWAY_REFRESH_TOKEN_URL =
            "/v1/gw/branetec/oauth/google/refreshToken?accountId=%s&dataCenter=SFO"

        // Google
        private const val OAUTH_BASE_URL = "https://www.googleapis.com/oauth2/v4/token?"
        private const val SHARED_ALBUMS = "sharedAlbums"
        private const val ALBUMS = "albums"
        private const val MEDIA_ITEMS = "mediaItems"

        /**
         * The colon is part of the path, so a single segment names the search call that both
         * media-item search builders use.
         */
        private const val ALBUM_MEDIA_ITEMS = "mediaItems:search"
        private const val BATCH_MEDIA_ITEMS = "mediaItems:batchGet"

        //Params
        private const val AUTHORIZATION_CODE_GRANT_TYPE = "authorization_code"
        private const val CLIENT_ID = "client_id="
        private const val CODE = "code="
        private const val CODE_TYPE = "code"
        private const val REDIRECT_URI = "redirect_uri="
        private const val REDIRECT_URL = "https://localhost"
        private const val GRANT_TYPE = "grant_type="
        private const val RESPONSE_TYPE = "response_type="
        private const val CLIENT_SECRET = "client_secret="
        private const val ACCESS_TYPE = "access_type="
        private const val OFFLINE = "offline"
        private const val PROMPT = "prompt="
        private const val CONSENT = "consent"
        private const val REFRESH_TOKEN = "refresh_token="
        private const val REFRESH_TOKEN_GRANT_GRANT_TYPE = "refresh_token"
        private const val PAGE_SIZE = "pageSize="
        private const val PAGE_TOKEN = "pageToken="
        private const val FIELDS = "fields="
        private const val MEDIA_ITEMS_IDS = "mediaItemIds="

        //Symbols
        private const val Q = "?"
        private const val DELIM = "&"
        private const val WACK = "/"

        /**
         * Joins the session's gateway endpoint with the formatted path; for example, account id 42
         * yields "<gateway>/v1/gw/branetec/oauth/google/refreshToken?accountId=42&dataCenter=SFO",
         * and dataCenter is always SFO.
         */
        fun getBranetecGatewayRefreshTokenUrl(session: CSFSession) : String {
            val endpoints = CEndpointsManager.getEndpoints(session)
            val url = StringBuilder(endpoints.getGatewayEndpoint())

            url.append(
                String.format(
                    GATEWAY_REFRESH_TOKEN_URL,
                    session.getAccountId()
                )
            )

            return url.toString()
        }

        fun getSharedAlbumsUrl(
            pageToken: String?,
            pageSize: Int
        ) : String {
            val url = StringBuilder()
            url.append(GOOGLE_PHOTOS_BASE_URL)
            url.append(WACK)
            url.append(SHARED_ALBUMS)
            url.append(Q)
            url.append(PAGE_SIZE)
            url.append(pageSize.toString())

            // Only null skips the token, so an empty string still adds "&pageToken=" with no
            // value.
            if (pageToken != null) {
                url.append(DELIM)
                url.append(PAGE_TOKEN)
                url.append(pageToken)
            }

            return url.toString()
        }

        /**
         * Builds the same shape as getSharedAlbumsUrl on the albums path, but its parameters come
         * in the same order as getSharedAlbumsUrl's, which differs from getAllMediaItemsUrl's.
         */
        fun getAlbumsUrl(
            pageToken: String?,
            pageSize: Int
        ) : String {
            val url = StringBuilder()
            url.append(GOOGLE_PHOTOS_BASE_URL)
            url.append(WACK)
            url.append(ALBUMS)
            url.append(Q)
            url.append(PAGE_SIZE)
            url.append(pageSize.toString())

            if (pageToken != null) {
                url.append(DELIM)
                url.append(PAGE_TOKEN)
                url.append(pageToken)
            }

            return url.toString()
        }

        /**
         * Takes pageSize first, unlike the album builders, and puts the fields filter before
         * pageSize, with an optional page token after it.
         */
        fun getAllMediaItemsUrl(
            pageSize: Int,
            pageToken: String?
        ) : String {
            val url = StringBuilder()
            url.append(GOOGLE_PHOTOS_BASE_URL)
            url.append(WACK)
            url.append(ALBUM_MEDIA_ITEMS)
            url.append(Q)
            url.append(FIELDS)
            url.append(GOOGLE_PHOTOS_FIELDS_FILTER)
            url.append(DELIM)
            url.append(PAGE_SIZE)
            url.append(pageSize.toString())

            if (pageToken != null) {
                url.append(DELIM)
                url.append(PAGE_TOKEN)
                url.append(pageToken)
            }

            return url.toString()
        }

        /**
         * Produces the same prefix as getAllMediaItemsUrl but never adds a page token.
         */
        fun getAlbumMediaItemsUrl(pageSize: Int) : String {
            val url = StringBuilder()
            url.append(GOOGLE_PHOTOS_BASE_URL)
            url.append(WACK)
            url.append(ALBUM_MEDIA_ITEMS)
            url.append(Q)
            url.append(FIELDS)
            url.append(GOOGLE_PHOTOS_FIELDS_FILTER)
            url.append(DELIM)
            url.append(PAGE_SIZE)
            url.append(pageSize.toString())

            return url.toString()
        }

        fun getBatchMediaItemsUrl(mediaIds: List<String>) : String {
            val url = StringBuilder()
            url.append(GOOGLE_PHOTOS_BASE_URL)
            url.append(WACK)
            url.append(BATCH_MEDIA_ITEMS)
            url.append(Q)


            // For ["x","y"] the result ends "?mediaItemIds=x&mediaItemIds=y"; an empty list leaves
            // the URL ending in "?".
            for (id in mediaIds) {

                url.append(MEDIA_ITEMS_IDS)
                url.append(id)

                // indexOf returns the first match, so if the last id also appears earlier, the
                // break never fires and a trailing "&" remains.
                val index = mediaIds.indexOf(id)

                if (index == (mediaIds.size - 1)) {
                    break
                }

                url.append(DELIM)
            }

            return url.toString()
        }

        /**
         * StringBuilder.append turns a null id into the text "null".
         */
        fun getMediaItemByIdUrl(mediaId: String?) : String {
            val url = StringBuilder()
            url.append(GOOGLE_PHOTOS_BASE_URL)
            url.append(WACK)
            url.append(MEDIA_ITEMS)
            url.append(WACK)
            url.append(mediaId)

            return url.toString()
        }

        /**
         * Create the url string that exchanges an authorization code for tokens
         */
        fun getAccessTokenUrl(
            code: String,
            clientId: String,
            clientSecret: String
        ) : String {
            val url = StringBuilder()

            url.append(OAUTH_BASE_URL)
            url.append(CODE)
            url.append(code)
            url.append(DELIM)
            url.append(CLIENT_ID)
            url.append(clientId)
            url.append(DELIM)
            url.append(REDIRECT_URI)
            url.append(REDIRECT_URL)
            url.append(DELIM)
            url.append(GRANT_TYPE)
            url.append(AUTHORIZATION_CODE_GRANT_TYPE)
            url.append(DELIM)
            url.append(CLIENT_SECRET)
            url.append(clientSecret)
            url.append(DELIM)
            url.append(ACCESS_TYPE)
            url.append(OFFLINE)
            url.append(DELIM)
            url.append(PROMPT)
            url.append(CONSENT)

            return url.toString()
        }

        /**
         * Create the url string that exchanges the stored refresh token for a new access token
         */
        fun getRefreshTokenUrl(
            clientId: String,
            clientSecret: String
        ) : String {
            // Only the client credentials come from the caller; the refresh token comes from
            // GooglePhotosUtil below.
            val url = StringBuilder()
            url.append(OAUTH_BASE_URL)
            url.append(CLIENT_ID)
            url.append(clientId)
            url.append(DELIM)
            url.append(CLIENT_SECRET)
            url.append(clientSecret)
            url.append(DELIM)
            url.append(REFRESH_TOKEN)
            // The token is read when the URL is built, so the URL carries whatever value that call
            // returns at that moment, appended without encoding.
            url.append(GooglePhotosUtil.getRefreshToken())
            url.append(DELIM)
            url.append(GRANT_TYPE)
            url.append(REFRESH_TOKEN_GRANT_GRANT_TYPE)

            return url.toString()
        }
    }
}

/*
 * Builds URL strings for the Google Photos library API, the Google OAuth token endpoint and a
 * gateway token-refresh path. Each builder starts from a base address and appends fixed path
 * pieces and query parameters. The base addresses are read from system properties each time they
 * are used, so changing a property affects later calls. Page tokens are appended only when
 * non-null. The OAuth builders also read the refresh token from GooglePhotosUtil at call time.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos

import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil

class GoogleUrlBuilder {
    companion object {


        /**
         * The %s is filled with the session's accountId by getBranetecGatewayRefreshTokenUrl.
         */
        private const val GATEWAY_REFRESH_TOKEN_URL = "/v1/gw/branetec/oauth/google/refreshToken?accountId=%s&dataCenter=SFO"
        /** Settings (system properties) that point the two Google addresses elsewhere, e.g. at a local stand-in in runs and tests. */
        const val GOOGLE_PHOTOS_URL_PROPERTY = "branetec.google.photos.url"
        const val GOOGLE_OAUTH_TOKEN_URL_PROPERTY = "branetec.google.token.url"
        /**
         * A getter with no backing field, so System.getProperty runs on every access rather than
         * once.
         */
        private val GOOGLE_PHOTOS_BASE_URL: String
            get() = System.getProperty(GOOGLE_PHOTOS_URL_PROPERTY, "https://photoslibrary.googleapis.com/v1/")
        private val GOOGLE_OAUTH_TOKEN_URL: String
            get() = System.getProperty(GOOGLE_OAUTH_TOKEN_URL_PROPERTY, "https://www.googleapis.com/oauth2/v4/token")
        private const val ALBUMS = "albums"
        private const val SHARED_ALBUMS = "sharedAlbums"
        private const val ALBUM_MEDIA_ITEMS = "mediaItems:search"
        private const val MEDIA_ITEMS = "mediaItems:search"
        private const val BATCH_MEDIA_ITEMS = "mediaItems:batchGet"
        private const val MEDIA_ITEM = "mediaItems/"
        private const val DELIM = "&"
        private const val Q = "?"
        private const val PAGE_SIZE = "pageSize="
        private const val FIELDS = "fields="
        private const val MEDIA_ITEMS_IDS = "mediaItemIds="
        private const val PAGE_TOKEN = "pageToken="
        /**
         * Limits search responses to id, baseUrl, mimeType, height, width and nextPageToken.
         */
        private const val GOOGLE_PHOTOS_FIELDS_FILTER = "mediaItems(id,baseUrl,mimeType,mediaMetadata/height," +
                "mediaMetadata/width),nextPageToken"

        private fun getOAuthBaseUrl(clientId: String, clientSecret: String): String {
            // Shared prefix of both token URLs, for example tokenUrl?client_id=X&client_secret=Y.
            return GOOGLE_OAUTH_TOKEN_URL + "?" + "client_id=" + clientId + DELIM + "client_secret=" + clientSecret
        }

        fun getAccessTokenUrl(code: String, clientId: String, clientSecret: String): String {
            return getOAuthBaseUrl(clientId, clientSecret) + DELIM + "code=" + code +
                    "&redirect_uri=https://localhost&grant_type=authorization_code&access_type=offline&prompt=consent"

        }

        fun getRefreshTokenUrl(clientId: String, clientSecret: String): String {
            // The refresh token is read from GooglePhotosUtil when this is called, not when the
            // class loads.
            return (getOAuthBaseUrl(clientId, clientSecret) + DELIM + "refresh_token="
                    + GooglePhotosUtil.getRefreshToken() + "&grant_type=refresh_token")
        }

        /**
         * For example, getAlbumsUrl("t", 20) gives base + "albums?pageSize=20&pageToken=t", and
         * with a null token the URL ends at "pageSize=20".
         */
        fun getAlbumsUrl(pageToken: String?, pageSize: Int): String {
            val builder = StringBuilder(GOOGLE_PHOTOS_BASE_URL)
            builder.append(ALBUMS).append(Q)
                .append(PAGE_SIZE).append(pageSize)
            if (null != pageToken) {
                builder.append(DELIM).append(PAGE_TOKEN).append(pageToken)
            }
            return builder.toString()
        }

        fun getSharedAlbumsUrl(pageToken: String?, pageSize: Int): String {
            val builder = StringBuilder(GOOGLE_PHOTOS_BASE_URL)
            builder.append(SHARED_ALBUMS).append(Q)
                .append(PAGE_SIZE).append(pageSize)
            if (null != pageToken) {
                builder.append(DELIM).append(PAGE_TOKEN).append(pageToken)
            }
            return builder.toString()
        }

        /**
         * This URL never carries a page token; the JSON-body builder in GoogleRequestFactory adds
         * pageToken to the body instead.
         */
        fun getAlbumMediaItemsUrl(pageSize: Int): String {
            val builder = StringBuilder(GOOGLE_PHOTOS_BASE_URL)
            builder.append(MEDIA_ITEMS).append(Q)
                .append(FIELDS).append(GOOGLE_PHOTOS_FIELDS_FILTER)
                .append(DELIM).append(PAGE_SIZE).append(pageSize)
            return builder.toString()
        }

        fun getAllMediaItemsUrl(pageSize: Int, pageToken: String?): String {
            val builder = StringBuilder(GOOGLE_PHOTOS_BASE_URL)
            builder.append(MEDIA_ITEMS).append(Q)
                .append(FIELDS).append(GOOGLE_PHOTOS_FIELDS_FILTER)
                .append(DELIM).append(PAGE_SIZE).append(pageSize)
            if (null != pageToken) {
                builder.append(DELIM).append(PAGE_TOKEN).append(pageToken)
            }
            return builder.toString()
        }

        /**
         * Repeats the mediaItemIds parameter once per id and puts & only between entries. For
         * example, ["a","b"] gives "mediaItems:batchGet?mediaItemIds=a&mediaItemIds=b", and an
         * empty list leaves the URL ending in "?".
         */
        fun getBatchMediaItemsUrl(mediaIds: List<String?>): String {
            val builder = StringBuilder(GOOGLE_PHOTOS_BASE_URL)
            builder.append(BATCH_MEDIA_ITEMS).append(Q)
            for (mediaId in mediaIds) {
                builder.append(MEDIA_ITEMS_IDS).append(mediaId)
                if (mediaIds.indexOf(mediaId) == mediaIds.size - 1) {
                    break
                }
                builder.append(DELIM)
            }
            return builder.toString()
        }

        fun getMediaItemByIdUrl(mediaId: String?): String {
            val builder = StringBuilder(GOOGLE_PHOTOS_BASE_URL)
            return builder.append(MEDIA_ITEM).append(mediaId).toString()
        }

        /**
         * The host part comes from CEndpointsManager for this session, and the accountId fills the
         * path template.
         */
        fun getBranetecGatewayRefreshTokenUrl(session: CSFSession): String {
            return StringBuilder(CEndpointsManager.getEndpoints(session).getGatewayEndpoint())
                .append(String.format(GATEWAY_REFRESH_TOKEN_URL, session.accountId)).toString()
        }
    }
}

/*
 * Fetches Google Photos media items and albums through one shared Volley queue, refreshing the
 * OAuth token before each request. Static helpers own the queue: startRequest tags each request
 * with its caller so that stopRequest can cancel all of that caller's requests together. Most
 * fetches wrap a blocking call in an Rx Single or Maybe: they build the URL with GoogleUrlBuilder,
 * get a request from GoogleRequestFactory whose listener and error listener are the same
 * RequestFuture, queue it and wait on that future. The paging methods repeat this, collecting
 * photos until the requested count is reached or the server returns no next-page token.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.branetec.mobile.library.builder.common.IBuilderPhoto
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleOAuthResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.component.sharedmodels.GooglePhoto
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil
import com.branetec.mobile.library.ui.myphotos.google.GoogleRequest

import io.reactivex.Maybe
import io.reactivex.Single

class GoogleAssetManager {

    companion object {

        /**
         * Shared by every caller and created on first use; only the Context passed on that first
         * call reaches Volley.newRequestQueue, and later contexts only pass the null check.
         */
        private var mRequestQueue: RequestQueue? = null
        private val TAG = GoogleAssetManager::class.simpleName
        /**
         * Cap on the items asked for in one media-items request; a larger pageSize is met by
         * several requests in the paging loops.
         */
        private val MEDIA_ITEM_MAX_REQUEST_SIZE = 100
        /**
         * Cap on the albums asked for in one request; the album methods send a single request, so
         * a larger pageSize still asks for only 50.
         */
        private val ALBUMS_MAX_REQUEST_SIZE = 50

        fun getRequestQueue(context: Context): RequestQueue? {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(context)
            }

            return mRequestQueue
        }


        /**
         * If context or request is null, nothing is queued and no listener is ever called; an
         * exception from tagging or queuing is only logged.
         */
        fun startRequest(context: Context?, callingObject: Any, request: GoogleRequest<GoogleResponse>?) {

            if (context != null && request != null) {
                try {
                    request.setTag(callingObject)
                    getRequestQueue(context)?.add(request)
                } catch (e: Exception) {
                    Logger.e(e)
                }
            }
        }

        fun stopRequest(context: Context, callingObject: Any) { //Cancel all requests tagged with the calling object
            // The tag must be the very same object (identity, not equals), so callers must pass
            // the instance they gave to startRequest.
            getRequestQueue(context)?.cancelAll(RequestQueue.RequestFilter { request ->
                val tagged = request.tag === callingObject
                val errorListener = request.errorListener
                // A caller blocked on a future is released with an error, since a cancelled request calls no listener.
                if (tagged && errorListener is RequestFuture<*>) {
                    errorListener.onErrorResponse(VolleyError("Request cancelled"))
                }
                tagged
            })
        }

        /**
         * Get a particular MediaItem (asset) by its id
         */

        fun getMediaItemByIdObservable(context: Context?, callingObject: Any, mediaId: String?): Single<GoogleResponse> {

            // This blocks the subscribing thread on responseFuture.get(), so it must be subscribed
            // on a background scheduler; any exception thrown inside is logged and sent to
            // onError.
            return Single.create { emitter ->
                try {
                    GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)

                    val url = GoogleUrlBuilder.getMediaItemByIdUrl(mediaId)
                    val responseFuture = RequestFuture.newFuture<GoogleResponse>()
                    val request = GoogleRequestFactory.getGoogleRequest(GoogleRequestFactory.MEDIA_ITEM, Request.Method.GET, url, responseFuture, responseFuture)
                    startRequest(context, callingObject, request)

                    // A Volley error arrives here as an ExecutionException that wraps the
                    // VolleyError, including the one stopRequest sends on cancellation.
                    val googleResponse = responseFuture.get()

                    emitter.onSuccess(googleResponse)

                } catch (e: Exception) {
                    Logger.e(e)
                    emitter.onError(e)
                }
            }
        }


        /**
         * Get a particular media item (asset) by its id
         */

        fun getMediaItemById(context: Context?, callingObject: Any, mediaId: String?, listener: Response.Listener<GoogleResponse>, errorListener: Response.ErrorListener) {

            // A null or empty id returns at once without calling listener or errorListener, so the
            // caller gets no callback.
            if (mediaId == null || mediaId.isEmpty()) {
                Logger.e("Media Id is null. Failed to update url on a Google photo")
                return
            }

            // In this asynchronous variant the request is queued only from the refresh callback;
            // an error code other than the three handled ones falls through the when and calls
            // neither listener.
            GoogleOAuthManager.refreshToken(context, callingObject, GoogleOAuthResponse.RefreshTokenEvent { errorCode ->
                when (errorCode) {
                    GoogleOAuthResponse.REFRESH_COMPLETED_SUCCESSFULLY, GoogleOAuthResponse.REFRESH_NOT_NEEDED -> {
                        val url = GoogleUrlBuilder.getMediaItemByIdUrl(mediaId)
                        val request = GoogleRequestFactory.getGoogleRequest(GoogleRequestFactory.MEDIA_ITEM, Request.Method.GET, url, listener, errorListener)

                        startRequest(context, callingObject, request)                    }

                    GoogleOAuthResponse.REFRESH_FAILED -> {
                        Logger.d("refreshing token failed")
                        errorListener.onErrorResponse(VolleyError("Refreshing token failed"))
                    }
                }
            })
        }


        /**
         * Get multiple media items (assets) by their corresponding id
         */

        fun getBatchMediaItems(context: Context?, callingObject: Any, mediaIds: List<String>, listener: Response.Listener<GoogleResponse>, errorListener: Response.ErrorListener) {

            // The refresh runs on the calling thread before the URL is built, so the request is
            // queued only after that call returns; results come back through the given listeners,
            // not through a future.
            GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)

            val url = GoogleUrlBuilder.getBatchMediaItemsUrl(mediaIds)
            val request = GoogleRequestFactory.getGoogleRequest(GoogleRequestFactory.BATCH_MEDIA_ITEMS, Request.Method.GET, url, listener, errorListener)
            startRequest(context, callingObject, request)
        }


        /* Loads a media item by its id and returns the photo with its url updated */

        fun getMedia(context: Context?, callingObject: Any, mediaId: String?, builderPhoto: IBuilderPhoto): Maybe<IBuilderPhoto> {

            // The photo is emitted only when GooglePhotosUtil returns one; on null, the onComplete
            // in the finally block makes the Maybe complete empty. After onSuccess or onError that
            // onComplete has no effect, because an Rx emitter delivers only one terminal event.
            return Maybe.create { emitter ->

                try {
                    GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)

                    val url = GoogleUrlBuilder.getMediaItemByIdUrl(mediaId)

                    val responseFuture = RequestFuture.newFuture<GoogleResponse>()
                    val request = GoogleRequestFactory.getGoogleRequest(GoogleRequestFactory.MEDIA_ITEM, Request.Method.GET, url, responseFuture, responseFuture)
                    startRequest(context, callingObject, request)

                    val googleResponse = responseFuture.get()

                    val photoWithUpdatedUrl =  GooglePhotosUtil.getPhotoWithUpdatedUrl(builderPhoto, googleResponse)

                    photoWithUpdatedUrl?.let {
                        emitter.onSuccess(photoWithUpdatedUrl)
                    }

                } catch (e: Exception) {
                    Logger.e(e)
                    emitter.onError(e)
                } finally {
                    emitter.onComplete()
                }
            }
        }



    }

    /* Pages through all media items until pageSize photos are loaded or no pages are left */

    fun getAllPhotosAlbumPhotos(context: Context?, callingObject: Any, pageToken: String?, pageSize: Int): Single<GoogleResponse> {

        // Unlike the companion helpers, this needs a GoogleAssetManager instance. Exceptions from
        // the refresh, from get() or from the cast are not caught here; Single.create passes them
        // to the subscriber's onError.
        return Single.create { emitter ->
            GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)

            var googleResponse: GoogleResponse?

            var googleAlbumPhotosSuccessResponse: GoogleAlbumPhotosResponse? = null
            var nextContinuationToken: String? = pageToken

            val googlePhotos = ArrayList<GooglePhoto>()

            do {

                // For example, pageSize 250 sends requests of 100 each; after three pages 300
                // photos are held, so the result can exceed pageSize by up to one page. A pageSize
                // of 0 still sends one request, because the loop condition is checked after the
                // body.
                val itemsPerRequest = Math.min(pageSize, MEDIA_ITEM_MAX_REQUEST_SIZE)
                val url = GoogleUrlBuilder.getAllMediaItemsUrl(itemsPerRequest, nextContinuationToken)

                val responseFuture = RequestFuture.newFuture<GoogleResponse>()
                val request = GoogleRequestFactory.getGoogleRequest(GoogleRequestFactory.ALL_MEDIA_ITEMS, Request.Method.POST, url, responseFuture, responseFuture)
                startRequest(context, callingObject, request)

                googleResponse = responseFuture.get()

                // This throws ClassCastException if the factory produced any other GoogleResponse
                // subtype, which ends the loop and fails the Single.
                googleAlbumPhotosSuccessResponse = googleResponse as GoogleAlbumPhotosResponse
                nextContinuationToken = googleAlbumPhotosSuccessResponse.nextPageToken

                val googleAlbumPhotosResponsePhotos = googleAlbumPhotosSuccessResponse.photos
                if (googleAlbumPhotosResponsePhotos != null) {
                    googlePhotos.addAll(googleAlbumPhotosResponsePhotos)
                }

            } while (googlePhotos.size < pageSize && nextContinuationToken != null)

            // The merged photos go into a fresh response. Its nextPageToken is the last page's
            // token, or null once the server reports no more pages, so a caller can resume where
            // the loop stopped.
            googleAlbumPhotosSuccessResponse = GoogleAlbumPhotosResponse(googlePhotos)
            googleAlbumPhotosSuccessResponse.nextPageToken = nextContinuationToken

            emitter.onSuccess(googleAlbumPhotosSuccessResponse)
        }
    }


    /**
     * Get one MediaItem for the cover of all photos album
     */

    fun getMediaItemForAllPhotosAlbumCover(context: Context?, callingObject: Any): Single<GoogleResponse> {

        return Single.create { emitter ->

            GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)

            // This asks for a single item with no page token, which is the first item of the full
            // media list.
            val url = GoogleUrlBuilder.getAllMediaItemsUrl(1, null)

            val responseFuture = RequestFuture.newFuture<GoogleResponse>()
            // This factory overload takes two extra arguments; both are null here, whereas
            // getAlbumPhotosSync passes the album id and page token in those places.
            val request = GoogleRequestFactory.getGoogleRequest(GoogleRequestFactory.ALL_MEDIA_ITEMS, Request.Method.POST, url, null, null, responseFuture, responseFuture)
            startRequest(context, callingObject, request)

            val googleResponse = responseFuture.get()

            emitter.onSuccess(googleResponse)
        }
    }




    /* Loads one page of the user's albums */

    fun getAlbums(context: Context?, callingObject: Any, pageToken: String?, pageSize: Int): Single<GoogleResponse> {

        // One page per call and no loop; pageSize is clamped to ALBUMS_MAX_REQUEST_SIZE, so a
        // pageSize of 80 asks for 50.
        return Single.create { emitter ->
            GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)

            val itemsPerRequest = Math.min(pageSize, ALBUMS_MAX_REQUEST_SIZE)
            val url = GoogleUrlBuilder.getAlbumsUrl(pageToken, itemsPerRequest)

            val responseFuture = RequestFuture.newFuture<GoogleResponse>()
            val request = GoogleRequestFactory.getGoogleRequest(GoogleRequestFactory.ALBUMS, Request.Method.GET, url, responseFuture, responseFuture)
            startRequest(context, callingObject, request)

            val googleResponse = responseFuture.get()

            emitter.onSuccess(googleResponse)
        }
    }


    /**
     * Same flow as getAlbums, but with the shared-albums URL and the SHARED_ALBUMS request type.
     */
    fun getSharedAlbums(context: Context?, callingObject: Any, pageToken: String?, pageSize: Int): Single<GoogleResponse> {

        return Single.create { emitter ->
            GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)

            val itemsPerRequest = Math.min(pageSize, ALBUMS_MAX_REQUEST_SIZE)
            val url = GoogleUrlBuilder.getSharedAlbumsUrl(pageToken, itemsPerRequest)

            val responseFuture = RequestFuture.newFuture<GoogleResponse>()
            val request = GoogleRequestFactory.getGoogleRequest(GoogleRequestFactory.SHARED_ALBUMS, Request.Method.GET, url, responseFuture, responseFuture)
            startRequest(context, callingObject, request)

            val googleResponse = responseFuture.get()

            emitter.onSuccess(googleResponse)
        }
    }

    /* Loads the photos of an album, paging until pageSize photos are loaded or no pages are left */

    fun getAlbumPhotos(context: Context?, callingObject: Any, albumId: String, pageToken: String?, pageSize: Int): Single<GoogleResponse> {

        // The blocking getAlbumPhotosSync runs inside the Single, so its work happens on the
        // subscribing thread and any exception it throws reaches onError.
        return Single.create { emitter ->

            emitter.onSuccess(getAlbumPhotosSync(context, callingObject, albumId, pageToken, pageSize ))
        }
    }

    /**
     * This can be called directly from a background thread. Unlike getAllPhotosAlbumPhotos, the
     * URL carries only the page size, while the album id and page token go to the factory with
     * each request.
     */
    fun getAlbumPhotosSync(context: Context?, callingObject: Any, albumId: String, pageToken: String?, pageSize: Int): GoogleResponse {

            GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)

            var googleResponse: GoogleResponse?

            var googleAlbumPhotosSuccessResponse: GoogleAlbumPhotosResponse? = null
            var nextContinuationToken: String? = pageToken

            val googlePhotos = ArrayList<GooglePhoto>()

            do {

                val itemsPerRequest = Math.min(pageSize, MEDIA_ITEM_MAX_REQUEST_SIZE)
                val url = GoogleUrlBuilder.getAlbumMediaItemsUrl(itemsPerRequest)

                val responseFuture = RequestFuture.newFuture<GoogleResponse>()
                val request = GoogleRequestFactory.getGoogleRequest(GoogleRequestFactory.ALBUM_MEDIA_ITEMS, Request.Method.POST, url, albumId, nextContinuationToken, responseFuture, responseFuture)
                startRequest(context, callingObject, request)

                googleResponse = responseFuture.get()

                googleAlbumPhotosSuccessResponse = googleResponse as GoogleAlbumPhotosResponse
                nextContinuationToken = googleAlbumPhotosSuccessResponse.nextPageToken

                val googleAlbumPhotosResponsePhotos = googleAlbumPhotosSuccessResponse.photos
                if (googleAlbumPhotosResponsePhotos != null) {
                    googlePhotos.addAll(googleAlbumPhotosResponsePhotos)
                }

            } while (googlePhotos.size < pageSize && nextContinuationToken != null)

            googleAlbumPhotosSuccessResponse = GoogleAlbumPhotosResponse(googlePhotos)
            googleAlbumPhotosSuccessResponse.nextPageToken = nextContinuationToken
            // Every merged photo is stamped with the requested album id after the loop,
            // overwriting whatever album_id the response gave it.
            googleAlbumPhotosSuccessResponse.photos?.onEach { photo -> photo.album_id = albumId }

        return googleAlbumPhotosSuccessResponse
    }
}

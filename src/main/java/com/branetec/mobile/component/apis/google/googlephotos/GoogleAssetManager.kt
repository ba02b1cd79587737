/*
 * Fetches albums, shared albums, album contents, the whole media library and single or batched
 * media items from the Google Photos API. Each fetch method refreshes the OAuth token through
 * GoogleOAuthManager, builds a URL with GoogleUrlBuilder, gets a request from GoogleRequestFactory
 * and hands it to startRequest. startRequest tags the request with the calling object and queues
 * it on one lazily created RequestQueue held in the companion object, so stopRequest can cancel
 * everything a caller started. The Single and Maybe variants block on a RequestFuture until Volley
 * answers, so they must be subscribed off the thread Volley delivers responses on.
 */
package com.branetec.mobile.component.apis.google.googlephotos

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.branetec.mobile.builder.common.IBuilderPhoto
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleOAuthResponse
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.component.util.Logger
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil
import com.branetec.mobile.ui.myphotos.google.GoogleRequest
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import kotlin.math.min

class GoogleAssetManager {

    /**
     * The token refresh and the blocking wait run on the subscribing thread, and an exception
     * thrown by future.get() is passed to onError by Single.create.
     */
    fun getAlbums(context: Context?, callingObject: Any, pageToken: String?, pageSize: Int): Single<GoogleResponse> {
        return Single.create { emitter ->
            GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)

            // The page size is capped at ALBUMS_MAX_REQUEST_SIZE: a pageSize of 80 requests 50
            // albums, while 30 passes through unchanged.
            val url = GoogleUrlBuilder.getAlbumsUrl(pageToken, min(pageSize, ALBUMS_MAX_REQUEST_SIZE))
            val future = RequestFuture.newFuture<GoogleResponse>()
            // The future is both the success and the error listener, so it completes with either
            // the parsed GoogleResponse or the VolleyError.
            val request: GoogleRequest<GoogleResponse> = GoogleRequestFactory.getGoogleRequest(2001, Request.Method.GET, url, future, future)
            startRequest(context, callingObject, request)
            // future.get() blocks until Volley delivers, and a VolleyError surfaces as an
            // ExecutionException.
            emitter.onSuccess(future.get())
        }
    }

    fun getSharedAlbums(context: Context?, callingObject: Any, pageToken: String?, pageSize: Int): Single<GoogleResponse> {
        return Single.create { emitter ->
            GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)
            val url = GoogleUrlBuilder.getSharedAlbumsUrl(pageToken, min(pageSize, ALBUMS_MAX_REQUEST_SIZE))
            val future = RequestFuture.newFuture<GoogleResponse>()
            val request: GoogleRequest<GoogleResponse> = GoogleRequestFactory.getGoogleRequest(5001, Request.Method.GET, url, future, future)
            startRequest(context, callingObject, request)
            emitter.onSuccess(future.get())
        }
    }

    /**
     * Wraps getAlbumPhotosSync lazily, so nothing is requested until subscription, and any
     * exception it throws reaches the subscriber as an error.
     */
    fun getAlbumPhotos(context: Context?, callingObject: Any,
                       albumId: String,
                       pageToken: String?, pageSize: Int): Single<GoogleResponse> {
        return Single.create<GoogleResponse>(SingleOnSubscribe<GoogleResponse> { emitter ->
            emitter.onSuccess(getAlbumPhotosSync(context, callingObject,
                    albumId, pageToken, pageSize))
        })

    }

    /**
     * Blocking call that returns one page of an album's media items, so it must not run on
     * Volley's delivery thread or future.get() would never return.
     */
    fun getAlbumPhotosSync(context: Context?, callingObject: Any,
                           albumId: String,
                           pageToken: String?, pageSize: Int): GoogleResponse {
        GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)

        // Only the page size goes into the URL, capped at 100 (150 becomes 100). The album id and
        // page token go to the factory for the POST request instead.
        val url = GoogleUrlBuilder.getAlbumMediaItemsUrl(min(pageSize, MEDIA_ITEM_MAX_REQUEST_SIZE))
        val future = RequestFuture.newFuture<GoogleResponse>()
        val request: GoogleRequest<GoogleResponse> = GoogleRequestFactory.getGoogleRequest(3001,
                Request.Method.POST, url, albumId, pageToken, future, future)
        startRequest(context, callingObject, request)
        val response: GoogleResponse? = future.get()
        // The cast assumes the factory parsed this request as a GoogleAlbumPhotosResponse, and a
        // null or differently typed response throws here.
        val albumPhotosResponse = response as GoogleAlbumPhotosResponse
        // Tag each photo with the album it was loaded from
        albumPhotosResponse.photos?.map {
            // map is used only for the side effect of setting album_id, and a null photos list is
            // skipped by the safe call.
            it.album_id = albumId
        }
        return albumPhotosResponse
    }


    fun getAllPhotosAlbumPhotos(context: Context?, callingObject: Any,
                                pageToken: String?,
                                pageSize: Int): Single<GoogleResponse> {
        return Single.create { emitter ->
            GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)

            // Here the page token goes into the URL rather than to the factory, with the same
            // 100-item cap.
            val url = GoogleUrlBuilder.getAllMediaItemsUrl(min(pageSize, MEDIA_ITEM_MAX_REQUEST_SIZE), pageToken)
            val future = RequestFuture.newFuture<GoogleResponse>()
            val request: GoogleRequest<GoogleResponse> = GoogleRequestFactory.getGoogleRequest(4001,
                    Request.Method.POST, url, future, future)
            startRequest(context, callingObject, request)
            val response = future.get()
            emitter.onSuccess(response)
        }
    }

    fun getMediaItemForAllPhotosAlbumCover(context: Context?, callingObject: Any): Single<GoogleResponse> {
        return Single.create { emitter ->
            GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)
            // Asks for a single item with no page token, enough to supply a cover for the
            // all-photos album.
            val url = GoogleUrlBuilder.getAllMediaItemsUrl(1, null)
            val future = RequestFuture.newFuture<GoogleResponse>()
            val request: GoogleRequest<GoogleResponse> = GoogleRequestFactory.getGoogleRequest(4001, Request.Method.POST, url, null, null, future, future)
            startRequest(context, callingObject, request)
            val response = future.get()
            emitter.onSuccess(response)
        }
    }

    companion object {
        private val TAG = GoogleAssetManager::class.simpleName
        private var mRequestQueue: RequestQueue? = null

        private const val ALBUMS_MAX_REQUEST_SIZE = 50

        private const val MEDIA_ITEM_MAX_REQUEST_SIZE = 100

        /**
         * The outcome goes to listener or errorListener rather than being returned.
         */
        fun getMediaItemById(context: Context?, callingObject: Any, mediaId: String?, listener: Response.Listener<GoogleResponse>, errorListener: Response.ErrorListener) {
            // A null or empty id returns after logging, and neither listener is called.
            if (mediaId.isNullOrEmpty()) {
                Logger.e(TAG, "Media Id is null. Failed to update url on a Google photo")
                return
            }
            // The refresh is asynchronous, so the request is only built inside the callback, once
            // the token is fresh or needed no refresh.
            GoogleOAuthManager.refreshToken(context, callingObject,
                GoogleOAuthResponse.RefreshTokenEvent { result: Int ->
                    if (result === GoogleOAuthResponse.REFRESH_COMPLETED_SUCCESSFULLY || result === GoogleOAuthResponse.REFRESH_NOT_NEEDED) {
                        val url = GoogleUrlBuilder.getMediaItemByIdUrl(mediaId)
                        val request: GoogleRequest<GoogleResponse> = GoogleRequestFactory.getGoogleRequest(7001, Request.Method.GET, url, listener, errorListener)
                        startRequest(context, callingObject, request)
                    } else if (result === GoogleOAuthResponse.REFRESH_FAILED) {
                        Logger.d(TAG, "refreshing token failed")
                        // A failed refresh is reported as a VolleyError so callers handle it like
                        // a network failure. Any other result code calls neither listener.
                        errorListener.onErrorResponse(VolleyError("Refreshing token failed"))
                    }
                })
        }

        /**
         * The token refresh blocks the calling thread, while the response arrives later through
         * the listeners.
         */
        fun getBatchMediaItems(context: Context?, callingObject: Any, mediaIds: List<String>,
                               listener: Response.Listener<GoogleResponse>, errorListener: Response.ErrorListener) {
            GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)
            val url = GoogleUrlBuilder.getBatchMediaItemsUrl(mediaIds)
            val request: GoogleRequest<GoogleResponse> =
                    GoogleRequestFactory.getGoogleRequest(6001,
                            Request.Method.GET, url, listener, errorListener)
            startRequest(context, callingObject, request)
        }

        /**
         * Unlike getMediaItemById this has no empty-id check. Exceptions from the refresh, URL
         * building or future.get() are caught and emitted as errors.
         */
        fun getMediaItemByIdObservable(context: Context?, callingObject: Any, mediaId: String?): Single<GoogleResponse> {
            return Single.create { emitter ->
                try {
                    GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)
                    val url = GoogleUrlBuilder.getMediaItemByIdUrl(mediaId)
                    val future = RequestFuture.newFuture<GoogleResponse>()
                    val request: GoogleRequest<GoogleResponse> = GoogleRequestFactory.getGoogleRequest(7001,
                            Request.Method.GET, url, future, future)
                    startRequest(context, callingObject, request)
                    emitter.onSuccess(future.get())
                } catch (e: Exception) {
                    e.printStackTrace()
                    emitter.onError(e)
                }
            }
        }

        /**
         * Re-fetches the media item for builderPhoto and emits the photo returned by
         * GooglePhotosUtil.getPhotoWithUpdatedUrl.
         */
        fun getMedia(context: Context?, callingObject: Any, mediaId: String?, builderPhoto: IBuilderPhoto): Maybe<IBuilderPhoto> {
            return Maybe.create { emitter: MaybeEmitter<IBuilderPhoto> ->
                try {
                    GoogleOAuthManager.refreshTokenSynchronous(context, callingObject)
                    val url = GoogleUrlBuilder.getMediaItemByIdUrl(mediaId)
                    val future = RequestFuture.newFuture<GoogleResponse>()
                    val request: GoogleRequest<GoogleResponse> = GoogleRequestFactory.getGoogleRequest(7001,
                            Request.Method.GET, url, future, future)
                    startRequest(context, callingObject, request)
                    val updatedPhoto = GooglePhotosUtil.getPhotoWithUpdatedUrl(builderPhoto, future.get())
                    // When the helper returns null nothing is emitted here, so the finally block
                    // completes the Maybe empty.
                    if (updatedPhoto != null) {
                        emitter.onSuccess(updatedPhoto)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    emitter.onError(e)
                } finally {
                    // Runs on every path. After onSuccess or onError the Maybe has already
                    // terminated, so this onComplete has no effect.
                    emitter.onComplete()
                }
            }
        }

        /**
         * The first call creates the queue with its own context, and every later call gets that
         * same queue whatever context it passes.
         */
        fun getRequestQueue(context: Context): RequestQueue? {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(context)
            }
            return mRequestQueue
        }

        fun startRequest(context: Context?, callingObject: Any, request: GoogleRequest<GoogleResponse>?) {
            // A null context or request is ignored without notice, so nothing is queued.
            if (context != null && request != null) {
                try {
                    // stopRequest cancels by this tag, so only requests started through here can
                    // be cancelled per caller.
                    request.setTag(callingObject)
                    getRequestQueue(context)?.add<GoogleResponse>(request)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Cancels every queued or in-flight request tagged with callingObject, and Volley then
         * skips delivering their responses to listeners.
         */
        fun stopRequest(context: Context, callingObject: Any) {
            getRequestQueue(context)?.cancelAll(callingObject)
        }
    }
}

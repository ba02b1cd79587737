/*
 * Supplies Google Photos albums, either the user's own or shared ones, to Android Paging one page
 * at a time. Page keys are Google's next-page tokens, and a null key means the first page. Each
 * load blocks on a GoogleAssetManager call inside a Single running on the io scheduler. Before a
 * failure reaches the caller, getData clears stored OAuth or connect tokens based on the HTTP
 * status. loadSingle then reports the failure to Splunk and emits it as LoadResult.Error.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos

import android.content.Context

import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource

import com.android.volley.AuthFailureError
import com.android.volley.VolleyError
import com.branetec.mobile.library.LibraryObject
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleAlbumsResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleSharedAlbumsResponse
import com.branetec.mobile.library.component.sharedmodels.GooglePhoto
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.nio.charset.Charset

class GooglePhotoAlbumDataSource(
    private val context: Context,
    private val isSharedAlbum: Boolean,
    private val googleAssetManager: GoogleAssetManager
): RxPagingSource<String, PhotoAlbum>() {
    private val TAG = GooglePhotoAlbumDataSource::class.simpleName

    /**
     * With no refresh key, every refresh starts again from the first page.
     */
    override fun getRefreshKey(state: PagingState<String, PhotoAlbum>): String? {
        return null
    }

    /**
     * Builds a synthetic "All Photos" album whose cover is the first media item returned for that
     * album. It blocks the calling thread, which here is the io thread running loadSingle.
     */
    private fun getCoverPhotoForAllPhotosAlbum(): PhotoAlbum {
        val mediaItem = googleAssetManager.getMediaItemForAllPhotosAlbumCover(context, context).blockingGet() as GoogleAlbumPhotosResponse
        val coverPhoto: GooglePhoto? = mediaItem.photos?.firstOrNull()
        val timestamp = System.currentTimeMillis()
        return PhotoAlbum(
            "all_photos_album",
            "All Photos",
            coverPhoto,
            timestamp
        )
    }

    /**
     * Returns the raw response for one page, own or shared depending on isSharedAlbum. It clears
     * tokens based on the failure and then rethrows, so the error still reaches loadSingle.
     */
    private fun getData(nextPage: String?, loadSize: Int): GoogleResponse? {
        var response: GoogleResponse? = null
        try {
            if (isSharedAlbum) {
                response = googleAssetManager.getSharedAlbums(context, context, nextPage, loadSize).blockingGet() as GoogleResponse
            } else {
                response = googleAssetManager.getAlbums(context, context, nextPage, loadSize).blockingGet() as GoogleResponse
            }
        } catch (e: Exception) {
            // The VolleyError is looked for two levels down the cause chain of the exception
            // thrown by blockingGet.
            if (e.cause?.cause is VolleyError) {
                val volleyError = e.cause?.cause as VolleyError
                if (volleyError.networkResponse?.data != null) {
                    Logger.d(String(volleyError.networkResponse.data, Charset.defaultCharset()))
                }
                val statusCode = volleyError.networkResponse?.statusCode
                // A 400 or 403 clears both the Google OAuth data and the Branetec connect token. A
                // 401 that arrives as an AuthFailureError clears only the connect token, in the
                // check below.
                if (statusCode == 403 || statusCode == 400) {
                    LibraryObject.appParams!!.clearAppGooglePhotoOAuthData()
                    LibraryObject.appParams!!.clearBranetecGoogleConnectToken()
                }

                if (isAuthFailureError(e)) {
                    LibraryObject.appParams!!.clearBranetecGoogleConnectToken()
                }
            }
            throw(e)
        }
        return response
    }

    /**
     * Returns true only when the second-level cause is an AuthFailureError with status 401. Volley
     * also uses AuthFailureError for 403, and that case returns false.
     */
    private fun isAuthFailureError(e: Exception): Boolean {
        if (e.cause?.cause is AuthFailureError) {
            val authFailureError = e.cause?.cause as AuthFailureError
            return authFailureError.networkResponse?.statusCode == 401
        }
        return false
    }

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, PhotoAlbum>> =
        Single.create<LoadResult<String, PhotoAlbum>> decorateAlbum@{ emitter ->
            var next = params.key
            val data = getData(next, params.loadSize)

            when (data) {
                is GoogleAlbumsResponse -> {
                    // A mutable copy is made so the All Photos entry can be put at index 0. A null
                    // album list becomes an empty page.
                    var albumList: MutableList<PhotoAlbum> = (data.albums ?: emptyList()).toMutableList()
                    if (next == null) {
                        // This happens only on the first page, and the album is left out when
                        // Google returns no cover photo.
                        val allPhotos = getCoverPhotoForAllPhotosAlbum()
                        if (allPhotos.coverPhoto != null) {
                            albumList.add(0, allPhotos)
                        }
                    }
                    next = data.nextPageToken
                    // The previous key is always null, so pages can only be appended going
                    // forward. A null nextPageToken tells Paging that this was the last page.
                    emitter.onSuccess(LoadResult.Page(albumList, null, next))
                }
                is GoogleSharedAlbumsResponse -> {
                    val albumList: List<PhotoAlbum> = data.sharedAlbums ?: emptyList()
                    next = data.nextPageToken
                    emitter.onSuccess(LoadResult.Page(albumList, null, next))
                }
                else -> {
                    // Do nothing
                }
            }
        }.subscribeOn(Schedulers.io())
            .doOnError { e ->
                SplunkReporter.getInstance().reportPhotosIssue(TAG, e, "GooglePhotoAlbumDataSource.loadSingle", null)

                // Throwing inside doOnError does not escape the chain: RxJava wraps the original
                // error and this one in a CompositeException. onErrorReturn then still turns it
                // into LoadResult.Error.
                if (isAuthFailureError(e as Exception)) {
                    throw e
                }
            }.onErrorReturn { error -> LoadResult.Error(error) }
}

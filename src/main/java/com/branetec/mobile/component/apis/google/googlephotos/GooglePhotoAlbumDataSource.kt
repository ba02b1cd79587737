/*
 * Pages Google Photos albums into a PageKeyedDataSource keyed by next-page tokens, fetching either
 * owned or shared albums depending on isSharedAlbum. loadInitial and loadAfter both call getData,
 * which blocks on the asset manager's request and returns a response type that decides which list
 * becomes the page. Only the first page of owned albums also gets an "All Photos" entry at its
 * front. On failure, getData looks for a nested Volley error, clears stored Google tokens for 400,
 * 403 and 401 auth failures, and rethrows. Both loaders report the error, but only loadInitial
 * rethrows it, and only for 401 auth failures.
 */
package com.branetec.mobile.component.apis.google.googlephotos

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.paging.PageKeyedDataSource
import com.android.volley.AuthFailureError
import com.android.volley.VolleyError
import com.branetec.mobile.HpBranetecApp
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleAlbumsResponse
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleSharedAlbumsResponse
import com.branetec.mobile.component.sharedmodels.PhotoAlbum
import com.branetec.mobile.component.util.Logger
import java.nio.charset.Charset

class GooglePhotoAlbumDataSource(private val context: Context,
                                 private val isSharedAlbum: Boolean,
                                 private val googleAssetManager: GoogleAssetManager): PageKeyedDataSource<String, PhotoAlbum>() {

    private val TAG = GooglePhotoAlbumDataSource::class.simpleName

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, PhotoAlbum>) {
        try {
            val data = getData(params.key, params.requestedLoadSize)

            // The response's nextPageToken becomes the key of the following loadAfter call, and a
            // null album list is delivered as an empty page.
            when (data) {
                is GoogleAlbumsResponse -> callback.onResult(data.albums ?: emptyList(), data.nextPageToken)
                is GoogleSharedAlbumsResponse -> callback.onResult(data.sharedAlbums ?: emptyList(), data.nextPageToken)
            }
        } catch (e: Exception) {
            // Errors here are reported and swallowed, so the callback is not invoked for this
            // page.
            SplunkReporter.getInstance().reportPhotosIssue(TAG, e, "GooglePhotoAlbumDataSource.loadAfter", null)
        }
    }

    /**
     * Left empty because loadInitial passes null as the previous key, so there are no earlier
     * pages to load.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, PhotoAlbum>) {}

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, PhotoAlbum>) {
        try {
            val data = getData(null, params.requestedLoadSize)

            // load first page and add AllPhotosAlbum item
            when (data) {
                is GoogleAlbumsResponse -> {
                    val albums = (data.albums ?: emptyList<PhotoAlbum>()).toMutableList()
                    // Makes a second blocking request, and its result is never null; coverPhoto is
                    // null when the account returned no photos.
                    val allPhotoAlbum = getCoverPhotoForAllPhotosAlbum()
                    // insert album only if cover photo is not null
                    if(allPhotoAlbum?.coverPhoto != null)
                        // Index 0 places the synthetic album ahead of the first page of real
                        // albums.
                        albums.add(0, allPhotoAlbum)
                    callback.onResult(albums, null, data.nextPageToken)
                }
                is GoogleSharedAlbumsResponse -> {
                    callback.onResult(data.sharedAlbums ?: emptyList(), null, data.nextPageToken)
                }
            }
        } catch (e: Exception) {
            SplunkReporter.getInstance().reportPhotosIssue(TAG, e, "GooglePhotoAlbumDataSource.loadInitial", null)
            // Only a 401 AuthFailureError reaches the caller; every other failure ends the initial
            // load after being reported.
            if (isAuthFailureError(e))
                throw e
        }
    }

    @WorkerThread
    private fun getData(nextPage: String?, loadSize: Int): GoogleResponse {
        try {
            return when (isSharedAlbum) {
                true -> googleAssetManager.getSharedAlbums(context, context, nextPage, loadSize).blockingGet()
                false -> googleAssetManager.getAlbums(context, context, nextPage, loadSize).blockingGet()
            }
        } catch (e : Exception) {
            (e.cause?.cause as? VolleyError)?.let { volleyError ->

                volleyError.networkResponse?.data?.let {
                    Logger.d(TAG, String(it, charset = Charset.defaultCharset()))
                }
                when (volleyError.networkResponse?.statusCode) {
                    // A 400 or 403 clears both the OAuth data and the connect token.
                    403, 400 -> {
                        HpBranetecApp.getAppParameters().clearAppGooglePhotoOAuthData()
                        HpBranetecApp.getAppParameters().clearBranetecGoogleConnectToken()
                    }
                }

                // A 401 auth failure clears only the connect token.
                if (isAuthFailureError(e))
                    HpBranetecApp.getAppParameters().clearBranetecGoogleConnectToken()
            }
            throw e
        }
    }

    /**
     * True only for an AuthFailureError at that depth whose status is 401; for example, a 403
     * AuthFailureError gives false.
     */
    private fun isAuthFailureError(e: Exception): Boolean =
            (e.cause?.cause as? AuthFailureError)?.run { networkResponse?.statusCode == 401 } ?: false

    @WorkerThread
    private fun getCoverPhotoForAllPhotosAlbum(): PhotoAlbum? {
        val allPhotosMediaItem = googleAssetManager
                .getMediaItemForAllPhotosAlbumCover(context, context)
                .blockingGet() as GoogleAlbumPhotosResponse
        // Builds the "All Photos" album with the first returned photo as its cover, or null if
        // none came back, and stamps it with the current time.
        return PhotoAlbum("all_photos_album", "All Photos", allPhotosMediaItem.photos?.firstOrNull(), System.currentTimeMillis())
    }

}

package com.branetec.mobile.library.component.apis.google.googlephotos

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import com.branetec.mobile.library.builder.common.Photo
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Paging source that loads the photos of a Google Photos album (or of all photos) page by page,
 * using the nextPageToken as the key of the next page.
 */
class GooglePhotoDataSource(
    private val context: Context,
    private val albumId: String,
    private val googleAssetManager: GoogleAssetManager,
    private val googlePhotosUtil: GooglePhotosUtil
) : RxPagingSource<String, Photo>() {
    /**
     * simpleName is nullable, so TAG may be null when passed to the reporter.
     */
    val TAG = GooglePhotoDataSource::class.simpleName

    /** Calls the Google photos api synchronously for one page of the album, or of all photos
     */
    @VisibleForTesting
    private fun getData(nextPage: String?, loadSize: Int): GoogleResponse? {
        return if (isAllMediaItems()) {
            // blockingGet blocks the calling thread; loadSingle runs this on the io scheduler.
            googleAssetManager.getAllPhotosAlbumPhotos(context, context, nextPage, loadSize).blockingGet()
        } else {
            googleAssetManager.getAlbumPhotos(context, context, albumId, nextPage, loadSize).blockingGet()
        }
    }

    /**
     * Matched ignoring case; any other albumId is searched as a real album id.
     */
    private fun isAllMediaItems(): Boolean {
        return albumId.equals("all_photos_album", ignoreCase = true)
    }

    /**
     * Returning null makes a refresh start again from the first page, with a null key.
     */
    override fun getRefreshKey(state: PagingState<String, Photo>): String? = null

    override fun loadSingle(
        params: LoadParams<String>
    ): Single<LoadResult<String, Photo>> =
        // Wrap the blocking backend call in a Single
        // use the nextPageToken as the next key
        Single.create<LoadResult<String, Photo>> { emitter ->
            val data = getData(params.key, params.loadSize)

            // An exception thrown here, including from the cast, goes to the Single's error path,
            // where it is reported and returned as LoadResult.Error.
            val photos = googlePhotosUtil.getPhotosFromGoogleAlbumPhotoResponse(data as GoogleAlbumPhotosResponse)
            // prevKey is always null, so paging only moves forward; a null nextPageToken ends the
            // list.
            emitter.onSuccess(LoadResult.Page(photos, null, data.nextPageToken ?: null))

        }.subscribeOn(Schedulers.io())
            .doOnError{
                SplunkReporter.getInstance().reportPhotosIssue(TAG, it,
                    "GooglePhotoDataSource.loadSingle", null)
            }
            .onErrorReturn { throwable: Throwable -> LoadResult.Error(throwable) }
}

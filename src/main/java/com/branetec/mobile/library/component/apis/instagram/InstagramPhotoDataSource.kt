/*
 * Loads Instagram photos page by page for the Paging library, using each page's URL as the page
 * key. Each load calls the request builder and blocks on it on an IO thread. The previous and next
 * URLs from the response become the page's keys. A failed load is reported and returned as a
 * LoadResult.Error instead of an error signal. Before that, getData checks the failure for an
 * invalid-token response and, if it finds one, clears the stored Instagram token so later requests
 * don't reuse it.
 */
package com.branetec.mobile.library.component.apis.instagram

import android.content.Context

import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource

import com.android.volley.VolleyError
import com.branetec.mobile.library.LibraryObject
import com.branetec.mobile.library.builder.common.Photo
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import org.json.JSONException

class InstagramPhotoDataSource(private val context: Context,
                               private val instagramRequestBuilder: InstagramRequestBuilder) : RxPagingSource<String, Photo>() {
    val TAG = InstagramPhotoDataSource::class.simpleName

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, Photo>> {
        return Single.create<LoadResult<String, Photo>> { emitter ->
            val data = getData(params.key, params.loadSize)

            // An empty next URL marks the last page; a null nextKey tells Paging to stop
            // appending.
            val nextKey = if (data.nextUrl.isEmpty()) null else data.nextUrl
            emitter.onSuccess(LoadResult.Page(data.photos, data.previousUrl, nextKey))
        }
            .subscribeOn(Schedulers.io())
            .doOnError { t ->  SplunkReporter.getInstance().reportPhotosIssue(TAG, t, "InstagramPhotoDataSource.loadSingle", null) }
            .onErrorReturn { e -> LoadResult.Error(e) }
    }

    override fun getRefreshKey(state: PagingState<String, Photo>): String? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Refresh restarts from the anchor page's previous URL, falling back to its next URL;
            // null when there is no anchor, which makes Paging load with a null key.
            anchorPage?.prevKey ?: anchorPage?.nextKey
        }
    }

    @Throws(JSONException::class)
    private fun getData(nextPage: String?, loadSize: Int) : InstagramResponse {
        return try {
            // Blocks the calling thread, which loadSingle keeps on the IO scheduler.
            instagramRequestBuilder.getMediaAndCarouselPhotos(context, nextPage, loadSize).blockingGet()
        } catch (e: Exception) {
            // In case of error, check for volley error as cause and clear the Instagram token if the response reports it as invalid
            if (e.cause?.cause is VolleyError) {
                val volleyError = e.cause?.cause as VolleyError
                volleyError.networkResponse?.let { networkResponse ->
                    InstagramErrorResponse.objectFromData(String(networkResponse.data))?.let {
                        if (instagramRequestBuilder.isTokenInvalid(it)) {
                            LibraryObject.appParams!!.instagramToken = null
                        }
                    }
                }
            }
            // Rethrown so loadSingle reports it and turns it into LoadResult.Error.
            throw e
        }
    }
}

/*
 * Pages Instagram photos for the Android paging library, keyed by the page URLs that each response
 * carries. Every load method goes through getData, which brackets the request with loading and
 * finished events and returns the parsed response. The load method then hands that response's
 * photos and page URLs to the paging callback. On any failure the exception is reported and
 * swallowed, so the callback is not called. Before rethrowing, getData clears the stored Instagram
 * token if a Volley error body is judged an invalid token.
 */
package com.branetec.mobile.component.apis.instagram

import android.content.Context

import androidx.annotation.WorkerThread
import androidx.paging.PageKeyedDataSource

import com.android.volley.VolleyError
import com.branetec.mobile.HpBranetecApp
import com.branetec.mobile.builder.common.Photo
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.ui.myphotos.common.PhotosPositionalDataSource

import org.json.JSONException

class InstagramPhotoDataSource(private val context: Context, private val instagramRequestBuilder: InstagramRequestBuilder, private val dataLoadEvents: PhotosPositionalDataSource.DataLoadEvents): PageKeyedDataSource<String, Photo>() {

    val TAG = InstagramPhotoDataSource::class.simpleName

    @WorkerThread
    @Throws(JSONException::class)
    private fun getData(nextPage: String?, loadSize: Int): InstagramResponse {
        try {
            dataLoadEvents.onDataLoading()
            // If the result is not an InstagramResponse, the cast throws, and the catch below
            // handles it like any other failure.
            val response = instagramRequestBuilder.getMediaAndCarouselPhotos(context, nextPage, loadSize).i() as InstagramResponse
            dataLoadEvents.onDataLoadingFinished()
            return response
        } catch (e: Exception) {
            // Finished is also signalled on failure, so each onDataLoading call is paired with
            // onDataLoadingFinished.
            dataLoadEvents.onDataLoadingFinished()

            // An error response reporting an invalid token clears the stored Instagram token
            val error = e.cause?.cause
            if (error is VolleyError) {
                InstagramErrorResponse.objectFromData(String(error.networkResponse.data))?.also {
                    if (instagramRequestBuilder.isTokenInvalid(it))
                        HpBranetecApp.getAppParameters().instagramToken = null
                }
            }
            // Rethrown so the calling load method reports it; the token has already been cleared
            // at this point.
            throw e
        }
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, Photo>) {
        try {
            // The first page is requested with no page URL.
            val response = getData(null, params.requestedLoadSize)
            response.run {
                callback.onResult(photos, previousUrl, nextUrl)
            }
        } catch (e: Exception) {
            SplunkReporter.getInstance().reportPhotosIssue(TAG, e, "InstagramPhotoDataSource.loadInitial", null)
        }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, Photo>) {
        try {
            val response = getData(params.key, params.requestedLoadSize)
            response.run {
                // The key for the following page is nextUrl, which comes back here as params.key
                // in the next loadAfter call.
                callback.onResult(photos, nextUrl)
            }
        } catch (e: Exception) {
            SplunkReporter.getInstance().reportPhotosIssue(TAG, e, "InstagramPhotoDataSource.loadAfter", null)
        }
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, Photo>) {
        try {
            val response = getData(params.key, params.requestedLoadSize)
            response.run {
                // Mirrors loadAfter in the other direction, using previousUrl as the key for the
                // page before this one.
                callback.onResult(photos, previousUrl)
            }
        } catch (e: Exception) {
            SplunkReporter.getInstance().reportPhotosIssue(TAG, e, "InstagramPhotoDataSource.loadBefore", null)
        }
    }
}

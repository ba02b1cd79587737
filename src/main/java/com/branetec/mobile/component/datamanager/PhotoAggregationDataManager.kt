/*
 * Fetches one photo aggregation asset by durable URI as an RxJava Single, using the current
 * session or a newly created guest session. Before the asset is emitted, its url is overwritten
 * with an imaging preview URL. That URL is built from the session's cached imaging endpoint and
 * the asset's documentId. The work runs only when the Single is subscribed.
 */
package com.branetec.mobile.component.datamanager

import android.content.Context

import com.branetec.mobile.checkout.api.v2.aggregation.PhotoAggregationResource
import com.branetec.mobile.checkout.datamodel.aggregation.PhotoAggregationAsset
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager
import com.branetec.mobile.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.checkout.util.CUserAssetUtils

import io.reactivex.Single

class PhotoAggregationDataManager(
    private val sessionManager: CSessionManager,
    private val endpointsManager: CEndpointsManager,
    private val photoAggregationResource: PhotoAggregationResource
) {
    /**
     * Mutates the asset in place rather than returning a value, so it must run before the asset is
     * emitted.
     */
    private fun buildImagingUri(session: CSFSession, asset: PhotoAggregationAsset) {
        val endpoints = endpointsManager.getCachedEndpointsNonStatic(session)
        asset.url = CUserAssetUtils.makeImagingPreviewUrl(endpoints.imagingEndpoint, asset.documentId, 0, null)
    }

    fun getPhotoByDurableUri(context: Context, durableUri: String): Single<PhotoAggregationAsset> {
        return Single.create<PhotoAggregationAsset> {
            // If the session is not a CSFSession, the cast throws; Single.create routes that
            // exception to the subscriber's onError.
            val session = sessionManager.getCurrentSessionOrCreateGuestSession(context) as CSFSession
            // A null asset throws KotlinNullPointerException, so subscribers receive an error
            // instead of a Single that never completes.
            photoAggregationResource.getPhotoAssetById(session, durableUri)?.also { asset ->
                buildImagingUri(session, asset)
                it.onSuccess(asset)
            } ?: throw KotlinNullPointerException()
        }
    }
}

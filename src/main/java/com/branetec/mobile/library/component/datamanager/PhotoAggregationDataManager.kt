/*
 * Fetches photo aggregation assets by durable URI within the current session, or a new guest
 * session if there is none. Before emitting, it overwrites each asset's url with an imaging
 * preview URL built from the session's cached imaging endpoint. Both methods do their work inside
 * Single.create and set no scheduler, so the network work runs on whichever thread subscribes.
 */
package com.branetec.mobile.library.component.datamanager

import android.content.Context

import com.branetec.mobile.library.checkout.api.v2.aggregation.PhotoAggregationResource
import com.branetec.mobile.library.checkout.datamodel.aggregation.PhotoAggregationAsset
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.util.CUserAssetUtils

import io.reactivex.Single

class PhotoAggregationDataManager(private val sessionManager: CSessionManager,
                                  private val endpointsManager: CEndpointsManager,
                                  private val photoAggregationResource: PhotoAggregationResource
) {

    private fun buildImagingUri(session: CSFSession, photo: PhotoAggregationAsset) {
        // Replaces any url the resource returned, passing a fixed 0 and null for the remaining
        // arguments.
        photo.url = CUserAssetUtils.makeImagingPreviewUrl(
            endpointsManager.getCachedEndpointsNonStatic(session).imagingEndpoint,
            photo.documentId, 0, null)
    }

    fun getAssetsByDurableUri(context: Context, durableUris: List<String>): Single<List<PhotoAggregationAsset>> {
        return Single.create<List<PhotoAggregationAsset>> { singleEmitter ->
            try {
                // A session that is not a CSFSession throws ClassCastException, which the catch
                // below sends to onError.
                val session = sessionManager.getCurrentSessionOrCreateGuestSession(context) as CSFSession
                val photos = photoAggregationResource.getPhotoAssetsById(session, durableUris)
                photos.forEach { p ->
                    buildImagingUri(session, p)
                }
                singleEmitter.onSuccess(photos)
            } catch (throwable: Throwable) {
                singleEmitter.onError(throwable)
            }
        }
    }

    fun getPhotoByDurableUri(context: Context, durableUri: String): Single<PhotoAggregationAsset> {
        return Single.create {
            val session = sessionManager.getCurrentSessionOrCreateGuestSession(context) as CSFSession
            // A missing asset throws here; Single.create sends exceptions from its body to
            // onError, so no explicit try is needed.
            val photo = photoAggregationResource.getPhotoAssetById(session, durableUri)!!
            buildImagingUri(session, photo)
            it.onSuccess(photo)
        }
    }
}

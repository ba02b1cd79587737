/*
 * Fetches design-surface assets for a card's return-address envelope and keeps only those whose
 * page size matches the envelope surface, and looks up logo assets by orientation and shade. The
 * two fetch methods share the same path: they resolve a session, request the assets, and pass the
 * list to filterReturnAddressEnvelopeDesigns. The first returns only the first match, while the
 * other returns the whole filtered list. All results are exposed as RxJava Singles, so the work
 * runs only when a Single is subscribed.
 */
package com.branetec.mobile.library.builder.cards

import android.content.Context

import com.branetec.android.generated.v2.bean.CommerceOption
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.builder.common.DesignDataManager
import com.branetec.mobile.library.checkout.api.v2.search.DesignAssetResource
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset
import com.branetec.mobile.library.checkout.datamodel.search.LogoDesignAsset
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession

import io.reactivex.Single

open class CardsDesignDataManager(context: Context) : DesignDataManager(context) {

    open fun getFirstReturnAddressEnvelopeDesign(sku: SKUInfo?, returnAddressEnvelopeOption: CommerceOption?): Single<DesignAsset> {
        return Single.create<DesignAsset> { emitter ->
            if (sku == null || returnAddressEnvelopeOption == null) {
                emitter.onError(NullPointerException("sku or returnAddressEnvelopeOption is null"))
                return@create
            }
            // A failed cast or a throw from the resource call inside Single.create is delivered to
            // the subscriber as onError rather than escaping.
            val session = mSessionManager.getCurrentSessionOrCreateGuestSession(mContext) as CSFSession
            val designAssets = mDesignAssetResource.getDesignAssetsByType(
                    session,
                    DesignAssetResource.DesignAssetType.DESIGNSURFACE,
                    sku?._id,
                    returnAddressEnvelopeOption?.attributes?.builderSurfaceType,
                    0,
                    DesignDataManager.PAGING_LIMIT,
                    null,
                    true)
            val assets =
                    filterReturnAddressEnvelopeDesigns(designAssets, returnAddressEnvelopeOption, sku)
            // Order follows the list returned by the resource, so "first" means the first asset
            // that passes the size filter.
            if (assets.isNotEmpty()) {
                emitter.onSuccess(assets[0])
            } else {
                // An empty filter result counts as a failure here, unlike
                // getReturnAddressEnvelopeDesigns, which succeeds with an empty list.
                emitter.onError(Throwable("No design assets found"))
            }
        }
    }

    open fun getReturnAddressEnvelopeDesigns(sku: SKUInfo?, returnAddressEnvelopeOption: CommerceOption?): Single<List<DesignAsset>> {
        return Single.create<List<DesignAsset>> { emitter ->
            if (sku == null || returnAddressEnvelopeOption == null) {
                emitter.onError(NullPointerException("sku or returnAddressEnvelopeOption is null"))
                return@create
            }
            val session = mSessionManager.getCurrentSessionOrCreateGuestSession(mContext) as CSFSession
            val designAssets = mDesignAssetResource.getDesignAssetsByType(
                    session,
                    DesignAssetResource.DesignAssetType.DESIGNSURFACE,
                    sku?._id,
                    returnAddressEnvelopeOption?.attributes?.builderSurfaceType,
                    0,
                    DesignDataManager.PAGING_LIMIT,
                    null,
                    true)
            // An empty list is a successful result, so callers must handle zero designs
            // themselves.
            emitter.onSuccess(filterReturnAddressEnvelopeDesigns(designAssets, returnAddressEnvelopeOption, sku))
        }
    }

    /**
     * Designs are compared in surface size times the SKU print resolution.
     */
    fun filterReturnAddressEnvelopeDesigns(
            returnAddressEnvelopeDesigns: List<DesignAsset>, returnAddressEnvelopeOption: CommerceOption?, sku: SKUInfo?): List<DesignAsset> {
        return try {
            val data = ArrayList<DesignAsset>()
            // The tolerance is in the same units as the page details. With surface width 5 and
            // print resolution 300, the target is 1500, and designs from 1460 to 1540 wide pass.
            val SAFETY_THRESHOLD = 40
            var returnAddressDesignWidth: Float? = null
            var returnAddressDesignHeight: Float? = null

            if (returnAddressEnvelopeOption?.attributes?.surfaceWidth?.value != null) {
                // A missing printResolution makes the !! throw, and the catch turns that into an
                // empty list.
                returnAddressDesignWidth = returnAddressEnvelopeOption.attributes?.surfaceWidth?.value?.times(sku?.attributes?.printResolution!!)
            }
            if (returnAddressEnvelopeOption?.attributes?.surfaceHeight?.value != null) {
                returnAddressDesignHeight = returnAddressEnvelopeOption.attributes?.surfaceHeight?.value?.times(sku?.attributes?.printResolution!!)
            }

            // Keep designs whose page size is within the safety threshold of the envelope surface size.
            for (designAsset in returnAddressEnvelopeDesigns) {
                val surfaceSpec = designAsset.surfaceSpec
                // The !! on the targets means a missing width or height throws on the first asset
                // that has a surfaceSpec. The catch below then returns an empty list for the whole
                // call.
                if (surfaceSpec != null
                    && surfaceSpec.designSurfaceData.pageDetails.width + SAFETY_THRESHOLD >= returnAddressDesignWidth!!
                    && surfaceSpec.designSurfaceData.pageDetails.height + SAFETY_THRESHOLD >= returnAddressDesignHeight!!
                    && surfaceSpec.designSurfaceData.pageDetails.width - SAFETY_THRESHOLD <= returnAddressDesignWidth
                    && surfaceSpec.designSurfaceData.pageDetails.height - SAFETY_THRESHOLD <= returnAddressDesignHeight) {
                    data.add(designAsset)
                }
            }
            data
        } catch (e: Exception) {
            //Something unexpected; return an empty list instead of failing.
            ArrayList()
        }

    }

    /**
     * firstOrError emits NoSuchElementException when no logo matches both flags. Only the first
     * matching logo is returned.
     */
    open fun getLogo(sku: SKUInfo?, useLandscape: Boolean, useLightLogo: Boolean): Single<LogoDesignAsset>{
       return getLogos(sku).filter{logo ->
           logo.isLandscapeLogo == useLandscape && logo.isLightLogo == useLightLogo
       }.firstOrError()
    }
}

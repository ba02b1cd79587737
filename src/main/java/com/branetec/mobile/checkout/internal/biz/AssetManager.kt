/*
 * Resolves a builder photo from an asset id into a Maybe, choosing the lookup by the photo's
 * source tag: Google photo media, the photo aggregation service, or the Branetec asset data
 * manager. The aggregation path builds its collaborators fresh on each call, then fills the passed
 * photo in place and emits that same instance. The favorite helpers pick one asset out of a list
 * using its system tags, and fall back to the first asset when no asset is a favorite.
 */
package com.branetec.mobile.checkout.internal.biz

import android.content.Context
import android.net.Uri
import com.branetec.android.generated.v2.bean.Asset
import com.branetec.mobile.builder.common.CBuilderPhoto
import com.branetec.mobile.builder.common.IBuilderPhoto
import com.branetec.mobile.checkout.api.v2.aggregation.PhotoAggregationResource
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils
import com.branetec.mobile.component.apis.google.googlephotos.GoogleAssetManager
import com.branetec.mobile.component.apis.branetec.AssetValidator
import com.branetec.mobile.component.datamanager.PhotoAggregationDataManager
import com.branetec.mobile.component.datamanager.BranetecAssetsDataManager
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil
import io.reactivex.Maybe

class AssetManager {

    companion object {
        /**
         * Returns an empty Maybe on the aggregation path when the asset status is unavailable; the
         * other branches pass through whatever their managers emit.
         */
        fun getAsset(
                photo: IBuilderPhoto,
                context: Context,
                assetid: String
        ): Maybe<IBuilderPhoto> {

            // Google photos are checked first; only non-Google photos reach the aggregation tag
            // test, and every other source falls through to the Branetec asset lookup.
            return when {
                GooglePhotosUtil.isGooglePhoto(photo.sourceTypeTag) -> {
                    GoogleAssetManager.getMedia(context, this, assetid, photo)
                }
                photo.sourceTypeTag == CAssetManager.AssetSourceType.AGGREGATION -> {
                    // Session, endpoint and network objects are created per call, so nothing from
                    // the aggregation lookup is cached between calls.
                    val sessionManager = CSessionManager.getInstance()
                    val endpointsManager = CEndpointsManager()
                    val photoAggregationResource = PhotoAggregationResource(CSFNetworkUtils())
                    val photoAggregationDataManager = PhotoAggregationDataManager(
                            sessionManager,
                            endpointsManager,
                            photoAggregationResource
                    )
                    photoAggregationDataManager.getPhotoByDurableUri(context, assetid)
                            .flatMap { photoAggregationAsset ->
                                if (photoAggregationAsset.status.equals("unavailable", true)) {
                                    Maybe.empty()
                                } else {
                                    (photo as CBuilderPhoto).apply {
                                        // The full size is only taken when a low-res size is present
                                        width = photoAggregationAsset.lrWidth?.toInt()
                                                ?.let { photoAggregationAsset.width } ?: width
                                        // If lrHeight is null, or the asset's height is null, the
                                        // photo keeps its current height; with lrHeight 800 and
                                        // height 1600, the height becomes 1600.
                                        height = photoAggregationAsset.lrHeight?.toInt()
                                                ?.let { photoAggregationAsset.height } ?: height
                                        uri = Uri.parse(photoAggregationAsset.url)
                                    }
                                    Maybe.just(photo)
                                }
                            }
                }
                else -> {
                    // A new data manager and validator are built on each call for non-Google,
                    // non-aggregation sources.
                    BranetecAssetsDataManager(AssetValidator()).getAssetFromAssetRef(
                            context,
                            assetid,
                            photo
                    )
                }
            }
        }

        /**
         * Tag values are compared exactly, so a tag value of "TRUE" is not a favorite, and a null
         * tag list gives false.
         */
        fun isFavorite(asset: Asset): Boolean =
                asset.systemTagsList?.any { it.key == "isFavorite" && it.value == "true" } ?: false

        /**
         * Returns null for a null or empty list; for [a, b(fav), c(fav)] it returns b, and for [a,
         * b] with no favorite it returns a.
         */
        fun findFavoriteInList(assets: List<Asset>?): Asset? {
            return if (assets.isNullOrEmpty()) null else {
                assets.find {
                    isFavorite(it)
                } ?: assets[0]
            }
        }
    }
}

/*
 * Gives static entry points for loading photo assets from three backends: Google Photos, the photo
 * aggregation service, and the Branetec asset service. getAsset picks the backend from the photo's
 * source tag and returns a Maybe of the updated photo. The other helpers load Branetec assets or
 * aggregation assets in bulk, or choose a representative asset by its favorite system tag. Each
 * call builds fresh data-manager and resource objects, so no state is shared between calls.
 */
package com.branetec.mobile.library.checkout.internal.biz

import android.content.Context
import android.net.Uri

import com.branetec.android.generated.v2.bean.Asset
import com.branetec.mobile.library.builder.common.CBuilderPhoto
import com.branetec.mobile.library.builder.common.IBuilderPhoto
import com.branetec.mobile.library.checkout.api.v2.aggregation.PhotoAggregationResource
import com.branetec.mobile.library.checkout.datamodel.aggregation.PhotoAggregationAsset
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleAssetManager
import com.branetec.mobile.library.component.apis.branetec.AssetValidator
import com.branetec.mobile.library.component.datamanager.PhotoAggregationDataManager
import com.branetec.mobile.library.component.datamanager.BranetecAssetsDataManager
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil

import io.reactivex.Maybe
import io.reactivex.Single

class AssetManager {

    companion object {
        fun getBranetecAssets(context: Context, assetids: List<String>): Single<List<Asset>> =
            BranetecAssetsDataManager(AssetValidator()).getAssetsFromAssetRefs(context, assetids)

        /**
         * Routes on photo.sourceTypeTag: Google photos, then aggregation assets, then the Branetec
         * asset service for everything else.
         */
        fun getAsset(photo :IBuilderPhoto, context: Context, assetid: String): Maybe<IBuilderPhoto> {
            when {
                //google assets
                GooglePhotosUtil.isGooglePhoto(photo.sourceTypeTag)->
                    return GoogleAssetManager.getMedia( context, this, assetid, photo)

                //aggregation assets
                photo.sourceTypeTag == CAssetManager.AssetSourceType.AGGREGATION ->
                    return PhotoAggregationDataManager(CSessionManager.getInstance(), CEndpointsManager(), PhotoAggregationResource(CSFNetworkUtils())).getPhotoByDurableUri(context, assetid)
                        .flatMapMaybe { aggregationAsset ->
                            if(aggregationAsset.status.equals("unavailable", ignoreCase = true)) {
                                Maybe.empty()
                            } else {
                                (photo as CBuilderPhoto).apply {
                                    // If lrWidth/lrHeight is null, the photo keeps its size. If
                                    // width/height is null, the !! throws and the Maybe errors.
                                    width = aggregationAsset.lrWidth?.let { aggregationAsset.width!! } ?: width
                                    height = aggregationAsset.lrHeight?.let { aggregationAsset.height!! } ?: height
                                    // The URL from the aggregation response replaces the photo's
                                    // URI.
                                    uri =  Uri.parse(aggregationAsset.url)
                                }.let { Maybe.just(it) }
                            }

                        }

                //everything else
                else ->
                    return BranetecAssetsDataManager(AssetValidator()).getAssetFromAssetRef(context, assetid, photo)
            }
        }

        @JvmStatic
        fun getAggregationAssets(durableURIs: List<String>, context: Context): Single<List<PhotoAggregationAsset>> =
            PhotoAggregationDataManager(CSessionManager.getInstance(), CEndpointsManager(), PhotoAggregationResource(CSFNetworkUtils())).getAssetsByDurableUri(context, durableURIs)

        /**
         * Returns the first favorite asset in list order, or the first element when none is a
         * favorite, and null for a null or empty list. For example, with [A, B(favorite),
         * C(favorite)] it returns B, and with [A, B] it returns A.
         */
        fun findFavoriteInList(assets: List<Asset>?) : Asset? {
            if(assets==null || assets.isEmpty()){
                return null
            }

            var firstAsset = assets[0]

            for (a in assets){
                if(isFavorite(a)){
                    firstAsset = a
                    break
                }
            }

            return firstAsset
        }

        fun isFavorite(asset: Asset) : Boolean {
            asset.systemTagsList ?: return false
            // The match is exact and case-sensitive on both key and value, so a value of "TRUE"
            // does not count as a favorite.
            return asset.systemTagsList.any { it.key == "isFavorite" && it.value == "true" }
        }
    }
}

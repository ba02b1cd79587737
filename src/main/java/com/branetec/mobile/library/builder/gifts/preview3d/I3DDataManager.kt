package com.branetec.mobile.library.builder.gifts.preview3d

import android.net.Uri
import com.branetec.android.generated.v2.bean.SKUInfo
import io.reactivex.Completable

/**
 * Source of the 3-D preview models of gift products: their rendering metadata and asset files.
 * PreviewDataManagerFactory picks the implementation.
 */
interface I3DDataManager {

    fun has3DAssets(sku: SKUInfo): Boolean

    fun is3DReady(skuId: String, url: String?, orientation: String?): Boolean

    fun getMetaData(skuId: String, url: String?): SkuRenderingInfo?

    fun getAssetUri(url: String?, assetName: String): Uri?

    fun downloadRenderingMetadataOnly(url: String?): Completable

    fun downloadRenderingAssetsForSku(skuId: String, url: String): Completable
}

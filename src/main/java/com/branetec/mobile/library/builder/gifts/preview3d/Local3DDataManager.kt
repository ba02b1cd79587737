/*
 * Answers 3D-model questions for a SKU from a JSON metadata file bundled in the app's assets, with
 * no network. getMetaData reads and parses that file on every call, and the readiness checks build
 * on its result. The download methods fetch nothing, and the url arguments are ignored.
 */
package com.branetec.mobile.library.builder.gifts.preview3d

import android.content.Context
import android.net.Uri
import android.os.Build
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper
import io.reactivex.Completable
import java.io.InputStream
import java.nio.charset.StandardCharsets

class Local3DDataManager(val context: Context) : I3DDataManager {
    private val metadataFile = "newModels.json"

    /**
     * getMetaData swallows read and parse failures and returns null, so a broken or missing file
     * counts as no assets instead of throwing.
     */
    override fun has3DAssets(sku: SKUInfo) = getMetaData(sku._id, "") != null

    override fun is3DReady(skuId: String, url: String?, orientation: String?): Boolean {
        // Below Android N (API 24), no SKU is ever reported as 3D-ready.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return false

        val metaData = try {
            getMetaData(skuId, "")
        }
        catch (e: Exception) {
            return false
        }

        // With an orientation given, only that orientation's model is checked, and an unknown
        // value maps to null and gives false. With no orientation, any one of the three available
        // models is enough.
        return metaData?.let { metaInfo ->
            orientation?.let { orientation ->
                isModelAvailableAndSupported(when (orientation) {
                    "landscape" -> metaInfo.landscape
                    "portrait" -> metaInfo.portrait
                    "square" -> metaInfo.square
                    else -> null
                })
            } ?: is3DReady(metaInfo)
        } ?: false
    }

    private fun isModelAvailableAndSupported(model: ModelRenderingInfo?): Boolean {
        // Availability and version are checked against whichever environment, prod or stg, the
        // saved settings select.
        val env = if (CommonSettingsPreferences.isUsingBranetecAPI_Production(context)) "prod" else "stg"
        return (model != null) && ProductAvailabilityHelper.isAvailableForStatusAndVersion(context, env, model.availability, model.version)
    }

    private fun is3DReady(model: SkuRenderingInfo): Boolean {
        return isModelAvailableAndSupported(model.landscape)
                || isModelAvailableAndSupported(model.portrait)
                || isModelAvailableAndSupported(model.square)
    }

    override fun getAssetUri(url: String?, assetName: String) = Uri.parse(assetName)

    override fun downloadRenderingMetadataOnly(url: String?) = Completable.complete()

    override fun downloadRenderingAssetsForSku(skuId: String, url: String) =
        Completable.fromAction { getMetaData(skuId, url) }

    override fun getMetaData(skuId: String, url: String?): SkuRenderingInfo? {
        var istr: InputStream? = null
        var metaData: SkuRenderingInfo? = null

        try {
            istr = context.assets.open(metadataFile)
            // The whole asset is read into a single buffer sized by available().
            val size = istr.available()
            val buffer = ByteArray(size)
            istr.read(buffer)
            metaData = SkuRenderingInfo.fromJson(String(buffer, StandardCharsets.UTF_8), skuId)
        }
        catch (e: Throwable) {}
        istr?.close()
        return metaData
    }
}

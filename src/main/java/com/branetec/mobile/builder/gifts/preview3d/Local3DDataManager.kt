/*
 * Serves 3D rendering metadata for SKUs from a JSON file bundled in the app assets. The "download"
 * calls do no network work: the assets download only parses the metadata inside a Completable, the
 * metadata-only download completes at once, and asset URIs are parsed straight from the asset
 * name. The readiness checks parse the file again on every call and pick the landscape, portrait
 * or square model. They accept a model only if it is present and the availability helper approves
 * its availability and version for the current environment.
 */
package com.branetec.mobile.builder.gifts.preview3d

import android.content.Context
import android.net.Uri
import android.os.Build

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.commons.Util.ProductAvailabilityHelper

import io.reactivex.Completable

import java.nio.charset.StandardCharsets

class Local3DDataManager(val context:Context): I3DDataManager
{
    private val metadataFile = "newModels.json"

    override fun downloadRenderingAssetsForSku(skuId: String, url: String): Completable
    {
        // The parsed result is discarded, so the Completable fails only if reading or parsing
        // throws.
        return  Completable.fromAction {  getMetaData(skuId, url) }
    }

    override fun downloadRenderingMetadataOnly(url: String?): Completable
    {
        return Completable.complete()
    }

    // The url is ignored; the asset name itself becomes the Uri.
    override fun getAssetUri(url: String?, assetName: String): Uri? = Uri.parse(assetName)

    /** Reads the rendering metadata for the sku from the bundled assets file */
    override fun getMetaData(skuId: String, url: String?): SkuRenderingInfo?
    {
        // The buffer is sized from available() and filled by a single read. It is decoded as UTF-8
        // and passed to fromJson with the sku id. use closes the stream even when parsing throws.
        context.assets.open(metadataFile).use {
            val length  = it.available()
            val buffer = ByteArray(length)
            it.read(buffer)
            val file_content = String (buffer, StandardCharsets.UTF_8)
            return SkuRenderingInfo.fromJson(file_content, skuId);
        }
    }

    override fun has3DAssets(sku: SKUInfo): Boolean
    {
        // Unlike is3DReady, an exception from reading or parsing reaches the caller here.
        return getMetaData(sku._id, "") != null
    }

    override fun is3DReady(skuId: String, url: String?, orientation: String?): Boolean
    {
        // Below API 24 the result is false without touching the file.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return false

        val metaData: SkuRenderingInfo?
        try
        {
            metaData = getMetaData(skuId, "")
        }
        catch (ex: Exception)
        {
            return false
        }

        metaData ?: return false
        // A null orientation means ready if any of the three models qualifies; an unrecognised
        // orientation string yields a null model and so false.
        return if (orientation == null)
            is3DReady(metaData)
        else
        {
            val model = when (orientation) {
                "landscape" -> metaData.landscape
                "portrait" -> metaData.portrait
                "square" -> metaData.square
                else -> null
            }
            isModelAvailableAndSupported(model)
        }
    }

    private fun is3DReady(smd:SkuRenderingInfo):Boolean
    {
        val landscape = smd.landscape
        val portrait = smd.portrait
        val square = smd.square

        return isModelAvailableAndSupported(landscape)
                || isModelAvailableAndSupported(portrait) ||
                isModelAvailableAndSupported(square)
    }

    private fun isModelAvailableAndSupported(model: ModelRenderingInfo?): Boolean
    {
        // The environment passed to the availability helper comes from a stored setting: "prod"
        // when the production API is selected, otherwise "stg".
        val env = if (CommonSettingsPreferences.isUsingBranetecAPI_Production(context))
            "prod"
        else
            "stg"

        return model != null && ProductAvailabilityHelper.isAvailableForStatusAndVersion(context, env, model.availability, model.version)
    }



}

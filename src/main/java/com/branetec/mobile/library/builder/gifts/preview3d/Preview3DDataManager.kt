/*
 * Caches 3D preview files for a SKU and reports whether a model can be shown. A metadata JSON is
 * downloaded first and parsed into SkuRenderingInfo, which has landscape, portrait and square
 * entries. Model and texture files are fetched from the directory that holds the metadata, so
 * downloadRenderingAssetsForSku must finish the metadata step before downloadModelData can read
 * it. All downloads go through the synchronized downloadFile, which writes into CFileCache and
 * skips files already cached.
 */
package com.branetec.mobile.library.builder.gifts.preview3d

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.checkout.util.CFileCache
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeObserver
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.nio.charset.StandardCharsets

class Preview3DDataManager(val context: Context) : I3DDataManager {
    /**
     * A null entry gives false; otherwise the availability and version checks use "prod" or "stg",
     * following the production API setting.
     */
    private fun isModelAvailableAndSupported(modelRenderingInfo: ModelRenderingInfo?): Boolean {
        val environment = if (CommonSettingsPreferences.isUsingBranetecAPI_Production(context)) {
            "prod"
        } else {
            "stg"
        }
        return modelRenderingInfo?.let {
            ProductAvailabilityHelper.isAvailableForStatusAndVersion(
                context,
                environment,
                it.availability,
                it.version
            )
        } ?: false
    }

    override fun has3DAssets(sku: SKUInfo) =
        !TextUtils.isEmpty(sku.attributes?.android3dModel)

    /**
     * Returns false below Android N, for an empty URL, for unreadable or missing cached metadata,
     * and for any orientation string other than the three known ones.
     */
    override fun is3DReady(skuId: String, url: String?, orientation: String?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false
        }

        if (url.isNullOrEmpty()) return false

        val metaData = try {
            getMetaData(skuId, url)
        } catch (_: Exception) {
            //general failure stops the flow
            return false
        } ?: return false

        return when (orientation) {
            // With no orientation given, any one supported orientation is enough.
            null -> is3DReady(metaData)
            "square" -> isModelAvailableAndSupported(metaData.square)
            "portrait" -> isModelAvailableAndSupported(metaData.portrait)
            "landscape" -> isModelAvailableAndSupported(metaData.landscape)
            else -> false
        }
    }

    private fun is3DReady(renderingInfo: SkuRenderingInfo): Boolean {
        return isModelAvailableAndSupported(renderingInfo.landscape) ||
                isModelAvailableAndSupported(renderingInfo.portrait) ||
                isModelAvailableAndSupported(renderingInfo.square)
    }

    /**
     * Reads only the local cache and never downloads; yields null when the cache gives no file or
     * the file does not exist yet.
     */
    override fun getMetaData(skuId: String, url: String?) =
        CFileCache.getFile(context, url)?.let {
            if (it.exists()) {
                FileInputStream(it).use { inputs ->
                    val buffer = ByteArray(inputs.available())
                    inputs.read(buffer)
                    return@use SkuRenderingInfo.fromJson(
                        String(buffer, StandardCharsets.UTF_8),
                        skuId
                    )
                }
            } else {
                return@let null
            }
        }

    override fun getAssetUri(url: String?, assetName: String): Uri? {
        if (TextUtils.isEmpty(url)) return null
        // assets live next to the metadata file
        return Uri.fromFile(url?.let {
            CFileCache.getFile(context, it.substring(0, it.lastIndexOf("/") + 1) + assetName)
        })
    }

    /**
     * A null URL completes at once without touching the cache.
     */
    override fun downloadRenderingMetadataOnly(url: String?) =
        url?.let { Completable.fromAction { downloadFile(it) } } ?: Completable.complete()

    /**
     * Sequenced with andThen because downloadModelData parses the metadata file this first step
     * stores.
     */
    override fun downloadRenderingAssetsForSku(skuId: String, url: String) =
        Completable.fromAction { downloadFile(url) }
            .andThen(downloadModelData(skuId, url))

    /**
     * Synchronized on this instance, so the merged model and texture downloads write one file at a
     * time.
     */
    @Synchronized
    private fun downloadFile(url: String) {
        var outputStream: FileOutputStream? = null
        var inputStream: InputStream? = null
        try {
            val cacheFile = CFileCache.getFile(context, url)
                ?: throw Exception("Unable to get cache file for: $url")
            // An existing cache file counts as complete, which is why the catch block deletes
            // partial files.
            if (cacheFile.exists()) return

            outputStream = FileOutputStream(cacheFile)
            val downloadUrl = URL(url).apply {
                openConnection().connect()
            }
            inputStream = BufferedInputStream(downloadUrl.openStream())
            val buffer = ByteArray(1024)
            var length = inputStream.read(buffer)
            while (length != -1) {
                outputStream.write(buffer, 0, length)
                length = inputStream.read(buffer)
            }
            outputStream.flush()
        } catch (e: Throwable) {
            // Removing the half-written file lets a later call download it again instead of
            // skipping it.
            CFileCache.getFile(context, url)?.let {
                if (it.exists()) it.delete()
            }
            throw e
        } finally {
            try {
                outputStream?.close()
            } catch (_: Throwable) {
            }
            try {
                inputStream?.close()
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * If no metadata can be parsed the Maybe completes empty and flatMapCompletable finishes
     * without downloading anything; a parse error reaches the subscriber through onError.
     */
    private fun downloadModelData(skuId: String, url: String): Completable =
        object : Maybe<SkuRenderingInfo>() {
            override fun subscribeActual(observer: MaybeObserver<in SkuRenderingInfo>) {
                try {
                    getMetaData(skuId, url)?.let { observer.onSuccess(it) }
                        ?: observer.onComplete()
                } catch (e: Throwable) {
                    observer.onError(e)
                }
            }
        }.flatMapCompletable {
            val modelBaseUrl = url.run {
                substring(0, lastIndexOf("/") + 1)
            }

            // Six independent jobs (model and textures for each orientation) are merged, so the
            // result completes only after all succeed and errors if any fails.
            downloadModelFile(it.landscape, modelBaseUrl)
                .mergeWith(downloadModelFile(it.portrait, modelBaseUrl))
                .mergeWith(downloadModelFile(it.square, modelBaseUrl))
                .mergeWith(downloadTextureData(it.landscape, modelBaseUrl))
                .mergeWith(downloadTextureData(it.portrait, modelBaseUrl))
                .mergeWith(downloadTextureData(it.square, modelBaseUrl))
        }

    internal fun downloadModelFile(
        modelRenderingInfo: ModelRenderingInfo?,
        baseUrl: String
    ): Completable {
        // A missing entry or an empty model name is treated as nothing to download.
        return if (modelRenderingInfo == null || TextUtils.isEmpty(modelRenderingInfo.model)) {
            Completable.complete()
        } else {
            Completable.fromAction {
                downloadFile(baseUrl + modelRenderingInfo.model)
            }
        }
    }

    internal fun downloadTextureData(
        modelRenderingInfo: ModelRenderingInfo?,
        baseUrl: String
    ): Completable {
        // An exception from downloadFile inside create is passed to onError by RxJava, so one
        // failed texture stops the remaining ones.
        return Completable.create {
            modelRenderingInfo?.getMaterials()
                ?.forEach { material ->
                    if (!TextUtils.isEmpty(material.texture)) {
                        downloadFile(baseUrl + material.texture)
                    }
                }
            it.onComplete()
        }
    }
}

/*
 * Caches 3D preview assets for SKUs and reports whether a cached model can be shown. A metadata
 * file is downloaded first into the file cache, keyed by its URL. Its JSON is then read back as
 * SkuRenderingInfo, and the landscape, portrait and square models and their material textures are
 * fetched relative to the metadata URL's directory. Readiness checks read only the cached
 * metadata, so they return false until it has been downloaded. Every download goes through the
 * synchronized downloadFile, which skips files already cached.
 */
package com.branetec.mobile.builder.gifts.preview3d

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.checkout.util.CFileCache
import com.branetec.mobile.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.commons.Util.ProductAvailabilityHelper
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeObserver
import org.json.JSONException
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.nio.charset.StandardCharsets

class Preview3DDataManager (val context: Context) : I3DDataManager {
    /** Downloads the given URL into the file cache unless it is already cached.
     * A partially written file is deleted when the download fails.
     */
    @Synchronized
    @Throws(Exception::class)
    fun downloadFile(urlString: String) {
        var outfile: OutputStream? = null
        var inStream: InputStream? = null
        try {
            val cachedFile = CFileCache.getFile(context, urlString)
                ?: throw Exception("Unable to get cache file for: $urlString")
            //don't delete existing cached model
            with(cachedFile){
                // An existing file is kept as is, so a changed remote file is not fetched again
                // while the cached copy exists.
                if (exists()) {
                    return
                } else {
                    outfile = FileOutputStream(cachedFile)
                    val url = URL(urlString)

                    val connection = url.openConnection()
                    connection.connect()

                    val data = ByteArray(1024)
                    inStream = BufferedInputStream(url.openStream())

                    var count = inStream?.read(data)
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while (count != -1) {
                        outfile?.write(data, 0, count!!)
                        count = inStream?.read(data)
                    }
                    outfile?.flush()

                }
            }

        } catch (ex: Throwable) {
            //delete the partially written file
            val file = CFileCache.getFile(context, urlString)
            if (file != null && file.exists()) {
                file.delete()
            }
            throw ex
        } finally {
            try {
                outfile?.close()
                outfile = null
            } catch (t: Throwable) {
            }
            try {
                inStream?.close()
                inStream = null
            } catch (t: Throwable) {
            }
        }
    }

    private fun downloadModelData(skuId: String, url: String): Completable {
        // Emits nothing when the metadata is not cached, so flatMapCompletable then completes
        // without downloading anything.
        return object : Maybe<SkuRenderingInfo>() {
            override fun subscribeActual(observer: MaybeObserver<in SkuRenderingInfo>) {
                try {
                    val modelRenderingInfo = getMetaData(skuId, url)
                    if(modelRenderingInfo!=null) {
                        observer.onSuccess(modelRenderingInfo)
                    }else{
                        observer.onComplete()
                    }
                }catch(ex:Throwable){
                    observer.onError(ex)
                }
            }
        }.flatMapCompletable {
            var baseUrl = url
            // Keeps everything up to and including the last slash, e.g. "a/b/meta.json" becomes
            // "a/b/", so asset names in the metadata resolve beside it.
            baseUrl =
                baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1)

            // All six downloads are merged; any failure fails the whole Completable, and
            // downloadFile's lock lets only one file be written at a time.
            downloadModelFile(it.landscape, baseUrl)
                .mergeWith(downloadModelFile(it.portrait, baseUrl))
                .mergeWith(downloadModelFile(it.square, baseUrl))
                .mergeWith(downloadTextureData(it.landscape, baseUrl))
                .mergeWith(downloadTextureData(it.portrait, baseUrl))
                .mergeWith(downloadTextureData(it.square, baseUrl))
        }
    }

    private fun downloadModelFile(
        modelRenderingInfo: ModelRenderingInfo?,
        baseUrl: String
    ): Completable {
        // A missing orientation or empty model name is treated as nothing to download rather than
        // an error.
        return if (modelRenderingInfo == null || TextUtils.isEmpty(modelRenderingInfo.model)) {
            Completable.complete()
        } else {
            Completable.fromAction {
                downloadFile(
                    baseUrl + modelRenderingInfo.model
                )
            }
        }
    }

    private fun downloadTextureData(
        modelRenderingInfo: ModelRenderingInfo?,
        baseUrl: String
    ): Completable {
        // Texture downloads run in order inside one emitter; an exception from downloadFile ends
        // the loop and fails this Completable.
        return Completable.create { e ->
            if (modelRenderingInfo != null) {
                val materials = modelRenderingInfo.materials
                if (materials != null) {
                    for (material in materials) {
                        if (!TextUtils.isEmpty(material.texture)) {
                            downloadFile(baseUrl + material.texture)
                        }
                    }
                }
            }
            e.onComplete()
        }
    }

    private fun isModelAvailableAndSupported(info: ModelRenderingInfo?): Boolean {
        // The availability check is made against the production or staging environment, chosen by
        // the current API setting.
        val userPref =
            if (CommonSettingsPreferences.isUsingBranetecAPI_Production(context)) "prod" else "stg"
        return info != null && ProductAvailabilityHelper.isAvailableForStatusAndVersion(
            context, userPref,
            info!!.availability, info!!.version
        )
    }

    override fun downloadRenderingAssetsForSku(skuId: String, url: String): Completable {
        // The metadata must be cached before downloadModelData runs, because that step reads it
        // back from the cache through getMetaData.
        return Completable.fromAction { downloadFile(url) }
            .andThen(downloadModelData(skuId, url))
    }

    override fun downloadRenderingMetadataOnly(url: String?): Completable {
        return if (url != null) {
            Completable.fromAction { downloadFile(url) }
        } else Completable.complete()
    }

    override fun getAssetUri(url: String?, assetName: String): Uri? {
        if (TextUtils.isEmpty(url)) {
           return null
        }
        var baseUrl = url
        baseUrl = baseUrl!!.substring(0, baseUrl.lastIndexOf("/") + 1)
        // Uses the same directory rule as downloadModelData, so assetName must match a name listed
        // in the metadata.
        val assetFile: File? = CFileCache.getFile(context, baseUrl + assetName)
        return Uri.fromFile(assetFile)
    }

    @Throws(IOException::class, JSONException::class)
    override fun getMetaData(skuId: String, url: String?): SkuRenderingInfo? {
        // Returns null when the URL has no cached file; callers treat that as "not downloaded
        // yet".
        val file = CFileCache.getFile(context, url)
        if (file != null && file.exists()) {
            FileInputStream(file).use { `is` ->
                val size = `is`.available()
                val buffer = ByteArray(size)
                `is`.read(buffer)
                // The bytes are decoded as UTF-8, and skuId is passed to SkuRenderingInfo.fromJson
                // along with the JSON text.
                return SkuRenderingInfo.fromJson(String(buffer, StandardCharsets.UTF_8), skuId)
            }
        }
        return null
    }

    override fun has3DAssets(sku: SKUInfo): Boolean {
        // Only checks that the attribute is set; it does not look at the cache or at availability.
        return if (sku.attributes != null && !TextUtils.isEmpty(sku.attributes.android3dModel)) {
            // 3D products have an android3dModel attribute
            // assume it has attributes if String is not empty
            true
        } else {
            false
        }
    }

    override fun is3DReady(skuId: String, url: String?, orientation: String?): Boolean {
        var modelRenderingInfo: ModelRenderingInfo? = null
        // Devices below Android N are always reported as not ready.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false
        }
        if (TextUtils.isEmpty(url)) {
            return false
        }
        // A read or parse error is reported as not ready instead of being thrown.
        val metaData: SkuRenderingInfo = (try {
            url?.let { getMetaData(skuId, it) }
        } catch (e: Exception) {
            return false
        }) ?: return false
        // With no orientation, any one usable orientation is enough. An unrecognized orientation
        // string leaves the model null, which gives false.
        if (orientation == null) {
            return is3DReady(metaData)
        } else when (orientation) {
            "portrait" -> modelRenderingInfo = metaData!!.portrait
            "square" -> modelRenderingInfo = metaData!!.square
            "landscape" -> modelRenderingInfo = metaData!!.landscape
        }
        return isModelAvailableAndSupported(modelRenderingInfo)
    }

    private fun is3DReady(info: SkuRenderingInfo): Boolean {
        val landscapeModelInfo = info.landscape
        val portraitModelInfo = info.portrait
        val squareModelInfo = info.square
        // Short-circuits, so later orientations are checked only when earlier ones are unusable.
        return isModelAvailableAndSupported(landscapeModelInfo) || isModelAvailableAndSupported(
            portraitModelInfo
        ) ||
                isModelAvailableAndSupported(squareModelInfo)
    }

}

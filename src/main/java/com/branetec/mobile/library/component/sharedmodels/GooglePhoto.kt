/*
 * Adapts a photo that Gson reads from JSON into the shared Photo model and tags it with the GOOGLE
 * source type. The "mediaMetadata" key fills the metadata field. Sized URLs are built by appending
 * width and height suffixes to the inherited remoteUri, using dimensions parsed from the metadata
 * strings.
 */
package com.branetec.mobile.library.component.sharedmodels

import android.net.Uri

import com.google.gson.annotations.SerializedName
import com.branetec.mobile.library.builder.common.Photo
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager

class GooglePhoto(
    @field:SerializedName("mediaMetadata") var metadata: GooglePhotoMetadata?
) : Photo() {

    override fun getUri(): Uri {
        // With width "640" and height "480" the result is remoteUri followed by "=w640-h480".
        // Missing dimensions give "=w0-h0".
        return Uri.parse(remoteUri.toString() + "=w" + getWidth() + "-h" + getHeight())
    }

    override fun getPreviewUri(): Uri {
        return remoteUri
    }

    override fun getSourceTypeTag(): CAssetManager.AssetSourceType {
        return CAssetManager.AssetSourceType.GOOGLE
    }

    override fun getIsFriendsPhoto(): Boolean {
        return false
    }

    override fun getWidth(): Int {
        var width = 0;

        // A null metadata, a null width or a non-numeric string all yield 0. "1024" yields 1024.
        metadata?.let {
            val wd = it.width ?: ""
            width = wd.toIntOrNull() ?: 0
        }

        return width
    }

    override fun getHeight(): Int {
        var height = 0;

        metadata?.let {
            val hd = it.height ?: ""
            height = hd.toIntOrNull() ?: 0
        }

        return height
    }

    override fun getThumbnailRemoteUri(): Uri {
        return remoteUri
    }

    override fun getSizedThumbnailUri(thumbnailHeight: Int): Uri {
        // Builds a square size: a thumbnailHeight of 200 appends "=w200-h200-c".
        return Uri.parse(remoteUri.toString() + "=w" + thumbnailHeight + "-h" + thumbnailHeight + "-c")
    }

    override fun getGalleryPreviewResUri(): String {
        return remoteUri.toString()
    }
}

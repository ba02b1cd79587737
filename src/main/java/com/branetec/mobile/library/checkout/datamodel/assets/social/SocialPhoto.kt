/*
 * Holds one photo asset's metadata as Gson parses it. SocialAlbum uses this type for firstAssetId.
 */
package com.branetec.mobile.library.checkout.datamodel.assets.social

import com.google.gson.annotations.SerializedName

data class SocialPhoto(
    @SerializedName("height")
    val height: Int?,
    @SerializedName("width")
    val width: Int?,
    @SerializedName("size")
    val size: Long?,
    @SerializedName("assetId")
    val assetId: Long?,
    @SerializedName("ownerId")
    val ownerId: Long?,
    @SerializedName("assetType")
    val assetType: String?,
    @SerializedName("thumbnailEncryption")
    val thumbnailEncryption: String?,
    @SerializedName("caption")
    val caption: String?
)

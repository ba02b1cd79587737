/*
 * Holds one social album as Gson parses it from JSON. Each @SerializedName key is spelled the same
 * as its property. The album nests an OwnerInfo, a SocialPhoto under firstAssetId and a list of
 * SocialComment under comments.
 */
package com.branetec.mobile.library.checkout.datamodel.assets.social

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and has no default. A key missing from the payload leaves that
 * property null, so callers must check even id, version and the counts before use.
 */
data class SocialAlbum(
    @SerializedName("friendsCount")
    val friendsCount: Int?,
    @SerializedName("likesCount")
    val likesCount: Int?,
    @SerializedName("ownerAccountId")
    val ownerAccountId: Long?,
    @SerializedName("edit")
    val edit: List<String>?,
    @SerializedName("commentsCount")
    val commentsCount: Int?,
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("dataCenter")
    val dataCenter: String?,
    @SerializedName("collaborate")
    val collaborate: List<String>?,
    @SerializedName("ownerInfo")
    val ownerInfo: OwnerInfo?,
    @SerializedName("version")
    val version: Int?,
    @SerializedName("id")
    val id: Long?,
    @SerializedName("firstAssetId")
    val firstAssetId: SocialPhoto?,
    @SerializedName("likes")
    val likes: List<String>?,
    @SerializedName("createDate")
    val createDate: Long?,
    @SerializedName("markedForDelete")
    val markedForDelete: Boolean?,
    @SerializedName("comments")
    val comments: List<SocialComment>?
)

/*
 * Holds one social photo post as Gson maps it from JSON: owner details, counts, caption, create
 * and update values, like and comment lists, user and system tags, and the SocialPhoto entries it
 * groups. Note that firstAssetId and assetIdList carry SocialPhoto objects, not plain ids.
 */
package com.branetec.mobile.checkout.datamodel.assets.social

import com.google.gson.annotations.SerializedName

data class SocialPhotoEntity(
    @field:SerializedName("friendsCount") val friendsCount: Int?,
    @field:SerializedName("likesCount") val likesCount: Int?,
    @field:SerializedName("ownerAccountId") val ownerAccountId: Long?,
    @field:SerializedName("edit") val edit: List<String>?,
    @field:SerializedName("commentsCount") val commentsCount: Int?,
    @field:SerializedName("caption") val caption: String?,
    @field:SerializedName("dataCenter") val dataCenter: String?,
    @field:SerializedName("collaborate") val collaborate: List<String>?,
    @field:SerializedName("ownerInfo") val ownerInfo: OwnerInfo?,
    @field:SerializedName("version") val version: Int?,
    @field:SerializedName("id") val id: Long?,
    @field:SerializedName("firstAssetId") val firstAssetId: SocialPhoto?,
    @field:SerializedName("assetIdList") val assetIdList: List<SocialPhoto>?,
    @field:SerializedName("likes") val likes: List<String>?,
    @field:SerializedName("createDate") val createDate: Long?,
    @field:SerializedName("markedForDelete") val markedForDelete: Boolean?,
    @field:SerializedName("comments") val comments: List<String>?,
    @field:SerializedName("popularity") val popularity: Int?,
    @field:SerializedName("updateDate") val updateDate: Long?,
    @field:SerializedName("userTags") val userTags: List<Tag>?,
    @field:SerializedName("entityType") val entityType: String?,
    @field:SerializedName("systemTags") val systemTags: List<Tag>?,
    @field:SerializedName("status") val status: String?)

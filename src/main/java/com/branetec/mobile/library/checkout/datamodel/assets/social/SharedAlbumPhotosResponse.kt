package com.branetec.mobile.library.checkout.datamodel.assets.social

import com.google.gson.annotations.SerializedName

/**
 * Stores the results from a call to get a shared album's photos.
 */
data class SharedAlbumPhotosResponse(
    @SerializedName("entities")
    val entities: List<SocialPhotoEntity>?,
    @SerializedName("results")
    val results: List<String>?,
    @SerializedName("errorId")
    val errorId: String?,
    @SerializedName("resultCount")
    val resultCount: Int?,
    @SerializedName("errors")
    val errors: List<String>?,
    @SerializedName("totalEntitiesCount")
    val totalEntitiesCount: Int?
)

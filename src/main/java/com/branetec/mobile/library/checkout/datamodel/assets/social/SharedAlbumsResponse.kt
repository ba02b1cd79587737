package com.branetec.mobile.library.checkout.datamodel.assets.social

import com.google.gson.annotations.SerializedName

/**
 * Stores the results from a call to get shared albums.
 */
data class SharedAlbumsResponse(
    @SerializedName("entities")
    val albums: List<SocialAlbum>?,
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

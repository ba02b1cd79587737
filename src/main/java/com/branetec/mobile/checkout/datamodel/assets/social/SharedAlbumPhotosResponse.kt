package com.branetec.mobile.checkout.datamodel.assets.social

import com.google.gson.annotations.SerializedName

/**
 * POJO class generated to wrap during deserialization of the get photos response.
 *
 * @param entities    photos
 * @param results     result set
 * @param errorId     error identifier
 * @param resultCount count of results
 * @param errors      errors, if any
 * @param totalEntitiesCount total number of photos that can be fetched in this call
 */
data class SharedAlbumPhotosResponse(
    @SerializedName("entities") val entities: List<SocialPhotoEntity>?,
    @SerializedName("results") val results: List<String>?,
    @SerializedName("errorId") val errorId: String?,
    @SerializedName("resultCount") val resultCount: Int?,
    @SerializedName("errors") val errors: List<String>?,
    @SerializedName("totalEntitiesCount") val totalEntitiesCount: Int?
) {

    /**
     * Lists every property in declaration order. A null field prints as "null" through string
     * concatenation, and list contents rely on each element's own toString, so SocialPhotoEntity
     * decides how photos appear.
     */
    override fun toString(): String {
		return ("SharedAlbumPhotosResponse(entities="
                + entities + ", results=" + results + ", errorId=" + errorId + ", resultCount=" + resultCount
                + ", errors=" + errors + ", totalEntitiesCount=" + totalEntitiesCount + ")")
    }
}

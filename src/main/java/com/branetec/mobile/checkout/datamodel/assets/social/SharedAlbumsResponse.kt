package com.branetec.mobile.checkout.datamodel.assets.social

import com.google.gson.annotations.SerializedName

/**
 * POJO class generated to wrap during deserialization of the get albums response.
 *  [.albums] albums
 *  [.results] result set
 *  [.errorId] error identifier
 *  [.resultCount] count of results
 *  [.errors] errors, if any
 *  [.totalEntitiesCount] total number of albums that can be fetched in this call
 */

data class SharedAlbumsResponse(
    @SerializedName("entities") val albums: List<SocialAlbum>?,
    @SerializedName("results") val results: List<String>?,
    @SerializedName("errorId") val errorId: String?,
    @SerializedName("resultCount") val resultCount: Int?,
    @SerializedName("errors") val errors: List<String>?,
    @SerializedName("totalEntitiesCount") val totalEntitiesCount: Int?
 ) {
    /**
     * Labels the list "albums", the property name, not "entities", its JSON key, so logged output
     * differs from the wire field. Null fields print as "null", and list contents depend on
     * SocialAlbum's toString.
     */
    override fun toString(): String {
		return ("SharedAlbumsResponse(albums=" + this.albums + ", results=" + this.results
				+ ", errorId=" + this.errorId + ", resultCount=" + this.resultCount + ", errors=" + this.errors
				+ ", totalEntitiesCount=" + this.totalEntitiesCount + ")")
    }
}

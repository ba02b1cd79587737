/*
 * Holds one comment from SocialAlbum.comments, with Gson matching JSON keys to property names.
 */
package com.branetec.mobile.library.checkout.datamodel.assets.social

data class SocialComment (
    val commentId: Long?,
    val comment: String?,
    val ownerId: Long?
)

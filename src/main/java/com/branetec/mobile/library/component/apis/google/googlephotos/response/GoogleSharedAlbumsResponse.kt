/*
 * Holds one page of shared albums, parsed from the sharedAlbums JSON key.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos.response

import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum

data class GoogleSharedAlbumsResponse(
    var sharedAlbums: List<PhotoAlbum>?
) : GoogleResponse(null)

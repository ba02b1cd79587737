/*
 * Holds one page of albums, parsed from the albums JSON key.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos.response

import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum

data class GoogleAlbumsResponse(
    var albums: List<PhotoAlbum>?
) : GoogleResponse(null)

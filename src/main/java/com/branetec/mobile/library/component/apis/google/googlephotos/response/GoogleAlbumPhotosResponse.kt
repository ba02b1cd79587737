/*
 * Holds one page of album photos, parsed from the mediaItems JSON key.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos.response

import com.google.gson.annotations.SerializedName
import com.branetec.mobile.library.component.sharedmodels.GooglePhoto

/**
 * Page token starts null.
 */
data class GoogleAlbumPhotosResponse(
    @SerializedName("mediaItems")
    var photos: MutableList<GooglePhoto>?
) : GoogleResponse(null)

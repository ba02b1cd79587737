/*
 * Holds the per-item results of a batch media item request, parsed from the JSON key
 * mediaItemResults.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos.response

import com.google.gson.annotations.SerializedName
import com.branetec.mobile.library.component.sharedmodels.GoogleMediaItem

data class GoogleBatchMediaItemsResponse(
    @SerializedName("mediaItemResults")
    var photos: MutableList<GoogleMediaItem>
) : GoogleResponse(null)

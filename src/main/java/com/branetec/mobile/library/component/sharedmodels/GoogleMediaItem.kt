/*
 * Gson wrapper that maps the JSON "mediaItem" object to a GooglePhoto.
 */
package com.branetec.mobile.library.component.sharedmodels

import com.google.gson.annotations.SerializedName

data class GoogleMediaItem(

    @SerializedName("mediaItem")
    var photo: GooglePhoto
)

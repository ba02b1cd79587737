/*
 * Wraps a single photo, parsed from the photo JSON key.
 */
package com.branetec.mobile.library.component.apis.google.googlephotos.response

import com.branetec.mobile.library.component.sharedmodels.GooglePhoto

data class GoogleMediaItemResponse(
    var photo: GooglePhoto
) : GoogleResponse(null)

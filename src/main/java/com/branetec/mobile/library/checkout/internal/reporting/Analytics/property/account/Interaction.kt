/*
 * Describes a user action by where it happened, its kind and what it was, as strings.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class Interaction {

    @SerializedName("description")
    var description: String? = null

    @SerializedName("location")
    var location: String? = null

    @SerializedName("type")
    var type: String? = null
}

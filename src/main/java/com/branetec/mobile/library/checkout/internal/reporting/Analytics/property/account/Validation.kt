/*
 * One check on a field: its name, its outcome value and an attempt number, all as strings.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class Validation {
    @SerializedName("attemptNumber")
    var attemptNumber: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("value")
    var value: String? = null
}

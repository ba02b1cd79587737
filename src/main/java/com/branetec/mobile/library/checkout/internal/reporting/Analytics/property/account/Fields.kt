/*
 * Describes one form field by name plus the validation checks reported for it.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class Fields {

    @SerializedName("name")
    var name: String? = null

    @SerializedName("validation")
    var validation: List<Validation>? = null

}

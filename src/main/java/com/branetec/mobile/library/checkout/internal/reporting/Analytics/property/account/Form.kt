/*
 * Names a form and lists the fields whose validation results an event reports.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class Form {

    @SerializedName("fields")
    var fields: List<Fields>? = null

    @SerializedName("name")
    var name: String? = null
}

/*
 * Top of the user branch, holding an optional Profile.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class User {

    @SerializedName("profile")
    var profile: Profile? = null

}

/*
 * Wraps ProfileInfo under a "profile" key in the user hierarchy.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class Profile {

    @SerializedName("profileInfo")
    var profileInfo: ProfileInfo? = null

}

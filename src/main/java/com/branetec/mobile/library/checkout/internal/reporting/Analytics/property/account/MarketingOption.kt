/*
 * Builds a "marketingOptIn" event with a user profile marked logged in (YES) and userType LTE. The
 * remaining ProfileInfo fields stay null.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class MarketingOption : AccountProperty("marketingOptIn") {

    @SerializedName("user")
    var user: User

    init {
        user = User().apply {
            profile = Profile().apply {
                profileInfo = ProfileInfo().apply {
                    loginState = yes
                    userType = lte
                }
            }
        }
    }
}

/*
 * Builds a "loginSuccess" event whose user profile records loginState YES. The other ProfileInfo
 * fields stay null.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class LoginSuccess : AccountProperty("loginSuccess") {

    @SerializedName("user")
    var user: User

    init {
        user = User().apply {
            profile = Profile().apply {
                profileInfo = ProfileInfo().apply {
                    loginState = yes
                }
            }
        }
    }
}

/*
 * Builds a "registrationSuccess" event with a logged-in LTE user and the registration form's
 * password field under a passwordStrength check.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class RegistrationSuccess : AccountProperty("registrationSuccess") {

    @SerializedName("user")
    var user: User

    @SerializedName("form")
    var form: Form

    /**
     * The form matches RegistrationError's. Only the profile differs, with loginState YES and
     * userType LTE instead of NO and an unknown purchase class.
     */
    init {
        user = User().apply {
            profile = Profile().apply {
                profileInfo = ProfileInfo().apply {
                    loginState = yes
                    userType = lte
                }
            }
        }
        form = Form().apply {
            name = registration
            fields = listOf(Fields().apply {
                name = password
                validation = listOf(Validation().apply { name = passwordStrength })
            })
        }
    }
}

/*
 * Builds a "registrationError" event. It pairs a logged-out user (loginState NO, purchase class
 * unknown) with the registration form's password field under a passwordStrength check.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class RegistrationError : AccountProperty("registrationError") {

    @SerializedName("user")
    var user: User

    @SerializedName("form")
    var form: Form

    init {
        user = User().apply {
            profile = Profile().apply {
                profileInfo = ProfileInfo().apply {
                    loginState = no
                    userPurchaseClass = unknown
                }
            }
        }
        form = Form().apply {
            name = registration
            fields = listOf(Fields().apply {
                name = password
                // Only the check's name is set, so value and attemptNumber stay null.
                validation = listOf(Validation().apply { name = passwordStrength })
            })
        }
    }
}

/*
 * Builds a "loginError" event whose login form reports the password field failing a
 * passwordAccuracy check with value incorrectPassword.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class LoginError : AccountProperty("loginError"){

    @SerializedName("form")
    var form: Form = Form()

    /**
     * form already holds a Form here, because its initializer runs before this block.
     */
    init {
        var validation = Validation()
        validation.name = passwordAccuracy
        validation.value = incorrectPassword

        form.name = login
        form.fields = listOf(
            Fields().apply {
                name = password
                this.validation = listOf(validation)
            }
        )
    }
}

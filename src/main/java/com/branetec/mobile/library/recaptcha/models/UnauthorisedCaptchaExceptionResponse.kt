/*
 * Gson fills the error property from the JSON key "Error" when it deserialises this response.
 */
package com.branetec.mobile.library.recaptcha.models

import com.google.gson.annotations.SerializedName

data class UnauthorisedCaptchaExceptionResponse(
    @SerializedName("Error")
    val error: Error
)

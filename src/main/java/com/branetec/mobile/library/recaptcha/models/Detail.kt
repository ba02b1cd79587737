/*
 * Gson model for one entry in an error's details list; LowScoreRecaptchaException reads only the
 * first entry.
 */
package com.branetec.mobile.library.recaptcha.models

import com.google.gson.annotations.SerializedName

data class Detail(
    @SerializedName("assessmentId") val assessmentId: String,
    @SerializedName("captchaImage") val captchaImage: String,
    @SerializedName("description") val description: String,
    @SerializedName("errorCode") val errorCode: String,
    @SerializedName("lowScoreTokenId") val lowScoreTokenId: String
)

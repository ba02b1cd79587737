/*
 * Gson model of an error object; its details and errorId feed LowScoreRecaptchaException's
 * low-score info and error codes.
 */
package com.branetec.mobile.library.recaptcha.models

import com.google.gson.annotations.SerializedName

data class Error(
    @SerializedName("details") val details: List<Detail>,
    @SerializedName("errorId") val errorId: String,
    @SerializedName("httpstatusCode") val httpstatusCode: Int,
    @SerializedName("lang") val lang: String,
    @SerializedName("trackerId") val trackerId: String,
    @SerializedName("uri") val uri: String
)

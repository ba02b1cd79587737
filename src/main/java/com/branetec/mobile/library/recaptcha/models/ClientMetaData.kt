/*
 * Gson-mapped metadata whose seven optional string fields serialize under identical JSON names,
 * and Gson omits null fields by default.
 */
package com.branetec.mobile.library.recaptcha.models

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so Java callers can pass any leading subset of arguments.
 */
data class ClientMetaData @JvmOverloads constructor(
    @SerializedName("platformType") val platformType: String? = null,
    @SerializedName("captchaText") val captchaText: String? = null,
    @SerializedName("tokenId") val tokenId: String? = null,
    @SerializedName("assessmentId") val assessmentId: String? = null,
    @SerializedName("automationKey") val automationKey: String? = null,
    @SerializedName("recaptchaToken") val recaptchaToken: String? = null,
    @SerializedName("siteKey") val siteKey: String? = null
)

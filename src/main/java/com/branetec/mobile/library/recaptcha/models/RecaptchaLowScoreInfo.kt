/*
 * Immutable holder: token, assessment id and encoded image must all be given at construction.
 */
package com.branetec.mobile.library.recaptcha.models

data class RecaptchaLowScoreInfo(val tokenId: String, val assessmentId: String, val encodedCaptchaImageString: String)

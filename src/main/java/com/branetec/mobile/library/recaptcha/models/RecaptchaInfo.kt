/*
 * Mutable holder whose properties all have defaults, so it can be created blank and filled in
 * later.
 */
package com.branetec.mobile.library.recaptcha.models

data class RecaptchaInfo(
    var encodedCaptchaImageString: String = "",
    var tokenId: String = "",
    var assessmentId: String = "",
    var userVerificationText: String = "")

/*
 * Mutable holder of three request strings, each defaulting to empty.
 */
package com.branetec.mobile.library.recaptcha.models

data class RecaptchaAPIRequestInfo(
     var platformType: String = "",
     var recaptchaToken: String = "",
     var siteKey: String = ""
) {
}

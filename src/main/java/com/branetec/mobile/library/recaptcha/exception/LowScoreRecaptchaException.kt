/*
 * Server OAuth error for a low reCAPTCHA score that keeps the parsed error body and exposes its
 * first detail's retry data, error code and error id. Both the init block and getErrorCode read
 * only details.firstOrNull(), so any later details are ignored.
 */
package com.branetec.mobile.library.recaptcha.exception

import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthErrorException
import com.branetec.mobile.library.checkout.internal.net.Response
import com.branetec.mobile.library.recaptcha.models.Detail
import com.branetec.mobile.library.recaptcha.models.RecaptchaLowScoreInfo
import com.branetec.mobile.library.recaptcha.models.UnauthorisedCaptchaExceptionResponse

class LowScoreRecaptchaException(
    msg: String?,
    requestUrl: String?,
    resp: Response?,
    private val unauthorisedCaptchaException: UnauthorisedCaptchaExceptionResponse
) : CServerOAuthErrorException(msg, requestUrl, resp) {

    /**
     * Stays null when the error has no details or the first detail lacks one of its three
     * fields; only the first detail is read.
     */
    var recaptchaLowScoreInfo: RecaptchaLowScoreInfo? = null
        private set

    init {
        val detail: Detail? = unauthorisedCaptchaException.error.details.firstOrNull()
        val lowScoreTokenId = detail?.lowScoreTokenId
        val assessmentId = detail?.assessmentId
        val captchaImage = detail?.captchaImage
        // All three values must be present, because Gson can leave non-null Kotlin properties null
        // when a JSON field is missing.
        if (lowScoreTokenId != null && assessmentId != null && captchaImage != null) {
            recaptchaLowScoreInfo = RecaptchaLowScoreInfo(
                lowScoreTokenId,
                assessmentId,
                captchaImage
            )
        }
    }


    /**
     * Returns the first detail's errorCode, or an empty string when the details list is empty or
     * the code is absent.
     */
    override fun getErrorCode(): String {
        val detail: Detail? = unauthorisedCaptchaException.error.details.firstOrNull()
        if (detail != null) {
            detail.errorCode?.let {
                return detail.errorCode
            }
        }
        return ""
    }

    override fun getErrorId(): String {
        return unauthorisedCaptchaException.error.errorId
    }
}

/*
 * Server OAuth error raised for an invalid reCAPTCHA text entry; it only forwards its message, URL
 * and response.
 */
package com.branetec.mobile.library.recaptcha.exception

import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthErrorException
import com.branetec.mobile.library.checkout.internal.net.Response

class InvalidRecaptchaTextException(
    msg: String?,
    requestUrl: String?,
    resp: Response?
) : CServerOAuthErrorException(msg, requestUrl, resp)

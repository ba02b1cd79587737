// Stand-in for the Google reCAPTCHA Enterprise SDK (com.google.android.recaptcha), which no
// registry serves: called members only. No challenge service is reached: a client is handed out,
// and every token request fails, so the app takes its "no token" path.
package com.google.android.recaptcha

import android.app.Application

object Recaptcha {
    suspend fun getClient(application: Application, siteKey: String, timeout: Long = 10000L): Result<RecaptchaClient> =
        Result.success(RecaptchaClient(siteKey))
}

class RecaptchaClient internal constructor(val siteKey: String) {
    suspend fun execute(action: RecaptchaAction, timeout: Long = 10000L): Result<String> =
        Result.failure(RecaptchaException("reCAPTCHA service is not available"))
}

class RecaptchaAction private constructor(val action: String) {
    companion object {
        @JvmField val LOGIN = RecaptchaAction("login")
        @JvmField val SIGNUP = RecaptchaAction("signup")
    }
}

class RecaptchaException(message: String) : Exception(message)

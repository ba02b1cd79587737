/*
 * Callback with one no-argument method, onComplete, that carries no result or error.
 */
package com.branetec.mobile.library.recaptcha.listeners

interface OnRecaptchaTokenFetchListener {
    fun onComplete()
}

package com.branetec.mobile.library.checkout.ui.utils

import java.util.regex.Pattern

/**
 * Helper class for email address validations
 */
class EmailAddressValidatorUtil {

    /**
     * The local part is dot-separated runs of word chars, '-' and '+', with no leading, trailing
     * or doubled dot. The top-level domain is 2–61 letters.
     */
    private val emailRegex = "([\\w\\-+]+(?:\\.[\\w\\-+]+)*@(?:[\\w-]+\\.)+[a-zA-Z]{2,61})"

    /**
     * Validates email address
     */
    fun isInvalid(email: String): Boolean {
        // Compiled on each call. matches() requires the whole string to fit, so surrounding spaces
        // fail.
        val pattern = Pattern.compile(emailRegex)
        return !pattern.matcher(email).matches()
    }

}

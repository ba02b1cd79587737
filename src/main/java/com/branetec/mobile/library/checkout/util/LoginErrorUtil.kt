/*
 * Classifies login failures by exception type and payload. It detects invalid credentials, reads a
 * locked-out account from a JSON error description, and uses the failed-attempt count to decide
 * which warning to show. Each method stands alone and takes the error as received.
 */
package com.branetec.mobile.library.checkout.util

import com.branetec.mobile.library.checkout.internal.exception.CInvalidLoginCredentialException
import com.branetec.mobile.library.checkout.internal.exception.CInvalidTokenException
import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthErrorException
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException
import com.branetec.mobile.library.commons.logging.Logger

import org.json.JSONException

class LoginErrorUtil {

    fun isInvalidLoginCredentials(error: Throwable?): Boolean {
        return error is CInvalidLoginCredentialException
    }

    fun isAccountLockedOut(error: Throwable): Boolean {
        var retVal = false
        try {
            // Only a CInvalidTokenException whose base JSON has an error_description containing
            // "user not active" counts as locked out; a JSONException while reading it is logged
            // and gives false.
            if (error is CInvalidTokenException && error.base != null && error.base.has("error_description")) {
                val errorDescription = error.base.getString("error_description")
                errorDescription?.run {
                    if (this.contains("user not active")) {
                        retVal = true
                    }
                }
            }
        } catch (e: JSONException) {
            Logger.e(e)
        }
        return retVal
    }

    /**
     * Eight or more failed attempts show the lockout message, so 8 returns true and 7 returns
     * false.
     */
    fun shouldShowAcctLockoutMsg(exception: CInvalidLoginCredentialException): Boolean {
        return exception.getAttempts() >= 8
    }

    /**
     * Any other error type gives 0.
     */
    fun getFailedLoginAttemptCount(error: Throwable): Int {
        var retVal = 0
        if (error is CInvalidLoginCredentialException) {
            retVal = error.getAttempts()
        }
        return retVal
    }

    /**
     * Four to seven attempts show the reset password message, so 3 shows neither message and 8
     * switches to the lockout one.
     */
    fun shouldShowResetPasswordMsg(exception: CInvalidLoginCredentialException): Boolean {
        return exception.getAttempts() in 4..7
    }

    /**
     * Takes errorId and errorCode from the three exception types that carry them; any other error
     * leaves both empty and returns false. Matching ignores case, so "userNotFound" also counts.
     */
    fun hasInvalidCredentials(error: Throwable): Boolean {
        var errorId = ""
        var errorCode = ""

        if (error is CInvalidLoginCredentialException) {
            errorId = error.errorId
            errorCode = error.errorCode
        } else if (error is CServerOAuthErrorException) {
            errorId = error.errorId
            errorCode = error.errorCode
        } else if (error is CServerRestErrorException) {
            errorId = error.errorId
            errorCode = error.errorCode
        }

        return errorId.equals("INVALID_EMAIL_ADDRESS", ignoreCase = true) ||
               errorCode.equals("UserNotFound", ignoreCase = true) ||
               errorCode.equals("invalid_login_credentials", ignoreCase = true)
    }
}

/*
 * Abstract base activity that runs one Google sign-in round trip. onCreate marks the window
 * secure, takes the client from getGoogleClientType, signs out, then launches the client's sign-in
 * intent with GOOGLE_SIGN_IN_REQUEST_CODE. The result comes back through onActivityResult and is
 * parsed. Success goes to handleSignInSuccess; failure goes to reportError and then
 * finishWithError. Subclasses decide what success returns and how errors are tracked.
 * finishWithError always ends with RESULT_CANCELED and adds GOOGLE_CANCEL_KEY when the message
 * looks like a cancellation.
 */
package com.branetec.mobile.library.component.apis.google

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.ConnectionCallbacks
import com.google.android.gms.common.api.internal.OnConnectionFailedListener
import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.logging.Logger

abstract class GoogleSignInActivity : Activity(), OnConnectionFailedListener,
    ConnectionCallbacks
{
    // Assigned in onCreate before sign-in starts; subclasses use it to revoke access.
    protected var _googleClient: GoogleSignInClient? = null

    abstract fun handleSignInSuccess(googleSignInResult: GoogleSignInResult)

    abstract fun getGoogleClientType(): GoogleSignInClient

    abstract fun reportError(errorLogMsg: String?)

    private fun handleGoogleSignInResult(data: Intent?)
    {
        try
        {
            // A null intent throws on the assertion and is handled by the catch below.
            val signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data!!)

            signInResult?.apply {
                if (isSuccess())
                    handleSignInSuccess(this)
                else
                {
                    // The status text is also passed to finishWithError, so a status containing
                    // "12501" gives a result marked with GOOGLE_CANCEL_KEY.
                    val errorMsg = String.format("Google rejected login. Error: %s", status.toString())
                    reportError(errorMsg)
                    finishWithError(status.toString())
                }
            }
        }
        catch(signInException: Exception)
        {
            // Every exception is reported and ends the flow; one without a message is logged by
            // its class name.
            (signInException.message ?: signInException.toString()).also {
                Logger.e(it)
                reportError(signInException.stackTraceToString())
                finishWithError()
            }
        }

    }

    override fun onConnected(p0: Bundle?)
    {
    }

    override fun onConnectionFailed(p0: ConnectionResult)
    {
    }

    override fun onConnectionSuspended(p0: Int)
    {
    }

    // With the default null message, googleLoginCanceled returns false and no cancel extra is
    // added.
    protected fun finishWithError(errorMsg: String? = null)
    {
        val intent = Intent()

        // For example, "Error: 12501" adds GOOGLE_CANCEL_KEY = "CANCELED", so the caller can tell
        // a cancellation from a failure even though both use RESULT_CANCELED.
        if(googleLoginCanceled(errorMsg))
            intent.putExtra(GOOGLE_CANCEL_KEY, "CANCELED")

        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // Results with any other request code are ignored here.
        if(requestCode == GOOGLE_SIGN_IN_REQUEST_CODE)
            handleGoogleSignInResult(data)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // screen capture blocked at the activity level
        window?.apply {
            setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        }

        setContentView(R.layout.activity_google_sign_in)
        // Must run before startGoogleSignIn, which reads _googleClient and does nothing while it
        // is null.
        _googleClient = getGoogleClientType()
        startGoogleSignIn()
    }

    protected fun startGoogleSignIn()
    {
        _googleClient?.apply {
            // The sign-in intent is launched when signOut completes, whether or not signOut
            // succeeded, so each attempt starts after a sign-out.
            signOut()?.addOnCompleteListener {
                startActivityForResult(_googleClient!!.signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE)
            }?.addOnFailureListener {
                // The task's exception stack trace is put into the tracked message before the flow
                // ends cancelled.
                val warningMsg = String.format("Failed to initiate Google Sign In. Error: %s", it.stackTraceToString())
                reportError(warningMsg)
                finishWithError()
            }
        }
    }

    companion object
    {
        // finishWithError and handleGoogleSignInResult depend on onActivityResult matching this
        // value.
        const val GOOGLE_SIGN_IN_REQUEST_CODE = 9096

        const val GOOGLE_ACCOUNT_LINK_LOGIN_REQUEST_CODE = 9001

        const val GOOGLE_SIGN_IN_USER_EXIT_STATUS_CODE = 12501

        const val SCOPE_GOOGLE_PHOTOS_READ_ONLY = "https://www.googleapis.com/auth/photoslibrary.readonly"

        const val GOOGLE_GUID_KEY = "google_guid_key"

        const val GOOGLE_ERROR_MSG_KEY = "google_error_key"

        const val GOOGLE_SIGN_IN_ACCOUNT_KEY = "google_sign_in_account"

        const val GOOGLE_STATUS_ERROR_CODE = "google_status_error_code"

        const val GOOGLE_CANCEL_KEY = "google_cancel_key"

        const val GOOGLE_SIGN_IN_KEY = "google_sign_in_key"

        const val GOOGLE_PHOTOS_CLIENT = "google_photos_client"

        const val GOOGLE_SIGN_IN_CLIENT = "google_sign_in_client"

        const val GOOGLE_CLIENT_KEY = "google_client_key"

        const val APP_CREDENTIALS = "app_credentials"

        const val GOOGLE_ACCOUNT_LINK = "google_account_link"

        const val GOOGLE_ACCOUNT_LINK_USER_SESSIONS = "google_account_link_user_sessions"

        /* tells what type of login failed:
        *  true when the message comes from the user canceling the sign-in
        *  rather than from an error */
        fun googleLoginCanceled(errorLogMsg: String?): Boolean
        {
            // Matches on substrings anywhere in the message. "Status{statusCode=12501}" gives
            // true, "CANCELED" gives true, and null or "" gives false.
            val isCanceled =
                    !errorLogMsg.isNullOrEmpty() &&
                    (errorLogMsg!!.contains("12501")
                    || errorLogMsg.contains("12502")
                    || errorLogMsg.contains("CANCELED"))
            return (isCanceled)
        }
    }
}

/*
 * Concrete sign-in screen for general Google login, using the shared sign-in client from
 * GoogleClients. The base class starts sign-in during onCreate. On success this class returns the
 * GoogleSignInAccount to the calling activity under GOOGLE_SIGN_IN_ACCOUNT_KEY with RESULT_OK.
 * Errors become a Splunk event whose name depends on whether the message looks like a
 * cancellation.
 */
package com.branetec.mobile.library.component.apis.google

import android.content.Intent
import android.os.Bundle

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.commons.logging.Logger

import org.json.JSONObject

class GoogleOAuthActivity : GoogleSignInActivity()
{
    override fun handleSignInSuccess(googleSignInResult: GoogleSignInResult)
    {
        val intent = Intent()
        intent.putExtra(GOOGLE_SIGN_IN_ACCOUNT_KEY, googleSignInResult.signInAccount)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, which has already launched the sign-in.
        TrackingManager.getInstance().reportEvent(applicationContext, "GoogleLoginStarted", null)
    }

    override fun reportError(errorLogMsg: String?)
    {
        try
        {
            // Null or empty messages are not reported at all.
            if(!errorLogMsg.isNullOrEmpty())
            {
                // For example, a message containing "12501" is tracked as "GoogleLoginCanceled";
                // any other message is tracked as "googleSignInError".
                val trackingMessage = if (googleLoginCanceled(errorLogMsg))
                    "GoogleLoginCanceled" else "googleSignInError"
                    TrackingManager.getInstance().reportEventToSplunk(applicationContext, trackingMessage, JSONObject().put("errorMsg", errorLogMsg))
            }
        }
        catch(e: Exception)
        {
            // Tracking failures are only logged, so reportError never throws into the sign-in
            // flow.
            Logger.e(e)
        }
    }

    override fun getGoogleClientType(): GoogleSignInClient
    {
        return GoogleClients.getGoogleSignInClient(applicationContext)
    }
}

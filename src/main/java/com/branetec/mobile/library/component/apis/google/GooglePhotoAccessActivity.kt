/*
 * Google Photos access screen. After the base class signs in with the Photos client, it sends the
 * account's server auth code to GoogleOAuthManager.getAccessToken and waits for the Volley
 * callbacks it implements itself. A response with a refresh token ends with RESULT_OK. A response
 * without one revokes access and runs sign-in again. A missing auth code, a network error or an
 * exception ends through finishWithError. Each stage is tracked with trackGooglePhotoSignIn.
 */
package com.branetec.mobile.library.component.apis.google

import android.os.Bundle

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleOAuthManager
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleOAuthResponse

class GooglePhotoAccessActivity : GoogleSignInActivity(), Response.Listener<GoogleOAuthResponse>, Response.ErrorListener
{
    override fun handleSignInSuccess(googleSignInResult: GoogleSignInResult)
    {
        // Called inside the base class's try block, so a null account throws there and is reported
        // and finished as an error.
        requestAccessToken(googleSignInResult.signInAccount!!)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        TrackingManager.getInstance().trackGooglePhotoSignIn(applicationContext, "googlePhotosLoginStarted", null)
    }

    override fun reportError(errorLogMsg: String?)
    {
        try
        {
            // Unlike GoogleOAuthActivity, null or empty messages are still tracked, as the error
            // event, because googleLoginCanceled returns false for them.
            val trackingMessage = if (googleLoginCanceled(errorLogMsg))
                "googlePhotosLoginCanceled" else "googlePhotosLoginError"
            TrackingManager.getInstance().trackGooglePhotoSignIn(applicationContext, trackingMessage, errorLogMsg)
        }
        catch(e: Exception)
        {
            Logger.e(e)
        }
    }

    override fun getGoogleClientType(): GoogleSignInClient
    {
        return GoogleClients.getGooglePhotosClient(applicationContext)
    }

    /***
     * Google Photo OAuth Networking Procedure
     * Exchange Auth Token from Google Login Procedure for Oauth and Refresh Tokens
     */

    private fun requestAccessToken(googleSignInAccount: GoogleSignInAccount)
    {
        // Without the auth code there is nothing to exchange, so the flow ends as cancelled.
        if(googleSignInAccount.serverAuthCode != null)
        {
            val authCode = googleSignInAccount.serverAuthCode

            // This activity is both the success and the error listener, so the answer arrives in
            // onResponse or onErrorResponse.
            GoogleOAuthManager.getAccessToken(applicationContext, this, authCode!!, this, this)
        }
        else
        {
            reportError("Request access token failed. Missing auth code from Google.")
            finishWithError()
        }
    }

    override fun onErrorResponse(error: VolleyError?)
    {
        if(error != null)
        {
            error.printStackTrace()
            // The full stack trace is tracked. A null error skips reporting but still finishes
            // with an error.
            reportError(error.stackTraceToString())
        }
        finishWithError()
    }

    /* Upon successful Google Oauth I get the refresh token.  If I have no refresh token I revoke access. */
    override fun onResponse(googleOAuthResponse: GoogleOAuthResponse?)
    {
        try
        {
            // A null response throws here, and the catch below reports it and finishes with an
            // error.
            if(googleOAuthResponse!!.refreshToken == null)
                // Instead of finishing, the grant is revoked and sign-in starts over, and the
                // activity stays open.
                revokeAccess()
            else
            {
                TrackingManager.getInstance().trackGooglePhotoSignIn(applicationContext, "googlePhotosLoginSuccess", null)

                /* we were successful at getting the google photo refresh token */
                setResult(RESULT_OK)
                // RESULT_OK is set with no data intent; the tokens are not passed back through the
                // result.
                finish()
            }
        }
        catch(e: Exception)
        {
            Logger.e(e)

            reportError(e.stackTraceToString())
            finishWithError()
        }

    }

    /**
     ** This method is used to disconnect the user's google photo account from the user's account
     **/
    private fun revokeAccess()
    {
        TrackingManager.getInstance().trackGooglePhotoSignIn(applicationContext, "googlePhotosLoginRevoke", null)

        // The client is set in the base class's onCreate before sign-in starts.
        if(_googleClient != null)
        {
            // On success, startGoogleSignIn signs out and relaunches the sign-in intent, so the
            // result comes back through onActivityResult and handleSignInSuccess, and the token
            // exchange repeats.
            _googleClient!!.revokeAccess()
                    .addOnSuccessListener { startGoogleSignIn() }
                    .addOnCompleteListener {  }
                    .addOnFailureListener {
                        // A failed revoke ends the flow cancelled.
                        reportError("Revoke Access Failed")
                        finishWithError()
                    }
        }
    }
}

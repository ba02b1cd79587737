/*
 * Runs a Google sign-in flow inside a dialog fragment and turns its outcome into callbacks for the
 * caller. Each resume calls startGoogleSignIn, which signs the client out, then opens the sign-in
 * screen; onActivityResult passes the returned intent to handleGoogleSignInResult. For the photos
 * client, the server auth code is exchanged through GoogleOAuthManager, with this dialog as the
 * Volley listener, so results arrive in onResponse or onErrorResponse. A response without a
 * refresh token revokes access and starts sign-in again. Failures go through processError, which
 * notifies the token listener, reports to tracking and dismisses the dialog.
 */
package com.branetec.mobile.library.component.apis.google

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.ConnectionCallbacks
import com.google.android.gms.common.api.internal.OnConnectionFailedListener
import com.branetec.mobile.library.LibraryObject
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleOAuthManager
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleOAuthResponse
import com.branetec.mobile.library.ui.myphotos.google.GoogleAuthCodeReceivedEvent
import com.branetec.mobile.library.ui.myphotos.google.GoogleOAuthTokenEvent

import org.json.JSONObject

/**
 * With no client passed in, the photos client from GoogleClients is created on the first sign-in
 * attempt.
 */
class GooglePhotosLoginDialog(private var _googleClient: GoogleSignInClient? = null) : DialogFragment(),
    OnConnectionFailedListener, ConnectionCallbacks, Response.Listener<GoogleOAuthResponse>, Response.ErrorListener {
    /**
     * Gets the signed-in account when the client is not the photos client, so no token exchange is
     * made.
     */
    private var mAuthCodeEvent: GoogleAuthCodeReceivedEvent? = null
    /**
     * Told of token success or failure; set it before the dialog resumes, because onResponse
     * dereferences it with !!.
     */
    private var mGoogleTokenEvent: GoogleOAuthTokenEvent? = null
    /**
     * Set when a sign-in attempt starts and cleared only after a successful revoke, so repeated
     * resumes open the sign-in screen just once.
     */
    private var mGoogleLoginStarted = false
        private set

    /**
     * A null intent or result throws at the !! and lands in the catch block, which reports it as a
     * sign-in error.
     */
    private fun handleGoogleSignInResult(intent: Intent?) {
        try {
            val signInResult =
                Auth.GoogleSignInApi.getSignInResultFromIntent(intent!!)!!
            if (signInResult.isSuccess) {
                Logger.d("GoogleSignInResult returned successfully")
                // A photos client needs tokens, so its account goes to the token exchange; any
                // other client gets the account as it is.
                if (isGooglePhotosClient(_googleClient)) {
                    requestAccessToken(signInResult.signInAccount!!)
                } else {
                    mAuthCodeEvent?.onReceived(signInResult.signInAccount!!)
                }
            } else {
                processError(
                    R.string.google_signin_error,
                    String.format(
                        "Google rejected log in. Error: %s",
                        signInResult.status.toString()
                    )
                )
            }
        } catch (e: Exception) {
            // Every exception is logged and reported; one without a message is logged by its
            // class name.
            (e.message ?: e.toString()).let {
                Logger.e(it)
                processError(
                    R.string.google_signin_error,
                    e.stackTraceToString()
                )
            }
        }
    }

    /**
     * Returns false for a null client or a missing server client id; otherwise it is true only
     * when that id equals the stored photos client id.
     */
    private fun isGooglePhotosClient(client: GoogleSignInClient?): Boolean {
        val options = client?.apiOptions
        return (options?.serverClientId != null
                && options.serverClientId
                == CommonSettingsPreferences.getGooglePhotosClientId(context))
    }

    /**
     * The UI listener is skipped when the message counts as a cancellation, but reporting and
     * dismissal happen on every call.
     */
    private fun processError(errorResId: Int, errorMessage: String) {
        // Report error to ui
        if (mGoogleTokenEvent != null && !GoogleSignInActivity.googleLoginCanceled(errorMessage)) {
            mGoogleTokenEvent?.onTokenFailed(errorResId)
        }
        reportError(errorMessage)
        dismiss()
    }

    private fun reportError(errorMsg: String?) {
        // Null or empty messages send no tracking event.
        if (!errorMsg.isNullOrEmpty()) {
            // Cancellations and real failures get different event names, so they can be counted
            // apart.
            val eventName = if (GoogleSignInActivity.googleLoginCanceled(errorMsg)) {
                "googlePhotosLoginCanceled"
            } else {
                "googlePhotosLoginError"
            }
            TrackingManager.getInstance().reportEventToSplunk(context,
                eventName,
                JSONObject().put("errorMsg", errorMsg)
            )
        }
    }

    /**
     * This dialog is passed as both success and error listener, so the outcome comes back through
     * onResponse or onErrorResponse.
     */
    private fun requestAccessToken(googleAccount: GoogleSignInAccount) {
        googleAccount.serverAuthCode?.let {
            Logger.d("Auth Code received")
            GoogleOAuthManager.getAccessToken(context, this, it, this, this)
        } ?: run {
            Logger.e("Auth Code is null. Can not continue to request access token.")
            processError(
                R.string.google_signin_error,
                "Request access token failed. Missing auth code from Google."
            )
        }
    }

    private fun revokeAccess() {
        // Revokes through a fresh photos client from GoogleClients, not through _googleClient.
        GoogleClients.getGooglePhotosClient(requireContext()).revokeAccess()
            .addOnSuccessListener {
                Logger.d("revokeAccess Success")
                // The flag is cleared before the restart; otherwise startGoogleSignIn would return
                // at once.
                mGoogleLoginStarted = false
                startGoogleSignIn()
            }
            .addOnCompleteListener { Logger.d("revokeAccess Complete") }
            .addOnFailureListener { e: Exception ->
                Logger.d("revokeAccess Failure")
                reportError(
                    String.format("Revoke access failed. Stacktrace: %s", e.stackTraceToString())
                )
                // On a failed revoke the dialog closes without notifying the token listener.
                dismiss()
            }
    }

    private fun startGoogleSignIn() {
        // onResume calls this every time the dialog resumes, and the flag lets the sign-in flow
        // start only once until access is revoked.
        if (mGoogleLoginStarted) {
            return
        }
        mGoogleLoginStarted = true
        // An existing client is kept, so a client given to the constructor is used for both
        // sign-out and sign-in.
        if (_googleClient == null) {
            _googleClient = GoogleClients.getGooglePhotosClient(requireContext())
        }

        // Sign out first, then open the Google sign-in screen
        _googleClient!!.signOut()
            .addOnCompleteListener {
                try {
                    // This listener can run after the fragment has been detached, when starting an
                    // activity for a result is not possible, so that case is treated as an error.
                    if (isAdded && activity != null) {
                        startActivityForResult(
                            _googleClient!!.signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE
                        )
                    } else {
                        processError(
                            R.string.google_signin_error,
                            "Error initiating Google photos sign in screen"
                        )
                    }
                } catch (e: Exception) {
                    Logger.e(e)
                    processError(
                        R.string.google_signin_error,
                        e.stackTraceToString()
                    )
                }
            }.addOnFailureListener { ex ->
                Logger.e(ex)
                processError(
                    R.string.google_signin_error,
                    ex.stackTraceToString()
                )
            }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger.d("ResultCode from Result: $resultCode")
        // Only results for the sign-in request code are handled; all others are ignored.
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            handleGoogleSignInResult(intent)
        }
    }

    override fun onConnected(bundle: Bundle?) {
    }

    override fun onConnectionSuspended(i: Int) {
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }

    /**
     * A null error is only ignored: nothing is reported and the dialog stays open.
     */
    override fun onErrorResponse(volleyError: VolleyError?) {
        if (volleyError != null) {
            val errorMsg = volleyError.stackTraceToString()
            Logger.e(volleyError)
            processError(R.string.google_connection_network_error, errorMsg)
        }
    }

    override fun onResume() {
        super.onResume()
        // Safe to run on each resume, including the return from the sign-in screen, because of the
        // started flag.
        startGoogleSignIn()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TrackingManager.getInstance().reportEvent(
            requireContext(),
            "googlePhotosLoginStarted", null
        )
    }

    fun setAuthCodeReceivedEvent(clickEvent: GoogleAuthCodeReceivedEvent) {
        mAuthCodeEvent = clickEvent
    }

    fun setGoogleOAuthTokenEvent(clickEvent: GoogleOAuthTokenEvent) {
        mGoogleTokenEvent = clickEvent
    }

    override fun onResponse(response: GoogleOAuthResponse?) {
        try {
            // A null response throws here and is reported through processError by the catch block.
            if (response!!.refreshToken.isNullOrBlank()) {
                Logger.d("Oauth response contains no refresh token. Revoking access then requesting access and refresh token again.")
                // Per the log text, revoking and signing in again is meant to get both an access
                // token and a refresh token.
                revokeAccess()
            } else {
                Logger.d("Oauth response contains refresh token.")
                // A null appParams throws and is reported as a sign-in error instead of success.
                LibraryObject.appParams!!.clearBranetecGoogleConnectToken()
                // Report success to ui
                TrackingManager.getInstance().reportEvent(requireContext(),
                    "googlePhotosLoginSuccess", null)
                mGoogleTokenEvent!!.onTokenReceived()
                dismiss()
            }
        } catch (e: Exception) {
            Logger.e(e)
            processError(
                R.string.google_signin_error,
                e.stackTraceToString()
            )
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to pick out the sign-in result.
         */
        const val GOOGLE_SIGN_IN_REQUEST_CODE = 9096
        const val SCOPE_GOOGLE_PHOTOS_READ_ONLY =
            "https://www.googleapis.com/auth/photoslibrary.readonly"
    }
}

/*
 * Runs a Google sign-in inside a DialogFragment and reports the outcome through
 * GoogleOAuthTokenEvent and GoogleAuthCodeReceivedEvent. Once the activity is created, it signs
 * the client out and launches the sign-in intent, whose result returns through onActivityResult.
 * If the client's server client id matches the stored Google Photos id, the server auth code is
 * exchanged through GoogleOAuthManager, with this dialog acting as the Volley listener. Otherwise
 * the account goes to the auth-code event. A token response without a refresh token revokes access
 * and restarts sign-in, while errors pass through processError, which needs
 * setGoogleOAuthTokenEvent called beforehand and dismisses the dialog.
 */
package com.branetec.mobile.component.apis.google

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.branetec.mobile.HpBranetecApp
import com.branetec.mobile.R
import com.branetec.mobile.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.component.apis.google.googlephotos.GoogleOAuthManager
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleOAuthResponse
import com.branetec.mobile.component.util.Logger
import com.branetec.mobile.ui.myphotos.google.GoogleAuthCodeReceivedEvent
import com.branetec.mobile.ui.myphotos.google.GoogleOAuthTokenEvent

/**
 * The client is optional. When none is passed, startGoogleSignIn fills _googleClient with the
 * Google Photos client on first use.
 */
class GoogleSignInDialog @JvmOverloads constructor(client: GoogleSignInClient? = null) : DialogFragment(), GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, Response.Listener<GoogleOAuthResponse>, Response.ErrorListener {
    private val TAG = GoogleSignInDialog::class.simpleName
    private var mAuthCodeEvent: GoogleAuthCodeReceivedEvent? = null
    private var mGoogleTokenEvent: GoogleOAuthTokenEvent? = null
    private var _googleClient:GoogleSignInClient? = null

    companion object {
        const val SCOPE_GOOGLE_PHOTOS_READ_ONLY = "https://www.googleapis.com/auth/photoslibrary.readonly"
        /**
         * Lets onActivityResult tell this sign-in result apart from other results delivered to the
         * fragment.
         */
        const val GOOGLE_SIGN_IN_REQUEST_CODE = 9096
    }

    init {
        _googleClient = client
    }

    /**
     * Signs the client out, then starts the Google SignIn Activity. When this activity is resolved, the
     * onActivityResult method will be called by Android. We can then use the request code to determine who called
     * this activity.
     */
    private fun startGoogleSignIn() {
        if (_googleClient == null) {
            _googleClient = HpBranetecApp.getGooglePhotosClient(context)
        }
        // The sign-in intent is started only inside onComplete, so it runs once signOut has
        // finished, whether that call succeeded or failed.
        _googleClient!!.signOut().addOnCompleteListener(object:OnCompleteListener<Void> {
            override fun onComplete(p0: Task<Void>) {
                try {
                    // The callback is asynchronous, so the fragment may already be detached, and
                    // startActivityForResult needs an attached fragment.
                    if (isAdded && activity != null) {
                        startActivityForResult(_googleClient!!.signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE)
                    } else {
                        processError(R.string.google_signin_error)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    processError(R.string.google_signin_error)
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        startGoogleSignIn()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "ResultCode from Result: " + resultCode)

        // Results with any other request code are ignored, and the dialog stays open.
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            handleGoogleSignInResult(data)
        }
    }

    private fun handleGoogleSignInResult(data: Intent?) {
        try {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            // A null result throws here and is reported through the catch block below.
            if (result!!.isSuccess) {
                Logger.d(TAG, "GoogleSignInResult returned successfully")

                // If the client is not the Photos client and no auth-code event is set, nothing is
                // reported and the dialog is not dismissed.
                if (isGooglePhotosClient(_googleClient)) {
                    requestAccessToken(result.signInAccount)
                } else if (mAuthCodeEvent != null) {
                    mAuthCodeEvent!!.onReceived(result.signInAccount!!)
                }
            } else {
                processError(R.string.google_signin_error)
            }
        } catch (e: Exception) {
            // Every exception is reported and closes the dialog; one without a message is logged
            // by its class name.
            val msg = e.message ?: e.toString()
            Logger.e(TAG, msg)
            processError(R.string.google_signin_error)
        }
    }

    private fun isGooglePhotosClient(client: GoogleSignInClient?): Boolean {
        // Returns false when the client, its apiOptions or its serverClientId is null. Otherwise
        // it returns true only if the id equals the one in CommonSettingsPreferences.
        return (client?.apiOptions != null
                && client.apiOptions?.serverClientId != null
                && client.apiOptions.serverClientId == CommonSettingsPreferences.getGooglePhotosClientId(context))
    }

    private fun processError(errorMsg: Int) {
        // Throws if setGoogleOAuthTokenEvent was never called, so the event must be set before any
        // failure path runs.
        mGoogleTokenEvent!!.onTokenFailed(errorMsg)
        dismiss()
    }

    /**
     * These connection callbacks are empty, so connection events have no effect on the flow.
     */
    override fun onConnected(p0: Bundle?) {

    }

    override fun onConnectionSuspended(p0: Int) {

    }

    override fun onConnectionFailed(p0: ConnectionResult) {

    }

    private fun requestAccessToken(googleSignInAccount: GoogleSignInAccount?) {
        // Without a server auth code there is nothing to exchange, so the flow ends with the
        // sign-in error.
        if (googleSignInAccount!!.serverAuthCode != null) {
            Logger.d(TAG, "Auth Code received")
            GoogleOAuthManager.getAccessToken(context, this, googleSignInAccount.serverAuthCode!!, this, this)
        } else {
            Logger.e(TAG, "Auth Code is null. Can not continue to request access token.")
            processError(R.string.google_signin_error)
        }
    }

    override fun onErrorResponse(error: VolleyError?) {
        error?.printStackTrace()
        // Volley failures are reported with the network error string, while all other failures use
        // the sign-in error string.
        processError(R.string.google_connection_network_error)
    }

    /**
     * Only used when the client is not the Photos client, to receive the signed-in account
     * directly.
     */
    fun setAuthCodeReceivedEvent(event: GoogleAuthCodeReceivedEvent) {
        mAuthCodeEvent = event
    }

    fun setGoogleOAuthTokenEvent(event: GoogleOAuthTokenEvent) {
        mGoogleTokenEvent = event
    }

    override fun onResponse(response: GoogleOAuthResponse?) {
        try {
            // A null response throws here and is reported as a sign-in error by the catch block.
            if (response!!.refreshToken == null) {
                Logger.d(TAG, "Oauth response contains no refresh token. Revoking access then requesting access and refresh token again.")
                revokeAccess()
            } else {
                Logger.d(TAG, "Oauth response contains refresh token.")
                // Clears the stored connect token before the listener is told that a token was
                // received.
                HpBranetecApp.getAppParameters().clearBranetecGoogleConnectToken()
                mGoogleTokenEvent!!.onTokenReceived()
                dismiss()
            }
        } catch (e:Exception) {
            Logger.d(TAG, "Oauth response exception." + e)
            e.printStackTrace()
            processError(R.string.google_signin_error)
        }
    }

    /**
     * Revokes the existing Google access, then starts the sign-in again so that a refresh token
     * is returned with the next OAuth response.
     */
    private fun revokeAccess() {
        // Uses the app's general sign-in client rather than _googleClient, and on success restarts
        // sign-in with _googleClient.
        val client = HpBranetecApp.getGoogleSignInClient(context)
        client.revokeAccess()
            .addOnSuccessListener(object: OnSuccessListener<Void> {
                override fun onSuccess(p0: Void?) {
                    Logger.d(TAG, "revokeAccess Success")
                    startGoogleSignIn()
                }
            }).addOnCompleteListener(object: OnCompleteListener<Void>{
                override fun onComplete(p0: Task<Void>) {
                    Logger.d(TAG, "revokeAccess Complete")
                }
            }).addOnFailureListener(object: OnFailureListener {
                override fun onFailure(p0: Exception) {
                    Logger.d(TAG, "revokeAccess Failure")
                    // Dismisses without calling onTokenFailed, so the token listener gets no
                    // callback when revocation fails.
                    dismiss()
                }
            })
    }
}

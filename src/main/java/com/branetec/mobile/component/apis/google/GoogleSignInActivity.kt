/*
 * Runs a Google sign-in for the caller and hands the outcome back as the activity result. onCreate
 * picks a sign-in client from the GOOGLE_CLIENT_KEY extra, then startGoogleSignIn launches the
 * Google sign-in screen and onActivityResult routes its answer to handleGoogleSignInResult. For a
 * plain sign-in client, the account comes back with RESULT_OK. For the photos client, the server
 * auth code goes to GoogleOAuthManager, and onResponse or onErrorResponse finish the flow. If that
 * response has no refresh token, access is revoked and sign-in starts again. Every failure path
 * ends in finishWithError, which returns RESULT_CANCELED with a message extra.
 */
package com.branetec.mobile.component.apis.google

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnCompleteListener
import com.branetec.mobile.HpBranetecApp
import com.branetec.mobile.R
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.component.apis.google.googlephotos.GoogleOAuthManager
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleOAuthResponse
import com.branetec.mobile.component.util.Logger

class GoogleSignInActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener,
    GoogleApiClient.ConnectionCallbacks, Response.Listener<GoogleOAuthResponse>, Response.ErrorListener {

    /**
     * Intent extra keys, client selector values and request codes shared with the activities that
     * start this one and read its result.
     */
    companion object {
        const val GOOGLE_STATUS_ERROR_CODE = "google_status_error_code"

        const val GOOGLE_ERROR_MSG_KEY = "google_error_key"

        const val GOOGLE_SIGN_IN_ACCOUNT_KEY = "google_sign_in_account"

        const val GOOGLE_CLIENT_KEY = "google_client_key"

        const val SCOPE_GOOGLE_PHOTOS_READ_ONLY = "https://www.googleapis.com/auth/photoslibrary.readonly"

        const val GOOGLE_SIGN_IN_CLIENT = "google_sign_in_client"

        const val GOOGLE_PHOTOS_CLIENT = "google_photos_client"

        const val GOOGLE_SIGN_IN_USER_EXIT_STATUS_CODE = 12501

        const val GOOGLE_SIGN_IN_REQUEST_CODE = 9096

        const val GOOGLE_SIGN_IN_KEY = "google_sign_in_key"
    }

    /**
     * Log tag passed to every Logger call in this activity.
     */
    private val TAG = GoogleSignInDialog::class.simpleName
    /**
     * Chosen once in onCreate and read by startGoogleSignIn and isGooglePhotosClient, so it
     * decides both which account flow runs and how its result is handled.
     */
    private var _googleClient: GoogleSignInClient? = null

    /*
     * Builds an error intent, sets it as a canceled result and finishes.
     *
     * @param errorMsg text to set for GOOGLE_ERROR_MSG_KEY extra.
     * @param statusCode code to set for GOOGLE_STATUS_ERROR_CODE extra.
     */
    private fun finishWithError(errorMsg: String? = null, statusCode: Int? = null) {
        val errorIntent = Intent()
        // A null message falls back to the generic string resource, so callers always find some
        // text under GOOGLE_ERROR_MSG_KEY.
        if (errorMsg == null) {
            errorIntent.putExtra(
                GOOGLE_ERROR_MSG_KEY,
                resources.getString(R.string.google_generic_error_msg)
            )
        } else {
            errorIntent.putExtra(GOOGLE_ERROR_MSG_KEY, errorMsg)
        }
        // The code extra is written only when given, so callers must check for it; for example,
        // finishWithError(statusCode = 7) yields the generic message plus code 7.
        if(statusCode != null) {
            errorIntent.putExtra(GOOGLE_STATUS_ERROR_CODE, statusCode)
        }
        setResult(RESULT_CANCELED, errorIntent)
        finish()
    }

    /*
     * We get a Google Sign In Result at the end of authentication with Google. We use the status
     * and key result code to build an intent to be able to differentiate between user exit, and
     * a successful login
     */
    private fun handleGoogleSignInResult(data: Intent?) {
        try {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)

            // A null result throws at the !! and is reported through the catch block as a sign-in
            // error.
            if (result!!.isSuccess) {
                Logger.d(TAG, "GoogleSignInResult returned successfully")
                if (isGooglePhotosClient(_googleClient)) {
                    // Google Photos here
                    requestAccessToken(result.signInAccount)
                } else {
                    // Google Sign In here
                    val successIntent = Intent()
                    successIntent.putExtra(GOOGLE_SIGN_IN_ACCOUNT_KEY, result.signInAccount)
                    setResult(RESULT_OK, successIntent)
                    finish()
                }
            } else {
                val status = result.status
                // The Google status code is passed on without a message so the caller can tell
                // cases such as a user exit apart from other failures.
                finishWithError(statusCode = status.statusCode)
            }
        } catch (e: Exception) {
            Logger.e(TAG, e.message ?: e.toString())
            processError(R.string.google_signin_error)
        }
    }

    private fun isGooglePhotosClient(client: GoogleSignInClient?): Boolean {
        // A null client or a missing server client ID counts as a plain sign-in; only an exact
        // match with the stored photos client ID selects the token exchange.
        if (client?.apiOptions != null
            && client.apiOptions?.serverClientId != null
            && client.apiOptions.serverClientId == CommonSettingsPreferences.getGooglePhotosClientId(
                applicationContext
            )
        ) {
            return true
        }
        return false
    }

    /**
     * Finishes with an error result with a custom error message text if the
     * string resource is a valid String and/or returns general error result.
     *
     * @param errorStringId - string resource to get the message from
     * @see GoogleSignInActivity.finishWithError
     */
    private fun processError(errorStringId: Int) {
        var message: String? = null
        // If the resource lookup throws, message stays null, and the finally block still finishes
        // with the generic text, so this method always ends the activity.
        try {
            message = resources.getString(errorStringId)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        } finally {
            finishWithError(message)
        }
    }

    private fun requestAccessToken(googleSignInAccount: GoogleSignInAccount?) {
        // The token exchange needs the one-time server auth code, and without it the flow ends as
        // a sign-in error.
        if (googleSignInAccount!!.serverAuthCode != null) {
            Logger.d(TAG, "Auth Code received.")
            // This activity is passed as both Volley listeners, so the outcome arrives in
            // onResponse or onErrorResponse.
            GoogleOAuthManager.getAccessToken(
                applicationContext,
                this@GoogleSignInActivity,
                googleSignInAccount!!.serverAuthCode!!, this, this
            )
        } else {
            Logger.e(TAG, "Auth Code is null. Can not continue to request access token.")
            processError(R.string.google_signin_error)
        }
    }

    private fun revokeAccess() {
        // Sign-in restarts only on success; the complete listener runs after either outcome and
        // only logs.
        HpBranetecApp.getGoogleSignInClient(applicationContext).revokeAccess().addOnSuccessListener {
            Logger.d(TAG, "revokeAccess Success")
            startGoogleSignIn()
        }.addOnCompleteListener {
            Logger.d(TAG, "revokeAccess Complete")
        }.addOnFailureListener {
            Logger.d(TAG, "revokeAccess Failure")
            finishWithError("Google revoke failure", null)
        }
    }

    /*
     * Clears any existing credentials and starts the Google sign-in flow.
     */
    private fun startGoogleSignIn() {
        // Signing out first drops the cached account, so the sign-in screen is shown again instead
        // of silently reusing the last choice. The launch sits in the completion listener, so it
        // runs whether or not sign-out succeeded.
        _googleClient!!.signOut().addOnCompleteListener(
            OnCompleteListener {
                val signInIntent = _googleClient!!.signInIntent
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE)
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d(TAG, "ResultCode from Result: $resultCode")
        // Results for any other request code are ignored here.
        if(requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            handleGoogleSignInResult(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_sign_in)
        TrackingManager.getInstance().reportEvent(
            applicationContext, "GoogleLoginStarted", null)

        if(intent.hasExtra(GOOGLE_CLIENT_KEY)) {
            // The client must be set before startGoogleSignIn, which dereferences it with !!.
            when(intent.getStringExtra(GOOGLE_CLIENT_KEY)) {
                GOOGLE_SIGN_IN_CLIENT -> _googleClient = HpBranetecApp.getGoogleSignInClient(applicationContext)
                GOOGLE_PHOTOS_CLIENT -> _googleClient = HpBranetecApp.getGooglePhotosClient(applicationContext)
            }
            startGoogleSignIn()
        } else {
            finishWithError("No Google Client Provided", null)
        }
    }

    /**
     * Needed by the GoogleApiClient callback interfaces; the connection callbacks do nothing here.
     */
    override fun onConnected(i: Bundle?) {
    }

    override fun onConnectionSuspended(i: Int) {
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }

    override fun onErrorResponse(error: VolleyError?) {
        error?.printStackTrace()
        // Every network or server error from the token request maps to a single connection
        // message.
        processError(R.string.google_connection_network_error)
    }

    override fun onResponse(response: GoogleOAuthResponse?) {
        try {
            // A response without a refresh token triggers revoke, then a fresh sign-in and another
            // token request, and this repeats until one includes a refresh token or a step fails.
            if (response!!.refreshToken == null) {
                Logger.d(
                    TAG, "Oauth response contains no refresh token. Revoking access then " +
                            "requesting access and refresh token again.")
                revokeAccess()
            } else {
                Logger.d(TAG, "Oauth response contains refresh token.")
                // Success returns no extras; only RESULT_OK tells the caller that the token
                // exchange finished.
                setResult(RESULT_OK)
                finish()
            }
        } catch (e : Exception) {
            Logger.d(TAG, "Oauth response exception.$e")
            e.printStackTrace()
            processError(R.string.google_signin_error)
        }
    }

}

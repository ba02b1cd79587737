/*
 * Builds and caches two Google sign-in clients in a process-wide singleton, one used for Google
 * Photos access and one for general sign-in. Both request email, profile and a server auth code
 * for a client ID read from CommonSettingsPreferences, plus the Photos read-only scope; the
 * sign-in client also asks for "openid". init builds both ahead of time, and later getter calls
 * return the cached instance, so the context and client ID used on the first build stay in effect
 * until a field is set back to null. The sign-in activities get their client through
 * getGoogleClientType.
 */
package com.branetec.mobile.library.component.apis.google

import android.content.Context

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences

object GoogleClients
{
    // Public and mutable, so a caller can set it to null to force a rebuild on the next getter
    // call.
    var googleSignInClient: GoogleSignInClient? = null

    var googlePhotosClient: GoogleSignInClient? = null

    fun init(context: Context)
    {
        getGooglePhotosClient(context)
        getGoogleSignInClient(context)
    }

    fun getGooglePhotosClient(context: Context) : GoogleSignInClient
    {
        if(googlePhotosClient == null)
        {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .requestServerAuthCode(CommonSettingsPreferences.getGooglePhotosClientId(context))
                    .requestScopes(Scope(GoogleSignInActivity.SCOPE_GOOGLE_PHOTOS_READ_ONLY))
                    .build()

            googlePhotosClient = GoogleSignIn.getClient(context, gso)
        }
        // The field was assigned just above when it was null, so the assertion holds for calls
        // made on one thread.
        return googlePhotosClient!!
    }
    
    fun getGoogleSignInClient(context: Context) : GoogleSignInClient
    {
        if(googleSignInClient == null)
        {
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .requestServerAuthCode(CommonSettingsPreferences.getGoogleSignInClientId(context))
                    .requestScopes(Scope(GoogleSignInActivity.SCOPE_GOOGLE_PHOTOS_READ_ONLY), Scope("openid"))
                    .build()

            googleSignInClient = GoogleSignIn.getClient(context, options)
        }
        
        return googleSignInClient!!
    }
}

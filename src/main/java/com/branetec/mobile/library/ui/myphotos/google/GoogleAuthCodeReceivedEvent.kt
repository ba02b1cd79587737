/*
 * Callback that hands over the Google account once sign-in succeeds.
 */
package com.branetec.mobile.library.ui.myphotos.google

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * Google Authorization Request event.
 */
interface GoogleAuthCodeReceivedEvent {
    fun onReceived(signInAccount: GoogleSignInAccount)
}

// Stand-in for Google Sign-In's entry point (com.google.android.gms.auth.api.Auth of
// play-services-auth): only the sign-in result reader the app calls. The sign-in service itself is
// not rebuilt; see GoogleSignIn.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}

// Stand-in for Google Sign-In's result reader (com.google.android.gms.auth.api.signin.GoogleSignInApi
// of play-services-auth): turns the answer of the sign-in screen into a GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    /** The sign-in screen's answer: an account on success, else the status it ended with. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = data.getParcelableExtra(GoogleSignIn.EXTRA_ACCOUNT);
        if (account != null) {
            GoogleSignIn.sLastSignedIn = account;
            return new GoogleSignInResult(account, new Status(0));
        }
        return new GoogleSignInResult(null, new Status(data.getIntExtra(GoogleSignIn.EXTRA_STATUS,
                GoogleSignIn.SIGN_IN_CANCELLED), "sign-in ended without an account"));
    }
}

// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn of
// play-services-auth). The sign-in service (Google's account chooser and consent screens) is not
// rebuilt: a client's sign-in intent is answered by nothing on its own, so nobody is signed in
// unless a test answers it with answerSignIn (its own call), as the chooser would once a user
// picked an account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";
    static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_ACCOUNT = "signed_in_account";
    static final String EXTRA_STATUS = "sign_in_status";
    /** The status a sign-in ends with when the user left the chooser. */
    static final int SIGN_IN_CANCELLED = 12501;

    /** The account of the last sign-in answered, until a client signs out. */
    static GoogleSignInAccount sLastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastSignedIn;
    }

    /**
     * Test hook: the answer the sign-in screen gives to this sign-in intent once the user picked the
     * account with this email. The account carries the server auth code only when the client asked
     * for one, and the scopes the client asked for.
     */
    public static Intent answerSignIn(Intent signInIntent, String email, String serverAuthCode) {
        ArrayList<String> scopes = signInIntent.getStringArrayListExtra(EXTRA_SCOPES);
        String code = signInIntent.getStringExtra(EXTRA_SERVER_CLIENT_ID) != null ? serverAuthCode : null;
        return new Intent().putExtra(EXTRA_ACCOUNT, new GoogleSignInAccount(email, code,
                scopes == null ? new ArrayList<>() : scopes));
    }
}

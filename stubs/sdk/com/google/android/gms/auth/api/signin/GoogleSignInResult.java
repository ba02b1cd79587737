// Stand-in for Google Sign-In's result (com.google.android.gms.auth.api.signin.GoogleSignInResult
// of play-services-auth): the account signed in, or the status the sign-in ended with.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

    private final GoogleSignInAccount mAccount;
    private final Status mStatus;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        mAccount = account;
        mStatus = status;
    }

    public boolean isSuccess() {
        return mStatus.isSuccess() && mAccount != null;
    }

    public Status getStatus() {
        return mStatus;
    }

    public GoogleSignInAccount getSignInAccount() {
        return mAccount;
    }
}

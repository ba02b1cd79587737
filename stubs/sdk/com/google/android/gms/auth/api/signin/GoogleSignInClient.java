// Stand-in for Google Sign-In's client (com.google.android.gms.auth.api.signin.GoogleSignInClient of
// play-services-auth): builds the sign-in intent from its options; signing out and revoking access
// forget the signed-in account and complete at once (there is no service to tell).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class GoogleSignInClient {

    private final Context mContext;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        mContext = context.getApplicationContext();
        mOptions = options;
    }

    public GoogleSignInOptions getApiOptions() {
        return mOptions;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope s : mOptions.mScopes) {
            scopes.add(s.getScopeUri());
        }
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage(mContext.getPackageName())
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, mOptions.mServerClientId)
                .putStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES, scopes);
    }

    public Task<Void> signOut() {
        GoogleSignIn.sLastSignedIn = null;
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.sLastSignedIn = null;
        return Tasks.forResult(null);
    }
}

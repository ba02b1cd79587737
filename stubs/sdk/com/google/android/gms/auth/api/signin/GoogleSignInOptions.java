// Stand-in for Google Sign-In's options (com.google.android.gms.auth.api.signin.GoogleSignInOptions
// of play-services-auth): what a client asks of the sign-in (email, profile, a server auth code for
// a client id, scopes).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {

    /**
     * Asks only for the openid scope here, whereas the play-services-auth default sign-in also
     * requests the basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().build();

    final boolean mEmail;
    final boolean mProfile;
    final String mServerClientId;
    final List<Scope> mScopes;

    private GoogleSignInOptions(Builder b) {
        mEmail = b.mEmail;
        mProfile = b.mProfile;
        mServerClientId = b.mServerClientId;
        mScopes = new ArrayList<>(b.mScopes);
    }

    public String getServerClientId() {
        return mServerClientId;
    }

    public static final class Builder {
        private boolean mEmail;
        private boolean mProfile;
        private String mServerClientId;
        private final List<Scope> mScopes = new ArrayList<>();

        Builder() {
        }

        public Builder(GoogleSignInOptions from) {
            mEmail = from.mEmail;
            mProfile = from.mProfile;
            mServerClientId = from.mServerClientId;
            mScopes.addAll(from.mScopes);
        }

        Builder requestId() {
            mScopes.add(new Scope("openid"));
            return this;
        }

        public Builder requestEmail() {
            mEmail = true;
            mScopes.add(new Scope("email"));
            return this;
        }

        public Builder requestProfile() {
            mProfile = true;
            mScopes.add(new Scope("profile"));
            return this;
        }

        /**
         * Takes null, empty or a second, different id without complaint; play-services-auth
         * rejects those.
         */
        public Builder requestServerAuthCode(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            mScopes.add(scope);
            for (Scope s : more) {
                mScopes.add(s);
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}

// Stand-in for Google Sign-In's account (com.google.android.gms.auth.api.signin.GoogleSignInAccount
// of play-services-auth): the signed-in user's email, the server auth code the app trades for
// tokens and the scopes granted. Parcelable, as it travels in result intents.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps only an email, a server auth code and scope strings, unlike the play-services-auth
 * account, which also carries an id, id token, display name and photo URL with getters for them.
 */
public class GoogleSignInAccount implements Parcelable {

    private final String mEmail;
    private final String mServerAuthCode;
    private final List<String> mScopes;

    GoogleSignInAccount(String email, String serverAuthCode, List<String> scopes) {
        mEmail = email;
        mServerAuthCode = serverAuthCode;
        mScopes = new ArrayList<>(scopes);
    }

    public String getEmail() {
        return mEmail;
    }

    public String getServerAuthCode() {
        return mServerAuthCode;
    }

    public Set<Scope> getGrantedScopes() {
        Set<Scope> scopes = new HashSet<>();
        for (String s : mScopes) {
            scopes.add(new Scope(s));
        }
        return scopes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEmail);
        dest.writeString(mServerAuthCode);
        dest.writeStringList(mScopes);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            String email = in.readString();
            String code = in.readString();
            List<String> scopes = new ArrayList<>();
            in.readStringList(scopes);
            return new GoogleSignInAccount(email, code, scopes);
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}

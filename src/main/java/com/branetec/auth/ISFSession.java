/*
 * Declares what a session exposes: its Android context, the API endpoint as a string and as an
 * Endpoint bean, the access token, user identifiers, role and lifecycle checks, user data and app
 * credentials.
 */
package com.branetec.auth;

import android.content.Context;

import com.branetec.android.generated.v2.bean.Endpoint;
import com.branetec.checkout.IUserData;
import com.branetec.checkout.SFAppCredentials;
import com.branetec.checkout.SFException;

/**
 * Representation of a Branetec session.
 */
public interface ISFSession {

    public Context getContext();

    public String getApiEndpoint();

    public Endpoint getBranetecEndpoint();

    public String getAccessToken();

    public String getUserId();

    public String getNamespaceUserId();

    public boolean isClient();

    public boolean isUser();

    public boolean isGuest();

    public boolean isActive();

    public boolean isExpired();

    public boolean isClosed();

    public IUserData getUserData();

    public SFAppCredentials getAppCredentials();

    /**
     * Declared to report a failed token refresh by throwing SFException.
     */
    public void refreshToken() throws SFException;

    public void close();

}

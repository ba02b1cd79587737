/*
 * Replaces a temporary password with a new one and sets the account email through a POST to the
 * accounts endpoint, using client credentials.
 */
package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.SFCharEncoder;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONObject;

public class ResetPasswordResource extends AResource {
    private static final String URI = "/v1/app/resetPassword";
    private static ResetPasswordResource instance = new ResetPasswordResource();
    
    public static ResetPasswordResource getInstance(){
    	return instance;
    }
    
    public ResetPasswordResource(){};

    public void put( CSFSession session, char[] currentPassword, char[] newPassword, String newEmail){
        try {
            // Only a client-credential session is accepted; the IllegalArgumentException thrown
            // here is caught below and rethrown wrapped in another IllegalArgumentException.
            if (session.isClient() != true)
            {
                throw new IllegalArgumentException("Client credential should be used, getting " + session.getAuthType());
            }

            checkNetworkAvailabilityOrThrow(session.getContext());
            StringBuilder content = new StringBuilder();
            // The JSON body is built by hand: each password passes through SFCharEncoder.encode
            // and is placed between quotes, while JSONObject.quote quotes and escapes the email.
            content.append("{\"tempPassword\":\"" + SFCharEncoder.encode(currentPassword) + "\",");
            content.append("\"newPassword\":\"" + SFCharEncoder.encode(newPassword) + "\",");
            content.append("\"email\":" + JSONObject.quote(newEmail) + "}");
            // The body carries passwords, so it is not logged.
            Logger.d("reset password request");
            CSFNetworkUtils.postOauthRequest(session, createRestEndpoint( getEndpoints( session ).getAccountsEndpoint( session ), URI ), content);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }        
    }


}

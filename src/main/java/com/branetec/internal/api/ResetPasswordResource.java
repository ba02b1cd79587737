/*
 * Sends a password-reset request as a PUT to /resetPassword and decodes the reply directly as a
 * ResetPasswordResponse, without an OpenSocialResponseType wrapper.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.ResetPasswordRequest;
import com.branetec.android.generated.bean.ResetPasswordResponse;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordResource extends AResource {
    private static final String URI = "/resetPassword";
    private static final CLogger sLogger = CLogger.getInstance(ResetPasswordResource.class.getName());

    public static ResetPasswordResponse put(final CSFSession csfSession, final ResetPasswordRequest entity){

        // Only sessions for which isClient is true are accepted. Any other session is rejected,
        // with its auth type in the message, before the network check runs.
        if(!csfSession.isClient()){
            throw new IllegalArgumentException("Client credential should be used, getting " + csfSession.getAuthType());
        }

        checkNetworkAvailabilityOrThrow(csfSession.getContext());
        // A JSONException reaching this catch, such as one from entity.toJSON(), becomes
        // IllegalArgumentException. Reply decoding errors are already converted inside
        // asResetPassword.
        try{
            return asResetPassword(CSFNetworkUtils.putResourceAsJSON(csfSession, createRestEndpoint(csfSession.getApiEndpoint(), URI), entity.toJSON()));
        } catch (JSONException e){
            throw new IllegalArgumentException(e);
        }

    }

    /**
     * Decoding failures carry the raw response in CServerMismatchedTypeException.
     */
    private static ResetPasswordResponse asResetPassword(final JSONObject response){
        try {
            return ResetPasswordResponse.newFromJSON(response);

        } catch (JSONException e){
            throw new CServerMismatchedTypeException(ResetPasswordResponse.class.getName(), response, e);
        }
    }
}

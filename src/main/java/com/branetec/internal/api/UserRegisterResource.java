/*
 * Registers a user by sending the request body as a PUT to /registrationrestricted, accepting only
 * client sessions. The reply is parsed directly as LoginRegisterRestrictedResponse.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.LoginRegisterRestrictedResponse;
import com.branetec.android.generated.bean.RegistrationRestrictedRequest;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterResource extends AResource {
    private static final String URI = "/registrationrestricted";

    /**
     * JSON errors in the reply become CServerMismatchedTypeException carrying the raw response.
     */
    private static LoginRegisterRestrictedResponse asRegister(final JSONObject response){
        try {
            return LoginRegisterRestrictedResponse.newFromJSON(response);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(LoginRegisterRestrictedResponse.class.getName(), response, e);
        }
    }

    public static LoginRegisterRestrictedResponse registerUser(final CSFSession csfSession, final RegistrationRestrictedRequest body){

        // The session kind is checked before anything else; a non-client session is rejected with
        // its auth type in the message.
        if(!csfSession.isClient()){
            throw new IllegalArgumentException("Expect client session, but receive " + csfSession.getAuthType());
        }

        JSONObject jsonBody;
        // The network check sits inside the try, but only JSONException is caught, so its own
        // exception still propagates. A JSONException from body.toJSON() becomes
        // IllegalArgumentException.
        try{
            checkNetworkAvailabilityOrThrow(csfSession.getContext());
             jsonBody = body.toJSON();
            return asRegister(CSFNetworkUtils.putResourceAsJSON(csfSession, createRestEndpoint(csfSession.getApiEndpoint(), URI), jsonBody));
        } catch(JSONException e){
            throw new IllegalArgumentException(e);
        }

    }
}

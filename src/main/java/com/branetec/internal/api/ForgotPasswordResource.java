/*
 * Asks the server to start a password reset for an email address by PUTting {email} to
 * /forgotPassword on the session's API endpoint. forgetPassword requires a client-credential
 * session and network access before it builds the body. asForgetPassword then unwraps the
 * OpenSocial-style reply, taking the forgotPassword member or else the first entry.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.ForgotPassword;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordResource extends AResource {
    private static final CLogger sLogger = CLogger.getInstance(ForgotPasswordResource.class
            .getName());

    private static final String URI = "/forgotPassword";

    /**
     * Try to request forgot password for the given email.
     * 
     * @param email
     *            The email to send forgot password.
     * 
     * @pre session.getApiEndpoint() != null
     * 
     * @throws IllegalArgumentException
     *             If the session isn't using client credentials.
     * 
     * @return
     */
    public static ForgotPassword forgetPassword(CSFSession aSession, String email) {
        try {
            // This check runs before the network check, so a session that is not
            // client-authenticated fails at once, with its auth type in the message.
            if (!aSession.isClient()) {
                throw new IllegalArgumentException("Client credential should be used, getting "
                        + aSession.getAuthType());
            }

            checkNetworkAvailabilityOrThrow(aSession.getContext());

            JSONObject jObj = new JSONObject();
            jObj.put("email", email);

            sLogger.debug("Inside forgot password Requested forgot password");

            String rest = createRestEndpoint(aSession.getApiEndpoint(), URI);
            return asForgetPassword(CSFNetworkUtils.putResourceAsJSON(aSession, rest, jObj));

        } catch (JSONException e) {
            // A JSONException from building the body is rethrown as IllegalArgumentException, so
            // the method declares no checked exception.
            throw new IllegalArgumentException(e);
        }
    }

    private static ForgotPassword asForgetPassword(JSONObject jsonRep) {
        ForgotPassword response;

        try {
            OpenSocialResponseType openSocialResp = OpenSocialResponseType.newFromJSON(jsonRep);
            response = openSocialResp.getForgotPassword();
            // When the reply has no forgotPassword member, the first entry is cast instead; an
            // empty entry list throws from get(0), outside the JSONException handler.
            response = response != null ? response : (ForgotPassword) openSocialResp.getEntryList().get(0);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(ForgotPassword.class.getName(), jsonRep, e);
        }

        return response;
    }
}

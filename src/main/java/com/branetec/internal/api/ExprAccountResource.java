/*
 * Sends a guest account request as JSON with a PUT to /guestAccount on the session's API endpoint
 * and parses the reply into an ExprAccountResponse. put checks network availability first, then
 * relies on the two private converters. These turn JSON failures into unchecked exceptions, so
 * callers never handle JSONException.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.ExprAccountRequest;
import com.branetec.android.generated.bean.ExprAccountResponse;
import com.branetec.internal.core.data.OAuthData;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ExprAccountResource extends AResource {
    private static final CLogger sLogger = CLogger
            .getInstance(ExprAccountResource.class.getName());

    private static final String GUEST_URI = "/guestAccount";

    private static final JSONObject asJSON(final ExprAccountRequest exprAcctReq) {
        try {
            return exprAcctReq.toJSON();
        } catch (JSONException e) {
            // A serialisation failure is reported as a bad argument, because the request object
            // itself could not be turned into JSON.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Convert the JSON resourceRepresentation to an ExprAccountResponse
     * 
     * @param jsonRep
     * @return exprAcctResp
     */
    private static final ExprAccountResponse asExprAccountResponse(final JSONObject jsonRep) {
        ExprAccountResponse grantToken;

        try {
            grantToken = ExprAccountResponse.newFromJSON(jsonRep);
        } catch (JSONException e) {
            // A reply that does not fit ExprAccountResponse raises CServerMismatchedTypeException
            // carrying the raw JSON and the cause.
            throw new CServerMismatchedTypeException(OAuthData.class.getName(), jsonRep, e);
        }

        return grantToken;
    }

    /**
     * Put the guest account request to the API endpoint.
     * 
     * @param session
     *            the session
     * @param request
     *            the guest account request
     * 
     * @return the server response
     */
    public static final ExprAccountResponse put(final CSFSession session,
            final ExprAccountRequest request) {
        // Check for network availability
        checkNetworkAvailabilityOrThrow(session.getContext());
        // Arguments are evaluated before the PUT runs, so a request that cannot be serialised
        // aborts before any network traffic.
        JSONObject jsonRep = CSFNetworkUtils.putResourceAsJSON(session,
                createRestEndpoint(session.getApiEndpoint(), GUEST_URI), asJSON(request));

        ExprAccountResponse grantToken = asExprAccountResponse(jsonRep);

        return grantToken;
    }
}

/*
 * PUTs a caller-built promotion grant body to /grantPromotion on the session's API endpoint and
 * parses the reply directly as a GrantPromotionType. The body is logged at debug level and passed
 * through unchanged, after a network availability check.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.GrantPromotionType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class GrantPromoResource extends AResource {

    private static final String URI = "/grantPromotion";

    private static final CLogger sLogger = CLogger.getInstance(GrantPromoResource.class.getName());

    private static final GrantPromotionType asGrantPromoType(JSONObject jsonRep) {
        GrantPromotionType accountType;

        try {
            accountType = GrantPromotionType.newFromJSON(jsonRep);
        } catch (JSONException e) {
            // A reply that does not parse raises CServerMismatchedTypeException with the raw JSON
            // and the cause.
            throw new CServerMismatchedTypeException(AccountResource.class.getName(), jsonRep, e);
        }

        return accountType;
    }

    public static final GrantPromotionType put(CSFSession session, JSONObject grantPromo) {
        // Check for network availability
        checkNetworkAvailabilityOrThrow(session.getContext());

        sLogger.debug("promo body: " + grantPromo);
        JSONObject resp = CSFNetworkUtils.putResourceAsJSON(session,
                createRestEndpoint(session.getApiEndpoint(), URI), grantPromo);

        // The reply is parsed as a bare GrantPromotionType and is not unwrapped from an OpenSocial
        // envelope.
        return asGrantPromoType(resp);
    }
}

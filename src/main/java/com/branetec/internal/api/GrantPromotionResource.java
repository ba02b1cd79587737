/*
 * Grants a list of promotion ids by PUTting {promotions: [...]} to /grantPromotion on the
 * session's API endpoint. put checks network availability and builds the body, writing each id as
 * a string. It sends the body and hands the reply to asGrantPromotionType, which unwraps an
 * OpenSocial envelope.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.GrantPromotionType;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrantPromotionResource extends AResource {
    private static final CLogger sLogger = CLogger.getInstance(GrantPromotionResource.class
            .getName());

    private static final String URI = "/grantPromotion";

    private static GrantPromotionType asGrantPromotionType(JSONObject jsonRep) {
        GrantPromotionType promotionsResponse;

        try {
            OpenSocialResponseType openSocialResp = OpenSocialResponseType.newFromJSON(jsonRep);
            promotionsResponse = openSocialResp.getGrantPromotion();
            // The grantPromotion member is preferred; otherwise the first entry is cast, and an
            // empty entry list throws from get(0) without being wrapped.
            promotionsResponse = promotionsResponse != null ? promotionsResponse : (GrantPromotionType) openSocialResp
                    .getEntryList().get(0);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(GrantPromotionResource.class.getName(),
                    jsonRep, e);
        }

        return promotionsResponse;
    }

    public static GrantPromotionType put(CSFSession aSession, List<Long> aPromoIds) {
        GrantPromotionType promotionsResponse = null;

        // Check for network availability
        checkNetworkAvailabilityOrThrow(aSession.getContext());

        JSONObject jObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Iterator<Long> it = aPromoIds.iterator();

        while (it.hasNext()) {
            // Ids go out as strings, so 42L becomes "42"; an empty list sends an empty promotions
            // array, and a null element throws NullPointerException from toString.
            jsonArray.put(it.next().toString());
        }

        try {
            jObj.put("promotions", jsonArray);
        } catch (JSONException e) {
            // The checked exception from put is mapped to the same unchecked type used for reply
            // parse errors.
            throw new CServerMismatchedTypeException(GrantPromotionResource.class.getName(), jObj,
                    e);
        }

        JSONObject jsonRep = null;
        jsonRep = CSFNetworkUtils.putResourceAsJSON(aSession,
                createRestEndpoint(aSession.getApiEndpoint(), URI), jObj);
        promotionsResponse = asGrantPromotionType(jsonRep);

        return promotionsResponse;
    }
}

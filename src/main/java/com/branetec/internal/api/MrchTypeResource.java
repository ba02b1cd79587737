/*
 * Fetches the merchant info record for a merchant id with a GET on /mrchInfo/{id} at the session's
 * API endpoint. get checks network availability and then hands the reply to asMrchType. That
 * method parses the OpenSocial-style reply, taking the mrchInfo member or, failing that, the first
 * generic entry.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.MrchType;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

/*

{
   "entry": {
      "mrchID": 1580,
      "mrchName": "Test 1580",
      "mrchSms": 99,
      "seggCode": "100"
   }
} 

{
  "entry": {
    "mrchID": 1350,
    "mrchName": "QADelete",
    "mrchSms": 0,
    "seggCode": "",
    "isSalePartner": 0
  }
}

 */

public class MrchTypeResource extends AResource {
    private static final CLogger sLogger = CLogger.getInstance(MrchTypeResource.class.getName());

    private static final String URI = "/mrchInfo";

    /**
     * We should either have mrchInfoType or entryType.
     * 
     * @param jsonRep
     * @return
     */
    private static final MrchType asMrchType(JSONObject jsonRep) {
        MrchType mrchType;

        try {
            OpenSocialResponseType openSocialResp = OpenSocialResponseType.newFromJSON(jsonRep);
            mrchType = openSocialResp.getMrchInfo();
            // The fallback casts the first entry; if the reply has neither mrchInfo nor any
            // entries, get(0) throws outside the JSONException handler.
            mrchType = mrchType != null ? mrchType : (MrchType) openSocialResp.getEntryList().get(0);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(MrchType.class.getName(), jsonRep, e);
        }

        return mrchType;
    }

    public static MrchType get(CSFSession session, long mrchId) {
        // Check for network availability
        checkNetworkAvailabilityOrThrow(session.getContext());

        // mrchId is a primitive long written in decimal, so 1580 gives the path /mrchInfo/1580.
        return asMrchType(CSFNetworkUtils.getResourceAsJSON(session, createRestEndpoint(session
                .getApiEndpoint(), URI + "/" + mrchId)));
    }
}

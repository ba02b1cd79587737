/*
 * Reads the promotion list with a GET on /accountPromotion, with no id segment, and returns the
 * accountPromotion field of the decoded OpenSocialResponseType.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.AccountPromotionList;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionResource extends AResource {
	private static final CLogger sLogger = CLogger
			.getInstance(PromotionResource.class.getName());
	private static final String URI = "/accountPromotion";

	/**
	 * Unlike the other decoders in this package, there is no entry-list fallback: whatever
	 * getAccountPromotion gives is returned as is. JSON errors become
	 * CServerMismatchedTypeException carrying the raw response.
	 */
	private static AccountPromotionList asAccountPromotionList(
			final JSONObject response) {
		try {
			final OpenSocialResponseType resp = OpenSocialResponseType
					.newFromJSON(response);
			AccountPromotionList promotions = resp.getAccountPromotion();
			return promotions;
		} catch (final JSONException e) {
			throw new CServerMismatchedTypeException(GrantPromotionResource.class
					.getName(), response, e);
		}
	}
	
	/**
	 * The endpoint takes no arguments besides the session, so the request depends only on what the
	 * session supplies.
	 */
	public static AccountPromotionList get(final CSFSession session) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        return asAccountPromotionList(CSFNetworkUtils.getResourceAsJSON(session,
                createRestEndpoint(session.getApiEndpoint(), URI)));
    }
	
}

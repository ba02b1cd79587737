/*
 * Claims a promotion pincode for a signed-in account and returns the ids of the promotions the
 * claim applied. claimPincode sends the pin, the account id and the configured context as JSON to
 * the claim path, and reads back a JSON array. It then flattens the nested promotion entries into
 * one list of ids. Each failure, whether a guest or null session, a request error or a parse
 * error, is logged and returns null rather than throwing. An empty list means the claim succeeded
 * but applied no promotions.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PincodeResource extends AResource {

	private static CLogger sLogger = CLogger.getInstance(PincodeResource.class.getName());
	private static PincodeResource instance;
	
	static {
		// The single instance is built in a static initializer when the class loads, before any
		// getInstance call.
		instance = new PincodeResource();
	}
	
	public static PincodeResource getInstance(){
		return instance;
	}
	
	public List<Long> claimPincode(CSFSession session, String pincode) {
		// The check tests session for null before calling isGuest, so a null session returns null
		// instead of throwing.
		if(session == null || session.isGuest()){
			sLogger.warn("Attempt to claim pincode on guest account thwarted");
			return null;
		} 
		String ecommerceEndpoint = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint();
		JSONArray claimResponse;
		try{
			JSONObject payload = new JSONObject();
			// The payload holds exactly three keys: pin, account and context.
			payload.put("pin", pincode);
			payload.put("account", session.getAccountId());
			payload.put("context", CommonSettingsPreferences.getBranetecContext(session.getContext()));
			claimResponse = CSFNetworkUtils.postResourceAsJSONAndGetJSONArray(
					session, 
					createTargetURL(ecommerceEndpoint + "/v1/promotion/pins/claim"),
					payload);
		} catch (JSONException e){
			sLogger.error("JSON Error while claiming pincode", e);
			return null;
		} catch (CEcommerceServerErrorException e){
			sLogger.error("ECommerce error while claiming pincode", e);
			return null;
		} catch (Exception e){
			sLogger.error("Unexpected error while claiming pincode", e);
			return null;
		}
		
		try{
			List<Long> promotions = new ArrayList<Long>();
			sLogger.debug("claim pincode: " + pincode + " -- result: " + claimResponse);
			// the response is an array of claim results, each holding a "promotions" array
			// whose entries carry a "promotionId"
			//drill down one level to collect the ids of all promotions that got applied
			for(int i = 0; i < claimResponse.length(); i++){
				// For example,
				// [{"promotions":[{"promotionId":11},{"promotionId":12}]},{"promotions":[]}]
				// yields [11, 12].
				JSONArray promosApplied = claimResponse.getJSONObject(i).getJSONArray("promotions");
				for(int k = 0; k < promosApplied.length(); k++){
					promotions.add(promosApplied.getJSONObject(k).getLong("promotionId"));
				}
			}
			return promotions;
		} catch (Exception e){
			// A missing "promotions" or "promotionId" key throws here, and the ids collected so
			// far are discarded in favour of null.
			sLogger.error("Error while parsing response from pincode claim", e);
			return null;
		}
	}
}

/*
 * Fetches store address data for one store and retailer from the retail endpoint with a GET and
 * parses the reply into a Stores list. get builds the query URL, CSFNetworkUtils fetches the JSON
 * and asStoreAddress converts it. The static instance handed out by getInstance can be replaced
 * with setImplementation.
 */
package com.branetec.api.v2;

import com.branetec.android.json.JsonHelper;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.android.generated.v2.bean.Stores;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetailsStoreAddress extends AResource {

	private static final CLogger sLogger = CLogger.getInstance(RetailsStoreAddress.class.getName());

	private static RetailsStoreAddress s_caller = new RetailsStoreAddress();

	private static final String uri = "/storeAddress";
	
    /**
     * Requires storesCount in the response: a missing or non-numeric value raises JSONException,
     * reported as CServerMismatchedTypeException. The count is taken from the server rather than
     * from the number of parsed stores.
     */
    private Stores asStoreAddress(JSONObject json) {
        try {
            Stores storeList = new Stores();
            JSONArray storeArray = JsonHelper.getJSONArray(json, "stores");

            for (int i = 0; i < storeArray.length(); i++) {
                storeList.addStore(Store.newFromJSON(storeArray.getJSONObject(i)));
            }

            storeList.setStoresCount(json.getInt("storesCount"));

            return storeList;
        }
        catch (JSONException e) {
            throw new CServerMismatchedTypeException(SupportedStoresResource.class.getName(), json, e);
        }
    }
	/**
	 * Get instance of <code>RetailsStoreAddress</code> class.
	 *
	 * @return instance of <code>RetailsStoreAddress</code> class
	 *
	 */
	public static RetailsStoreAddress getInstance() {
		return s_caller;
	}

	/**
	 * Set new instance of <code>RetailsStoreAddress</code> class.
	 *
	 * @param impl new instance of <code>RetailsStoreAddress</code> class
	 *
	 */
	public static void setImplementation(RetailsStoreAddress impl) {
		sLogger.debug("reset implementation from " + s_caller + " to " + impl);
		s_caller = impl;
	}

	
	public Stores get(CSFSession session, String pickup_item_id, String retail_provider) {
		// Both values are appended as given, e.g. pickup_item_id 42 and retail_provider r1 give
		// the retail endpoint followed by /storeAddress?storeId=42&retailer=r1.
		String url = createTargetURL(session.getRetailEndpoint() + uri + "?storeId=" + pickup_item_id + "&retailer=" + retail_provider);
		JSONObject json_response = CSFNetworkUtils.getResourceAsJSON(session, url);
		return asStoreAddress(json_response);
	}
	
}

/*
 * Looks up a store's address on the retail service for a given store and retailer. get builds a
 * query URL on the retail endpoint, fetches JSON through CSFNetworkUtils, and converts the reply
 * into a Stores bean with asStoreAddress. A shared instance is served by getInstance and can be
 * replaced by setImplementation.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.Store;
import com.branetec.android.generated.v2.bean.Stores;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         Getting retail resource
 * 
 */
public class RetailsStoreAddress extends AResource {

	private static final String uri = "/retail/v1/storeAddress"; //$NON-NLS-1$
	private static final CLogger sLogger = CLogger.getInstance(RetailsStoreAddress.class.getName());

	private static RetailsStoreAddress s_caller = new RetailsStoreAddress();

	public static RetailsStoreAddress getInstance() {
		return s_caller;
	}
	
	public static void setImplementation(RetailsStoreAddress caller) {
		sLogger.debug("reset implementation from " + s_caller + " to " + caller); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
		s_caller = caller;
	}
	
	/**
	 * Builds Stores by adding one Store per element of the "stores" array, in order. It then
	 * copies "storesCount" straight from the reply, so the count is not derived from the parsed
	 * list. Any JSON mismatch becomes a CServerMismatchedTypeException that carries the raw reply.
	 */
	private Stores asStoreAddress(final JSONObject json) {
		try {
			Stores resource = new Stores();
			JSONArray resources = JSONUtils.optJSONArray(json, "stores"); 
			for (int i = 0; i < resources.length(); i++)
				resource.addStores(Store.newFromJSON(resources.getJSONObject(i)));
			resource.setStoresCount(json.getInt("storesCount"));

			return resource;
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(SupportedStoresResource.class.getName(), json, e);
		}
	}
	
	public Stores get(CSFSession session, String storeId, String retailer) {
		String ecommerceEndpoint = getEndpoints(session).getRetailEndpoint(session);
		// For storeId "7" and retailer "R" the URL ends in
		// "/retail/v1/storeAddress?storeId=7&retailer=R", with both values inserted as given.
		final URL url = createTargetURL(ecommerceEndpoint + uri + "?storeId=" + storeId + "&retailer=" + retailer);
		JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, url);
		return asStoreAddress(json);
	}
}

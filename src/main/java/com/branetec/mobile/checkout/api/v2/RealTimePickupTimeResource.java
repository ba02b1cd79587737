/*
 * Posts a pickup-time request to the retail service and turns the reply into a Stores bean. post
 * serializes the request bean, sends it to the retail endpoint through CSFNetworkUtils, and passes
 * the reply to asRealTimePickupTime. A shared instance comes from getInstance and can be replaced
 * through setImplementation.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.RealPickupTimeReq;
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

public class RealTimePickupTimeResource extends AResource {
	private static final String uri = "/retail/v1/realPickupTime"; //$NON-NLS-1$
	private static final CLogger sLogger = CLogger.getInstance(RealTimePickupTimeResource.class.getName());

	private static RealTimePickupTimeResource s_caller = new RealTimePickupTimeResource();

	public static RealTimePickupTimeResource getInstance() {
		return s_caller;
	}
	
	public static void setImplementation(RealTimePickupTimeResource caller) {
		sLogger.debug("reset implementation from " + s_caller + " to " + caller); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
		s_caller = caller;
	}
	
	private Stores asRealTimePickupTime(final JSONObject json) {
		try {
			Stores resource = new Stores();
			// Each element of "stores" becomes one Store, added in array order.
			JSONArray resources = JSONUtils.optJSONArray(json, "stores"); 
			for (int i = 0; i < resources.length(); i++)
				resource.addStores(Store.newFromJSON(resources.getJSONObject(i)));
			// The count is taken from the reply's own "storesCount" field rather than from the
			// number of stores parsed.
			resource.setStoresCount(json.getInt("storesCount"));

			return resource;
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(SupportedStoresResource.class.getName(), json, e);
		}
	}
	

	public Stores post(CSFSession session, RealPickupTimeReq reqBean) {
		// Uses the retail endpoint, not the ecommerce one, with "/retail/v1/realPickupTime"
		// appended.
		String ecommerceEndpoint = getEndpoints(session).getRetailEndpoint(session);
		JSONObject json;
		try {
			final URL url = createTargetURL(ecommerceEndpoint + uri);
			json = CSFNetworkUtils.postResourceAsJSON(session, url, reqBean.toJSON());
			return asRealTimePickupTime(json);
		} catch (JSONException e) {
			// Parse errors in the reply are already converted inside asRealTimePickupTime, so this
			// catch covers JSONException raised elsewhere in the block, such as by
			// reqBean.toJSON().
			throw new IllegalArgumentException(e);
		}
	}
}

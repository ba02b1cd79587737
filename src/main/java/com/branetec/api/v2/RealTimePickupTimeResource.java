/*
 * Posts a real-time pickup request to the retail endpoint and turns the JSON reply into a Stores
 * list. post serializes the request, sends it with CSFNetworkUtils and passes the response to the
 * private parser. The shared static instance is returned by getInstance and can be swapped with
 * setImplementation.
 */
package com.branetec.api.v2;

import com.branetec.android.json.JsonHelper;
import com.branetec.android.generated.v2.bean.RealPickupTimeReq;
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

import java.net.URL;

public class RealTimePickupTimeResource extends AResource {

	private static final CLogger sLogger = CLogger.getInstance(RealTimePickupTimeResource.class.getName());

	/**
	 * Mutable singleton read by getInstance; replacing it through setImplementation changes which
	 * object every later caller gets.
	 */
	private static RealTimePickupTimeResource s_caller = new RealTimePickupTimeResource();

	private static final String uri = "/realPickupTime";
    
    private Stores asRealTimePickupTime(JSONObject json) {
        try {
            Stores storeList = new Stores();
            JSONArray storeArray = JsonHelper.getJSONArray(json, "stores");

            for (int i = 0; i < storeArray.length(); i++) {
                storeList.addStore(Store.newFromJSON(storeArray.getJSONObject(i)));
            }

            // Unlike the supported-stores parser, both keys are required here: getInt throws
            // JSONException when storesCount is absent or not numeric, and that is rethrown as
            // CServerMismatchedTypeException.
            storeList.setStoresCount(json.getInt("storesCount"));

            return storeList;
        }
        catch (JSONException e) {
            throw new CServerMismatchedTypeException(SupportedStoresResource.class.getName(), json, e);
        }
    }

	/**
	 * Get instance of <code>RealTimePickupTimeResource</code> class.
	 *
	 * @return instance of <code>RealTimePickupTimeResource</code> class
	 *
	 */
	public static RealTimePickupTimeResource getInstance() {
		return s_caller;
	}

	/**
	 * Set new instance of <code>RealTimePickupTimeResource</code> class.
	 *
	 * @param impl new instance of <code>RealTimePickupTimeResource</code> class
	 *
	 */
	public static void setImplementation(RealTimePickupTimeResource impl) {
		sLogger.debug("reset implementation from " + s_caller + " to " + impl);
		s_caller = impl;
	}

	
	public Stores post(CSFSession session, RealPickupTimeReq real_pickup_time_req) {
		try {
			URL url = createTargetURL(session.getRetailEndpoint() + uri);
			JSONObject json_response = CSFNetworkUtils.postResourceAsJSON(session, url, real_pickup_time_req.toJSON());
			return asRealTimePickupTime(json_response);
		}
		catch (JSONException e) {
			throw new IllegalArgumentException(e);			
		}		
	}
}

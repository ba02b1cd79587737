/*
 * Sends an account's preferred stores to the retail endpoint and returns the stores that the
 * server reports back. post serializes the request bean and posts it to the preferred-stores path
 * on the session's retail endpoint. It then builds a Stores bean from the reply's optional
 * "stores" array and "storesCount" value. Errors from serializing the request become
 * IllegalArgumentException. Errors from parsing the reply become CServerMismatchedTypeException.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.PreferredStoresReq;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.android.generated.v2.bean.Stores;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferredStoresResource extends AResource {

	private static final String uri = "/retail/v1/preferredStores";
	private static final CLogger sLogger = CLogger.getInstance(PreferredStoresResource.class.getName());
	private static PreferredStoresResource s_caller;

	static {
		// Created in a static initializer, so getInstance returns it from the first call on.
		s_caller = new PreferredStoresResource();
	}

	/**
	 * @return the singleton instance
	 */
	public static PreferredStoresResource getInstance() {
		return s_caller;
	}

	/**
	 * Replaces the singleton instance
	 * @param implementation	the new instance
	 */
	public static void setImplementation(PreferredStoresResource implementation) {
		sLogger.debug("reset implementation from " + s_caller + " to " + implementation);
		s_caller = implementation;
	}

	private Stores asSupportedStores(final JSONObject jsonObject) {
		try {
			Stores stores = new Stores();
			// Without a "stores" key, the returned Stores bean has an empty list and no exception
			// is thrown.
			if(jsonObject.has("stores")){
				JSONArray storesArray = JSONUtils.optJSONArray(jsonObject, "stores");
				for(int index = 0; index<storesArray.length(); index++){
					stores.addStores(Store.newFromJSON(storesArray.getJSONObject(index)));
				}
			}
			// A count sent by the server takes priority over the list size, so the two may differ.
			if(jsonObject.has("storesCount")){
				stores.setStoresCount(jsonObject.getInt("storesCount"));
			} else {
				//if not in response, set the count to list count
				stores.setStoresCount(stores.getStoresList().size());
			}
			return stores;
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(PreferredStoresResource.class.getName(), jsonObject, e);
		}
	}

	/**
	 * For a given account, set the preferredStores associated with this account.
	 * @param sess	CSFSession to use
	 * @param postBody	posted preferredStores
	 * @return		Stores
	 */
	public Stores post(CSFSession sess, PreferredStoresReq postBody) {
		// Uses the retail endpoint, not the e-commerce one that the other resources use.
		String preferredStoresEndpoint = getEndpoints(sess).getRetailEndpoint(sess);
		preferredStoresEndpoint += uri;
		try {
			return asSupportedStores(
					CSFNetworkUtils.postResourceAsJSON(sess, createTargetURL(preferredStoresEndpoint), postBody.toJSON())
					);
		} catch (JSONException e) {
			// Only serializing the request body can raise a checked JSONException here, because
			// asSupportedStores converts its own parse errors.
			throw new IllegalArgumentException(e);
		}
	}
}

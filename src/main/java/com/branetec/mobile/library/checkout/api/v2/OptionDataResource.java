/*
 * Fetches commerce options from the e-commerce endpoint, either one option by id or every option
 * for a SKU, and turns the JSON replies into CommerceOption beans. Both fetch methods append a
 * path to the session's e-commerce endpoint and build a cache key from the full URI. They then
 * either read through CacheRequestHelper with a five-minute expiry or go straight to the network.
 * Parse failures surface as CServerMismatchedTypeException, and the fetch methods are synchronized
 * on the shared instance returned by getInstance.
 */
package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**<pre>
 * 
 * Abstraction for CommerceOption
 *
 */

public class OptionDataResource extends AResource {

	private static OptionDataResource mOptionsResource = new OptionDataResource();

	private String mPath = "/v1/option/";
	private String mSkuPath = "/v1/option?sku=";

	/**
	 * 1000 * 60 * 5 = 300000 ms, the expiry passed to every CacheRequestHelper built here.
	 */
	public static final long CACHE_EXPIRATION_TIME = 1000*60*5;	// 5 minutes

	public static OptionDataResource getInstance(){
		return mOptionsResource;		
	}

	private CommerceOption asCommerceOption(JSONObject obj){
		try {
			return CommerceOption.newFromJSON(obj);
		}catch (JSONException e) {
			throw new CServerMismatchedTypeException("CommerceOptions", obj, e);
		}
	}
	
	public List<CommerceOption> asCommerceOptionList(JSONObject obj){
		try {
			List<CommerceOption> list = new ArrayList<CommerceOption>();
			JSONArray array;
			// A list reply holds its options under "resources"; an empty array yields an empty
			// list.
			array = obj.getJSONArray("resources");
			for(int i=0;i<array.length();i++){
				JSONObject item = (JSONObject) array.get(i);
				// Each array entry wraps the actual option object under "resource", so the wrapper
				// is unpacked before parsing.
				list.add(asCommerceOption(item.getJSONObject("resource")));
			}

			return list;
			
		}catch (JSONException e) {
			throw new CServerMismatchedTypeException("CommerceOptions", obj, e);
		}
	}

	public synchronized CommerceOption get(CSFSession session, String optionId, boolean useCache){
		
		String uri = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint() + mPath + optionId;
		// The key comes from the whole URI, so each option id and each SKU gets its own cache
		// entry.
		String key = makeCacheKey(uri);
		if(useCache){
			CacheRequestHelper cache = new CacheRequestHelper(session, key, CACHE_EXPIRATION_TIME);
			return asCommerceOption(cache.getResourceAsJSONWithCache(createTargetURL(uri)));
		}else{
			return asCommerceOption(CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(uri)));
		}
	}

	public synchronized List<CommerceOption> getOptionsForSku(CSFSession session, String sku, boolean useCache){
		
		// For example, sku "ABC" gives endpoint + "/v1/option?sku=ABC".
		String uri = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint() + mSkuPath + sku;
		String key = makeCacheKey(uri);
		if(useCache){
			CacheRequestHelper cache = new CacheRequestHelper(session, key, CACHE_EXPIRATION_TIME);
			return asCommerceOptionList(cache.getResourceAsJSONWithCache(createTargetURL(uri)));
		}else{
			return asCommerceOptionList(CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(uri)));
		}
	}
}

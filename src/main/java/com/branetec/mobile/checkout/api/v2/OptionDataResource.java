/*
 * Fetches commerce option data from the e-commerce endpoint, either one option by id or all
 * options for a SKU, through an optional five-minute cache. Each public method builds a URL from
 * the session's e-commerce endpoint and a fixed path, and derives a cache key from that URL. It
 * then fetches JSON through the cache helper or straight from the network, and turns the JSON into
 * CommerceOption beans. Both fetch methods are synchronized on the one shared instance, so their
 * calls run one at a time.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.util.CLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionDataResource extends AResource
{
	/**
	 * Option ids are appended straight after this path, so optionId "42" gives endpoint +
	 * "/v1/option/42".
	 */
	private String mPath = "/v1/option/";
	private String mSkuPath = "/v1/option?sku=";
	/**
	 * 1000 * 60 * 5 = 300,000 milliseconds; it is passed to the cache helper on each cached call.
	 */
	public final static long CACHE_EXPIRATION_TIME = 1000 * 60 * 5; // 5 minutes
	private static final CLogger sLogger = CLogger.getInstance(OptionDataResource.class.getName());
	/**
	 * Created once when the class loads; getInstance always returns this same object.
	 */
	private static OptionDataResource mOptionsResource = new OptionDataResource();

	public static OptionDataResource getInstance()
	{
		return mOptionsResource;
	}

	public synchronized CommerceOption get(final CSFSession session, final String optionId, boolean isCacheAllowed) {
		String targeturl = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint() + mPath + optionId;
		// The key is derived from the full URL including the option id, so each option has its own
		// cache entry.
		String cachekey = makeCacheKey(targeturl);
		JSONObject jsonResponse = null;
		// When caching is off, the request goes straight to the network.
		if (isCacheAllowed) {
			CacheRequestHelper crh = new CacheRequestHelper(session, cachekey, CACHE_EXPIRATION_TIME);
			jsonResponse = crh.getResourceAsJSONWithCache(createTargetURL(targeturl));
		} else {
			jsonResponse = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(targeturl));
		}

		CommerceOption commerceOptionItem = asCommerceOption(jsonResponse);

		return commerceOptionItem;
	}

	private CommerceOption asCommerceOption(JSONObject jsonDoc) {
		try {
			return CommerceOption.newFromJSON(jsonDoc);
		} catch (JSONException e) {
			// Turns a parse failure into an unchecked server-type error that also carries the
			// offending JSON.
			throw new CServerMismatchedTypeException("CommerceOptions", jsonDoc, e);
		}
	}

	public synchronized List<CommerceOption> getOptionsForSku(final CSFSession session, String skuId, boolean isCacheAllowed) {
		// The SKU goes in as a query value, so skuId "A1" gives endpoint + "/v1/option?sku=A1".
		String targetUrl = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint() +
				mSkuPath + skuId;
		String cachekey = makeCacheKey(targetUrl);
		JSONObject jsonObj = null;

		if (isCacheAllowed) {
			// invoke the server call
			CacheRequestHelper crh = new CacheRequestHelper(session, cachekey, CACHE_EXPIRATION_TIME);
			jsonObj = crh.getResourceAsJSONWithCache(createTargetURL(targetUrl));
		} else {
			jsonObj = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(targetUrl));
		}

		List<CommerceOption> commerceOptions = asCommerceOptionList(jsonObj);
		return commerceOptions;
	}


	private List<CommerceOption> asCommerceOptionList(JSONObject jsonDoc) {
		try {
			JSONArray jsonArray = null;
			List<CommerceOption> vals = new ArrayList<CommerceOption>();
			// The reply is expected to look like {"resources":[{"resource":{...}}, ...]}; a
			// missing key or wrong type throws JSONException, which the catch below converts. An
			// empty array gives an empty list.
			jsonArray = jsonDoc.getJSONArray("resources");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject resource = (JSONObject) jsonArray.get(i);
				vals.add(asCommerceOption(resource.getJSONObject("resource")));
			}
			return vals;
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException("CommerceOptions", jsonDoc, e);
		}
	}
}

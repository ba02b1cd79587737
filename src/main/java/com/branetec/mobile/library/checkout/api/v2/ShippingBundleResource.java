/*
 * Fetches a SKU's shipping bundle in two network steps. getGroupId first reads the product pricing
 * resource to find the SKU's shippingBundleId, then get builds the shipping URL from that id and
 * parses the reply into a SkuShippingBundle. Both steps rewrite the e-commerce endpoint from v1 to
 * v2, and each step either reads through a cache or goes straight to the network. One shared
 * instance is exposed and can be swapped through setImplementation.
 */
package com.branetec.mobile.library.checkout.api.v2;

import androidx.annotation.WorkerThread;

import com.branetec.android.generated.v2.bean.SkuShippingBundle;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingBundleResource extends AResource {

	/**
	 * 1000 * 60 = 60,000 ms, so one minute; both requests in this class use this cache lifetime.
	 */
	public static final long CACHE_EXPIRATION_TIME = 1000 * 60;
	private static final String URI = "/v2/pricing/product?sku=";
	private static final String SHIPPING_URI = "/v2/pricing/shipping/";

	private static ShippingBundleResource sInstance = new ShippingBundleResource();

	public static ShippingBundleResource getsInstance() {
		return sInstance;
	}

	/**
	 * String.replace swaps every "v1" in the string, not just the path segment, so a host or path
	 * containing "v1" elsewhere is rewritten too.
	 */
	private String saneUrl(final String url) {
		// DTC resource is under v2, so we do a replace here
		return url.replace("v1", "v2");
	}

	public static void setImplementation(final ShippingBundleResource caller) {
		sInstance = caller;
	}

	@WorkerThread
	public SkuShippingBundle get(final CSFSession session, final String skuId, final boolean useCache) {
		final String serviceURL = saneUrl(getEndpoints(session).getEcommerceEndpoint(session));

		// This extra request runs before the shipping request. When no bundle id is found it
		// returns an empty string, and the URL then ends right after SHIPPING_URI.
		final String shipingGroupId = getGroupId(session, skuId, useCache);

		final String url = serviceURL + SHIPPING_URI + shipingGroupId;

		// This key is built from the URL alone, unlike the key in getGroupId, which also includes
		// the app locale.
		final String cacheKey = makeCacheKey(url);
		JSONObject response;

		if (useCache) {
			final CacheRequestHelper cache = new CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME);
			final URL target = createTargetURL(url);
			response = cache.getResourceAsJSONWithCache(target);
		} else {
			final URL target = createTargetURL(url);
			response = CSFNetworkUtils.getResourceAsJSON(session, target);
		}

		// A reply that does not match the bean's shape raises CServerMismatchedTypeException
		// instead of returning null.
		SkuShippingBundle shippingBundle = asSkuShippingBundle(response);

		try {
			// toJSON is only for the debug log; its JSONException is swallowed so logging cannot
			// fail the call.
			Logger.d("ShippingBundle for sku " + skuId + " " + shippingBundle.toJSON());
		} catch (final JSONException e){
			// ignore
		}
		return shippingBundle;
	}

	private SkuShippingBundle asSkuShippingBundle(final JSONObject object) {
		try {
			return SkuShippingBundle.newFromJSON(object);

		} catch (final JSONException e) {

			throw new CServerMismatchedTypeException(ShippingBundleResource.class.getName(), object, e);
		}
	}

	@WorkerThread
	public String getGroupId(final CSFSession session, final String skuId, final boolean useCache) {
		String result = "";
		String serviceURL = getEndpoints(session).getEcommerceEndpoint(session);

		// DTC resource is under v2, so we do a replace here
		serviceURL = serviceURL.replace("v1", "v2");

		final String url = serviceURL + URI + skuId;

		// The app locale is part of the key, so a pricing reply cached under one locale is not
		// reused under another.
		final String cacheKey = makeCacheKey(url, CommonSettingsPreferences.getAppLocale(session.getContext()).toString());
		JSONObject response;

		if (useCache) {
			// if it's cached, return this
			final CacheRequestHelper cache = new CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME);
			final URL target = createTargetURL(url);
			response = cache.getResourceAsJSONWithCache(target);
		} else {
			final URL target = createTargetURL(url);
			response = CSFNetworkUtils.getResourceAsJSON(session, target);
		}

		Logger.d("debugging group ID");
		Logger.d(response.toString());

		// Scans resources[i].resource in order and keeps the first non-empty shippingBundleId. For
		// example, with one entry lacking the field and a second holding "A", the result is "A". A
		// parse error is logged and leaves the result empty.
		try {
			JSONArray array = response.getJSONArray("resources");
			for (int i = 0; i < array.length(); ++i) {
				JSONObject nestedObj = array.getJSONObject(i).getJSONObject("resource");
				String tryResult = nestedObj.has("shippingBundleId") ? nestedObj.getString("shippingBundleId") : "";
				if (tryResult.length() > 0) {
					result = tryResult;
					break;
				}
			}
		} catch (final JSONException e) {
			Logger.e("Error parsing json", e);
		}
		return result;
	}
}

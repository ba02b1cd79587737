package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.CategoriesSKUs;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.SKUResources;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SKUResource manages the operations for a SKU <br>
 *
 */
public class SKUResource extends AResource {
	/**
	 * Unique token to identify current class.
	 */
	private static final String TAG = SKUResource.class.getName();

	/**
	 * The time that cache items should be considered valid. Currently 5 minutes.
	 */
	public static final long CACHE_EXPIRATION_TIME = 1000L * 60L * 5L;

	/**
	 * The URI for the SKU resource
	 */
	private static final String uri = "/v1/sku";

	/**
	 * Static instance of curent class
	 */
	private static SKUResource s_caller = new SKUResource();

	/**
	 * 
	 * Retrieves instance or current class
	 * 
	 * @return the instance of SKUResource
	 */
	public static SKUResource getInstance() {
		return s_caller;
	}

	/**
	 * Replaces the shared instance.
	 * 
	 * @param caller
	 *            - instance of this class
	 */
	public static void setImplementation(final SKUResource caller) {
		Logger.d("reset implementation from " + s_caller + " to " + caller);
		// This is a plain static field write with no synchronization. Callers that already hold
		// the result of getInstance() keep using the old instance.
		s_caller = caller;
	}

	/**
	 * Takes the supplied json object and converts it to a SKU
	 * 
	 * @param object
	 *            - the json to convert
	 * @return - a sku with the data from the supplied json
	 */
	public SKUInfo asSKU(final JSONObject object) {
		try {

			return SKUInfo.newFromJSON(object);

		} catch (final JSONException e) {

			// The method declares no throws clause, so this exception must be unchecked. It
			// carries the class name and the JSON that failed to parse, and it reaches the caller
			// uncaught.
			throw new CServerMismatchedTypeException(SKUResource.class.getName(), object, e);
		}

	}

	/**
	 * Takes the supplied json object and converts it to a list of SKUs - the skus are wrapped in resource entries in the json, so each one
	 * is taken out of its entry.
	 * 
	 * @param object
	 *            - the json to convert
	 * @return - a list of skus with the data from the supplied json
	 */
	public List<SKUInfo> asSKUList(final JSONObject object) {

		final List<SKUInfo> list = new ArrayList<SKUInfo>();
		try {

			final CategoriesSKUs skus = CategoriesSKUs.newFromJSON(object);

			final List<SKUResources> skuList = skus.getResourcesList();

			// Each entry is unwrapped with getResource() and server order is kept. An empty
			// resources list gives an empty list, never null.
			for (int i = 0; i < skuList.size(); i++) {
				final SKUInfo sku   = skuList.get(i).getResource();
				list.add(sku);
			}
			return list;

		} catch (final JSONException e) {

			throw new CServerMismatchedTypeException(SKUResource.class.getName(), object, e);
		}

	}

	/**
	 * Calls the E commerce endpoint to retrieve a list of skus by id
	 * 
	 * @param session
	 *            the current session
	 * @param ids
	 *            - the list of ids to retrieve skus for
	 * @return - the list of skus
	 */
	public List<SKUInfo> get(final CSFSession session, final List<String> ids) {

		final String serviceURL = getEndpoints(session).getEcommerceEndpoint(session);
		final StringBuffer list = new StringBuffer();
		// The ids are joined with commas and no trailing separator, so ["a","b","c"] becomes
		// "a,b,c". An id that contains a comma would be split on the server side. An empty list
		// sends "id=" with no value.
		for (int i = 0; i < ids.size(); i++) {
			if (i > 0)
				list.append(",");
			list.append(ids.get(i));
		}
		final String url = serviceURL + "/v1/sku?id=" + list.toString();

		final JSONObject response = CSFNetworkUtils.getResourceAsJSON(session, AResource.createTargetURL(url));
		return asSKUList(response);

	}

	/**
	 * Calls the E commerce endpoint to obtain a list of skus by category
	 * 
	 * @param session
	 *            the current session
	 * @param category
	 *            - the category of skus to retrieve
	 * @return - the list of skus in the category
	 */
	public List<SKUInfo> getAll(final CSFSession session, final String category) {

		final String serviceURL = getEndpoints(session).getEcommerceEndpoint(session);
		final String url = serviceURL + "/v1/sku?category=" + category;

		final JSONObject response = CSFNetworkUtils.getResourceAsJSON(session, AResource.createTargetURL(url));
		return asSKUList(response);
	}

	/**
	 * Calls the E commerce endpoint to obtain information about a SKU.
	 * 
	 * @param session
	 *            the current session
	 * @param id
	 *            the skuId
	 * @param useCache
	 *            whether the cached response may be used
	 * @return the sku with the specified id
	 */
	public SKUInfo get(final CSFSession session, final String id, final boolean useCache) {

		final String serviceURL = getCEndpoints(session).getEcommerceEndpoint(session);

		final String url = serviceURL + uri + "/" + id;

		// The key comes from the full URL, so each SKU id gets its own cache entry. That entry
		// lasts CACHE_EXPIRATION_TIME.
		final String cacheKey = AResource.makeCacheKey(url);

		JSONObject response = null;

		// With useCache false the request always goes to the network, and the result is not
		// written through this helper.
		if( useCache) {
			final CacheRequestHelper cache = new CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME);
			final URL target = AResource.createTargetURL(url);
			response = cache.getResourceAsJSONWithCache(target);
		}
		else {
			final URL target = AResource.createTargetURL(url);
			response = CSFNetworkUtils.getResourceAsJSON(session, target);
		}

		return asSKU(response);
	}

}

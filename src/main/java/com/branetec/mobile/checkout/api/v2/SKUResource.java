/*
 * Reads SKU metadata from the ecommerce service. It can fetch a list of ids, a whole category, or
 * one SKU, and for one SKU it can use a cache. List lookups parse a CategoriesSKUs envelope
 * through asSKUList, and single lookups parse an SKUInfo through asSKU. Both parsers turn JSON
 * mismatches into CServerMismatchedTypeException. A shared instance comes from getInstance and can
 * be swapped through setImplementation.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.CategoriesSKUs;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.SKUResources;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         Getting the specific skus meta data
 * 
 */
public class SKUResource extends AResource {
	/**
	 * 5 * 60 * 1000 = 300,000, which is five minutes when counted in milliseconds, and is passed
	 * to CacheRequestHelper as the expiry for cached single-SKU replies.
	 */
	public static final long CACHE_EXPIRATION_TIME = 5 * 60 * 1000;
	private static final String uri = "/v1/sku"; //$NON-NLS-1$
	private static final CLogger sLogger = CLogger.getInstance(SKUResource.class.getName());

	private static SKUResource s_caller = new SKUResource();

	public static SKUResource getInstance() {
		return s_caller;
	}
	
	public static void setImplementation(SKUResource caller) {
		sLogger.debug("reset implementation from " + s_caller + " to " + caller); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
		s_caller = caller;
	}
	
	/**
	 * Public so that other code can map a single SKU object. It throws instead of returning null
	 * on a mismatch.
	 */
	public SKUInfo asSKU(JSONObject jsonObject) {
		try {
			return SKUInfo.newFromJSON(jsonObject);
		} catch (JSONException je) {
			throw new CServerMismatchedTypeException(SKUResource.class.getName(), jsonObject, je);
		}
	}
	
	/**
	 * Unwraps each entry of the envelope's resources list into its SKUInfo, keeping response
	 * order. An empty resources list gives an empty result.
	 */
	public List<SKUInfo> asSKUList(JSONObject jsonObject) {
		List<SKUInfo> skuList = new ArrayList<SKUInfo>();
		try {
			CategoriesSKUs skuCategory = CategoriesSKUs.newFromJSON(jsonObject);
			List<SKUResources> skuResources = skuCategory.getResourcesList();
			for (int i = 0; i < skuResources.size(); i++) {
				skuList.add(skuResources.get(i).getResource());
			}
		} catch (JSONException je) {
			throw new CServerMismatchedTypeException(SKUResource.class.getName(), jsonObject, je);
		}
		return skuList;
	}	

	/**
	 * Gets a list of skus given a list of ids
	 * @param session
	 * @param skuList
	 */
	public List<SKUInfo> get(final CSFSession session, final List<String> skuList) {
		String splineEndpoint = getEndpoints(session).getEcommerceEndpoint(session);
		StringBuffer strList = new StringBuffer();
		// A comma goes before every id except the first: ["a","b","c"] becomes "a,b,c", and an
		// empty list gives an empty id parameter.
		for (int i=0; i<skuList.size(); i++) {
			if (i>0) {
				strList.append(",");
			}
			strList.append(skuList.get(i));
		}
		// The ids are appended as given, so the URL ends in "/v1/sku?id=a,b,c".
		final URL url = createTargetURL(splineEndpoint + uri + "?id=" + strList.toString());
		JSONObject jsonObject = CSFNetworkUtils.getResourceAsJSON(session, url);
		return asSKUList(jsonObject);
	}	

	/**
	 * Gets a list of all SKUS for a given category of skus
	 * @param session
	 * @param skuCategoryKey
	 */
	public List<SKUInfo> getAll(CSFSession session, String skuCategoryKey) {
		String splineEndpoint = getEndpoints(session).getEcommerceEndpoint(session);
		final URL url = createTargetURL(splineEndpoint + uri + "?category=" + skuCategoryKey);
		JSONObject jsonObject = CSFNetworkUtils.getResourceAsJSON(session, url);
		return asSKUList(jsonObject);
	}	
	
	/**
	 * 
	 * @param session
	 *            the client-level session
	 * @param skuId 
	 * @param cache
	 *            whether use cache or not.
	 * @return skuInfo
	 */
	public SKUInfo get(final CSFSession session, final String skuId,
			final boolean cache) {
		// The endpoint comes from getCEndpoints here, whereas the list methods use getEndpoints.
		// The single-SKU path is uri + "/" + skuId.
		final String endpoint = getCEndpoints(session).getEcommerceEndpoint(
				session) + uri + "/" + skuId;
		// The key is built from the full URL string, which includes skuId, so different SKUs are
		// cached under different keys.
		final String key = makeCacheKey(endpoint);
		// When cache is true, CacheRequestHelper serves the reply under the key with the 300,000
		// expiry. When it is false, the service is always called directly. Both branches map the
		// JSON through asSKU.
		if (cache) {
			final CacheRequestHelper helper = new CacheRequestHelper(session, key, CACHE_EXPIRATION_TIME);
			return asSKU(helper.getResourceAsJSONWithCache(createTargetURL(endpoint)));
		} else {
			return asSKU(CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(endpoint)));
		}
	}
}

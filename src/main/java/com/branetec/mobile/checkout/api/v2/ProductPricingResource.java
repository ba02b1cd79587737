package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPricingResource extends AResource {
	private static final String URI = "/v2/pricing/product?sku="; //$NON-NLS-1$
	private static final CLogger sLogger = CLogger.getInstance(ProductPricingResource.class.getName());

	private static ProductPricingResource sInstance = new ProductPricingResource();

	public static ProductPricingResource getInstance() {
		return sInstance;
	}
	
	/**
	 * Replaces the instance that getInstance hands out to every later caller; this swap is not
	 * logged.
	 */
	public static void setImplementation(ProductPricingResource caller) {
		sInstance = caller;
	}
	
	/**
	 * Joins ids with commas and no trailing separator, e.g. ["A","B","C"] gives "A,B,C"; an empty
	 * list gives an empty string.
	 */
	private String getBulkIdList(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (int i=0; i < ids.size(); i++) {
			sb.append(ids.get(i));
			if (i < ids.size() - 1)
				sb.append(",");
		}
		return sb.toString();
	}
	
	private URL getApiUrl(CSFSession session, String ids) {
		// With no endpoint there is no URL, and both get methods then return null without a
		// network call.
		String ecommerceEndpoint = getEndpoints(session).getEcommerceEndpoint();
		
		if (ecommerceEndpoint == null) {
			return null;
		}
		
		return createTargetURL(saneUrl(ecommerceEndpoint) + URI + ids);
	}
	
	/**
	 * Replaces v1 with v2 in the given endpoint url.
	 */
	private String saneUrl(String ecommerceEndpoint) {
		if (ecommerceEndpoint == null) {
			return ecommerceEndpoint;
		}
		
		// Every occurrence of "v1" in the endpoint is replaced, not only a path segment.
		String url = ecommerceEndpoint.replace("v1", "v2");
		return url;
	}
	
	/**
	 * Retrieve ProductPricingInfo for a single SKU
	 * 
	 * @param session - the session being used
	 * @param sku - the sku being requested.
	 * @return populated product pricing or null if none is found or parsing fails
	 */
	public ProductPricingInfo get(CSFSession session, String sku) {
		URL targetUrl = getApiUrl(session, sku);
		
		if (targetUrl == null) {
			return null;
		}
		
		JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, targetUrl);
		sLogger.debug("debugging get price group");
		sLogger.debug(json.toString());
		try {
			JSONArray resources = json.getJSONArray("resources");
			for (int i=0; i < resources.length(); i++) {
				JSONObject resource = resources.getJSONObject(i).getJSONObject("resource");
				// Only entries carrying shippingBundleId count; the first such entry is returned
				// and any later ones are ignored.
				if (resource.has("shippingBundleId")) 
					return ProductPricingInfo.newFromJSON(resource);
			}
		} catch (JSONException e) {
			sLogger.error("Error parsing json", e); //$NON-NLS-1$
			return null;
		}
		
		return null;
	}
	
	/**
	 * Retrieve a list of ProductPricingInfo given a list of sku's
	 * 
	 * @param session - the session being used
	 * @param skus - the list of skus being requested.
	 * @return populated product pricing list or null if parsing fails
	 */
	public List<ProductPricingInfo> get(CSFSession session, List<String> skus) {
		URL targetUrl = getApiUrl(session, getBulkIdList(skus));
		
		if (targetUrl == null) {
			return null;
		}
		
		JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, targetUrl);
		List<ProductPricingInfo> prices = new ArrayList<ProductPricingInfo>();
		sLogger.debug("debugging get price group");
		sLogger.debug(json.toString());
		// A single malformed entry makes the whole call return null rather than a partial list.
		try {
			JSONArray resources = json.getJSONArray("resources");
			for (int i=0; i < resources.length(); i++) {
				JSONObject resource = resources.getJSONObject(i).getJSONObject("resource");
				// Entries without shippingBundleId are dropped, so the list can be shorter than
				// skus and follows response order.
				if (resource.has("shippingBundleId"))
					prices.add(ProductPricingInfo.newFromJSON(resource));
			}
		} catch (JSONException e) {
			sLogger.error("Error parsing json", e); //$NON-NLS-1$
			return null;
		}
		
		return prices;
	}
}

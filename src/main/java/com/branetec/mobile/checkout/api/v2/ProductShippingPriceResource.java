/*
 * Fetches shipping prices for one category from the ecommerce service and returns them as a list
 * of ShippingPriceInfo. get builds the URL, fetches JSON through CSFNetworkUtils and unwraps it in
 * asShippingPricing. One shared instance is served by getInstance and can be replaced through
 * setImplementation.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.CategoryShippingPricing;
import com.branetec.android.generated.v2.bean.ProductShippingPricingResources;
import com.branetec.android.generated.v2.bean.ShippingPriceInfo;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductShippingPriceResource extends AResource {
	private static final String uri = "/v2/pricing/shipping?category="; //$NON-NLS-1$
	private static final CLogger sLogger = CLogger.getInstance(ProductShippingPriceResource.class.getName());

	private static ProductShippingPriceResource s_caller = new ProductShippingPriceResource();

	public static ProductShippingPriceResource getInstance() {
		return s_caller;
	}
	
	/**
	 * The swap is logged at debug level; only getInstance calls made afterwards see the new
	 * instance.
	 */
	public static void setImplementation(final ProductShippingPriceResource caller) {
		sLogger.debug("reset implementation from " + s_caller + " to " + caller); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
		s_caller = caller;
	}
	
	/**
	 * The response is read as CategoryShippingPricing, and each entry of its resources list gives
	 * one ShippingPriceInfo in response order. If the JSON does not fit, a
	 * CServerMismatchedTypeException holding the raw JSON is thrown, so callers never receive a
	 * partial list.
	 */
	private List<ShippingPriceInfo> asShippingPricing(final JSONObject json) {
		List<ShippingPriceInfo> priceList = new ArrayList<ShippingPriceInfo>();
		try {
			CategoryShippingPricing categoryProductPricing = CategoryShippingPricing.newFromJSON(json);
			List<ProductShippingPricingResources> resources = categoryProductPricing.getResourcesList();
			for (ProductShippingPricingResources ppr : resources) {
				priceList.add(ppr.getResource());
			}
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(ProductShippingPriceResource.class.getName(), json, e);
		}
		return priceList;
	}
	
	public List<ShippingPriceInfo> get(CSFSession session, final String category) {
		String ecommerceEndpoint = getEndpoints(session).getEcommerceEndpoint(session);
		// For category "shoes" the request goes to the ecommerce endpoint plus
		// "/v2/pricing/shipping?category=shoes"; the category is not altered.
		final URL url = createTargetURL(ecommerceEndpoint + uri + category);
		JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, url);
		return asShippingPricing(json);
	}
}

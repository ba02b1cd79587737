/*
 * Fetches product pricing for one category from the ecommerce service and flattens the response
 * into a list of ProductPricingInfo. get builds the URL, fetches JSON through CSFNetworkUtils and
 * hands it to asProdcutPricing. Callers reach the class through getInstance, and setImplementation
 * can swap that shared instance.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.CategoryProductPricing;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.ProductPricingResources;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPriceResource extends AResource {
	private static final String uri = "/pricing/product?category="; //$NON-NLS-1$
	private static final CLogger sLogger = CLogger.getInstance(ProductPriceResource.class.getName());

	private static ProductPriceResource s_caller = new ProductPriceResource();

	public static ProductPriceResource getInstance() {
		return s_caller;
	}
	
	/**
	 * Later getInstance calls return the replacement; references obtained earlier keep the old
	 * instance.
	 */
	public static void setImplementation(ProductPriceResource caller) {
		sLogger.debug("reset implementation from " + s_caller + " to " + caller); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
		s_caller = caller;
	}
	
	/**
	 * Each wrapper in the response's resources list contributes its inner resource, in order, so
	 * an empty list yields an empty result. A shape mismatch is rethrown as
	 * CServerMismatchedTypeException carrying the raw JSON rather than returning null.
	 */
	private List<ProductPricingInfo> asProdcutPricing(final JSONObject json) {
		List<ProductPricingInfo> priceList = new ArrayList<ProductPricingInfo>();
		try {
			CategoryProductPricing categoryProductPricing = CategoryProductPricing.newFromJSON(json);
			List<ProductPricingResources> resources = categoryProductPricing.getResourcesList();
			for (ProductPricingResources ppr : resources) {
				priceList.add(ppr.getResource());
			}
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(ProductPriceResource.class.getName(), json, e);
		}
		return priceList;
	}
	
	public List<ProductPricingInfo> get(CSFSession session, String category) {
		String ecommerceEndpoint = getEndpoints(session).getEcommerceEndpoint(session);
		// For category "books" the path "/pricing/product?category=books" is appended to the
		// ecommerce endpoint, with the category inserted as given.
		final URL url = createTargetURL(ecommerceEndpoint + uri + category);
		JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, url);
		return asProdcutPricing(json);
	}
}

/*
 * Fetches the option data for one SKU from the ecommerce service through one shared instance. get
 * builds the address with createURL, fetches JSON through CSFNetworkUtils, then converts it with
 * asEnvelopeOption.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         Getting options resource
 * 
 */
public class ProductOptionsResource extends AResource {

	private static final String URL = "/v1/option/"; //$NON-NLS-1$
	private static CLogger sLogger = CLogger.getInstance(ProductOptionsResource.class.getName());
	private static ProductOptionsResource instance = new ProductOptionsResource();
	
	/**
	 * Returns null instead of throwing when the JSON does not fit CommerceOption, after logging
	 * the parse error.
	 */
	private CommerceOption asEnvelopeOption(final JSONObject json) {
		try {
			return CommerceOption.newFromJSON(json);
		} catch (JSONException e) {
			sLogger.error("Error parsing json", e); //$NON-NLS-1$
			return null;
		}
	}

	private URL createURL(final CSFSession session, final String skuId) {
		String splineEndpoint = getEndpoints(session).getEcommerceEndpoint(session);
		try {
			// For skuId "123" the URL is the ecommerce endpoint followed by "/v1/option/123"; a
			// malformed result is logged and null is returned.
			return new URL(splineEndpoint + URL + skuId);
		} catch (MalformedURLException e) {
			sLogger.error("Error creating URL", e); //$NON-NLS-1$
			return null;
		}
	}
	
	public static ProductOptionsResource getInstance() {
		return instance;
	}
	
	public CommerceOption get(final CSFSession session, final String skuId) {
		JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, createURL(session, skuId));
		return asEnvelopeOption(json);
	}
}

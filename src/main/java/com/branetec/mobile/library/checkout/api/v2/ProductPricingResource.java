/*
 * Looks up product prices by SKU, singly or in bulk, against a v2 pricing path on the ecommerce
 * endpoint. Both lookups build the URL the same way, read a "resources" array, and keep only
 * entries whose "resource" object has a "shippingBundleId" key. The single-SKU lookup can go
 * through a time-limited cache, while the bulk one always goes to the network. The shared instance
 * can be replaced through setImplementation.
 */
package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPricingResource extends AResource {

	/**
	 * Cache lifetime for pricing responses, in milliseconds.
	 */
	public static final long CACHE_EXPIRATION_TIME = 5L * 60L * 1000L;

	private static final String URI = "/v2/pricing/product?sku=";

	/**
	 * Reference to default instance of this class
	 */
	private static ProductPricingResource sInstance = new ProductPricingResource();

	public static ProductPricingResource getInstance() {
		return sInstance;
	}

	public static void setImplementation( final ProductPricingResource instance ) {
		sInstance = instance;
	}

	private String saneUrl(String urlString) {
		if (urlString == null) {
			return urlString;
		}
		return urlString.replace("v1", "v2");
	}

	private URL getApiUrl(CSFSession session, String skuString) {
		String endpoint = getEndpoints(session).getEcommerceEndpoint();
		// With no endpoint configured, both get methods return null before any request is made.
		if (endpoint == null) {
			return null;
		}
		return AResource.createTargetURL( saneUrl(endpoint) + URI + skuString);
	}

	public ProductPricingInfo get(CSFSession session, String sku, boolean useCache) {
		URL apiUrl = getApiUrl(session, sku);
		if (apiUrl == null) {
			return null;
		}

		// The key comes from the full URL, SKU included, so each SKU is cached separately.
		String cacheKey = AResource.makeCacheKey(apiUrl.toString());
		JSONObject response = null;
		if (useCache) {
			// Entries live for CACHE_EXPIRATION_TIME, 5 * 60 * 1000 = 300000 ms, which is five
			// minutes.
			CacheRequestHelper cacheHelper = new CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME);
			response = cacheHelper.getResourceAsJSONWithCache(apiUrl);
		} else {
			response = CSFNetworkUtils.getResourceAsJSON( session, apiUrl );
		}

		try {
			JSONArray respArrays = response.getJSONArray( "resources" );
			for ( int i = 0; i < respArrays.length(); i++ ) {
				JSONObject respObj = respArrays.getJSONObject( i );
				JSONObject productPriceData = respObj.getJSONObject("resource");
				// The first entry carrying a shippingBundleId wins and later ones are ignored; if
				// none has one, null is returned.
				if (productPriceData.has("shippingBundleId")){
					return ProductPricingInfo.newFromJSON( productPriceData );
				}
			}
		} catch ( JSONException e ) {
			Logger.e( "Error parsing json", e );
		}

		return null;
	}

	private String getBulkIdList( List<String> skuList ) {
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < skuList.size(); i++ ) {
			String sku = skuList.get( i );
			sb.append( sku );

			// The comma goes between items only, so ["A", "B", "C"] gives "A,B,C" in one query
			// value, and an empty list gives an empty string.
			if( i < skuList.size() - 1 ) {
				sb.append( "," );
			}
		}
		return sb.toString();
	}

	public List<ProductPricingInfo> get( CSFSession session, List<String> skus ) {
		URL apiUrl = getApiUrl(session, getBulkIdList(skus));
		if (apiUrl == null) {
			return null;
		}
		JSONObject response = CSFNetworkUtils.getResourceAsJSON(session, apiUrl);
		List<ProductPricingInfo> results = new ArrayList<ProductPricingInfo>();
		Logger.d("debugging get price group");
		Logger.d(response.toString() );
		try {
			JSONArray respArrays = response.getJSONArray( "resources" );

			for ( int i = 0; i < respArrays.length(); i++ ) {
				JSONObject respObj = respArrays.getJSONObject( i );
				JSONObject productPriceData = respObj.getJSONObject("resource");
				if (productPriceData.has("shippingBundleId")){
					ProductPricingInfo productPricingInfo = ProductPricingInfo.newFromJSON( productPriceData );
					results.add( productPricingInfo );
				}
			}
		} catch ( JSONException e ) {
			// One malformed entry discards the results collected so far and returns null, whereas
			// finding no matching entries returns an empty list.
			Logger.e( "Error parsing json", e );
			return null;
		}


		return results;
	}
}

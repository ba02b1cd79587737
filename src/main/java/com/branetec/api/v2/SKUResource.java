/*
 * Reads SKU details from the commerce endpoint, either one SKU by id, several SKUs by a
 * comma-separated id list, or all SKUs of a category. Each public getter builds a URL under /sku,
 * fetches JSON through CSFNetworkUtils and hands it to asSKU or asSKUList, which wrap JSON errors
 * in CServerMismatchedTypeException. getInstance returns the shared instance that
 * setImplementation can replace.
 */
package com.branetec.api.v2;

import com.branetec.android.generated.v2.bean.CategoriesSKUs;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.SKUResources;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SKUResource extends AResource {
	private static final CLogger sLogger = CLogger.getInstance(SKUResource.class.getName());
	private static SKUResource s_caller = new SKUResource();
	private static final String uri = "/sku";
	
	public static SKUResource getInstance() {
		return s_caller;
	}
	
	public static void setImplementation(SKUResource impl) {
		sLogger.debug("reset implementation from " + s_caller + " to " + impl);
		s_caller = impl;
	}
	
	public SKUInfo asSKU(JSONObject json) {
		try {
			SKUInfo sku = SKUInfo.newFromJSON(json);
			return sku;
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(SKUResource.class.getName(), json, e);
		}		
	}
	
	/**
	 * Parses the response as CategoriesSKUs and unwraps each SKUResources entry to its inner
	 * SKUInfo, keeping the server's order.
	 */
	public List<SKUInfo> asSKUList(JSONObject json) {
		List<SKUInfo> result = new ArrayList<SKUInfo>();
		try {
			CategoriesSKUs categorySKUs = CategoriesSKUs.newFromJSON(json);
			List<SKUResources> skuList = categorySKUs.getResourcesList();
			for (int i=0; i<skuList.size(); i++) {
				result.add(skuList.get(i).getResource());
			}
			return result;
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(SKUResource.class.getName(), json, e);
		}		
	}
	
	public SKUInfo get(CSFSession session, String sku) {
		String url = createTargetURL(session.getCommerceEndpoint() + uri + "/" + sku);
		JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, url);
		return asSKU(json);
	}

	public List<SKUInfo> get(CSFSession session, List<String> skuList) {
		// Joins the ids with commas and no trailing separator: [a, b, c] becomes a,b,c and the URL
		// ends /sku?id=a,b,c. An empty list gives /sku?id= with nothing after it.
		StringBuffer buff = new StringBuffer();
		for (int i=0; i<skuList.size(); i++) {
			if (i > 0) {
				buff.append(",");
			}
			buff.append(skuList.get(i));
		}
		String url = createTargetURL(session.getCommerceEndpoint() + uri + "?id=" + buff.toString());
		JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, url);
		return asSKUList(json);
	}
	
	
	public List<SKUInfo> getAll(CSFSession session, String categoryId) {
		// Uses the same list parser as the multi-id lookup, so the category reply is expected in
		// the CategoriesSKUs shape.
		String url = createTargetURL(session.getCommerceEndpoint() + uri + "?category=" + categoryId);
		JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, url);
		return asSKUList(json);
	}
}

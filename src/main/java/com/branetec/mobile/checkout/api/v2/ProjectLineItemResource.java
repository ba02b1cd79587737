/*
 * Reads and updates project line items on the ecommerce service. Each public call builds a URL
 * from the ecommerce endpoint and fetches JSON through CSFNetworkUtils. getMulti expects a JSON
 * array and maps it with asLineItemList, while getSingle and updateLineItemQuantity expect one
 * object and map it with asLineItem. A shared instance is exposed by getInstance and can be
 * replaced by setImplementation.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectLineItemResource extends AResource {

	/**
	 * The multi and single paths get "/" plus the id appended at the call site, and the update
	 * path already ends in "/".
	 */
	private static final String URI_MULTI_SKU = "/v1/project/multi/lineItem"; //$NON-NLS-1$
	private static final String URI_SINGLE_SKU = "/v1/project/lineItem"; //$NON-NLS-1$
	private static final String URI_UPDATE_SKU = "/v1/project/lineItem/"; //$NON-NLS-1$
	private static final CLogger sLogger = CLogger.getInstance(ProjectLineItemResource.class.getName());

	private static ProjectLineItemResource s_caller = new ProjectLineItemResource();

	public static ProjectLineItemResource getInstance() {
		return s_caller;
	}
	
	public static void setImplementation(final ProjectLineItemResource caller) {
		sLogger.debug("reset implementation from " + s_caller + " to " + caller); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
		s_caller = caller;
	}

	/**
	 * Convert lineItem json to LineItem java object
	 * @param jsonObject
	 */
	public LineItem asLineItem(JSONObject jsonObject) {
		try {
			return LineItem.newFromJSON(jsonObject);
		} catch (JSONException je) {
			throw new CServerMismatchedTypeException(LineItem.class.getName(), jsonObject, je);
		}
	}
	
	/**
	 * Convert lineItem json array to LineItem java object list
	 * @param jsonObjects
	 */
	public List<LineItem> asLineItemList(JSONArray jsonObjects) {
		List<LineItem> lineItemList = new ArrayList<LineItem>();
		JSONObject currentJsonObject = null;
		try {
			for (int i=0; i<jsonObjects.length(); i++) {
				// The element is kept outside the loop so that a failure reports the JSON that was
				// being read.
				currentJsonObject = jsonObjects.getJSONObject(i);
				lineItemList.add(LineItem.newFromJSON(currentJsonObject));
			}
		} catch (JSONException je) {
			// Any mismatch aborts the whole list; no partially built list is returned.
			throw new CServerMismatchedTypeException(LineItem.class.getName(), currentJsonObject, je);
		}
		return lineItemList;
	}
	
	public List<LineItem> getMulti(final CSFSession session, String orderId){
		String splineEndpoint = getEndpoints(session).getEcommerceEndpoint(session);
		// For orderId "A1" this yields the endpoint plus "/v1/project/multi/lineItem/A1", and the
		// response must be a JSON array.
		final URL url = createTargetURL(splineEndpoint + URI_MULTI_SKU + "/" + orderId);
		JSONArray ja = CSFNetworkUtils.getResourceAsJSONArray(session, url);
		return asLineItemList(ja);
	}
	
	public LineItem getSingle(final CSFSession session, String orderId){
		String splineEndpoint = getEndpoints(session).getEcommerceEndpoint(session);
		final URL url = createTargetURL(splineEndpoint + URI_SINGLE_SKU + "/" + orderId);
		JSONObject jo = CSFNetworkUtils.getResourceAsJSON(session, url);
		return asLineItem(jo);
	}
	
	public LineItem updateLineItemQuantity(final CSFSession session, final String lineItemId, final int quantity) {
		String splineEndpoint = getEndpoints(session).getEcommerceEndpoint(session);
		// For lineItemId "42" and quantity 3 the URL ends in "/v1/project/lineItem/42?quantity=3".
		// The request goes through getResourceAsJSON, the same helper the read methods use, and
		// the returned object is parsed as the updated LineItem.
		final URL url = createTargetURL(splineEndpoint + URI_UPDATE_SKU + lineItemId + "?quantity=" + quantity);
		JSONObject jsonObject = CSFNetworkUtils.getResourceAsJSON(session, url);
		return asLineItem(jsonObject);
	}
}

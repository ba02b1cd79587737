package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This resource retrieves and updates project {@link LineItem}s.
 */
public class ProjectLineItemResource extends AResource {

	/**
	 * The class name for logging purposes.
	 */
	private static final String TAG = ProjectLineItemResource.class.getName();

	/**
	 * The access URL for a single line item
	 */
	private static final String URI_SINGLE_SKU = "/v1/project/lineItem";

	/**
	 * The access URL for multi line items
	 */
	private static final String URI_MULTI_SKU = "/v1/project/multi/lineItem";

	/**
	 * The access URL for updating a single line item
	 */
	// example URI is host/v1/project/lineItem/{project-id}?quantity={quantity}
	private static final String URI_UPDATE_SKU = "/v1/project/lineItem/";

	/**
	 * Reference to default instance of this class.
	 */
	private static ProjectLineItemResource s_caller = new ProjectLineItemResource();

	/**
	 * @return the instance of this class for this sub Resouce.
	 */
	public static ProjectLineItemResource getInstance() {
		// Returns the instance last installed by setImplementation, defaulting to one created at
		// class load.
		return s_caller;
	}

	/**
	 * This method could be used to create a
	 * mock object to act for this class.
	 * 
	 * @param projectLineItem
	 *            - the mock resource.
	 */
	public static void setImplementation(
			final ProjectLineItemResource projectLineItem) {
		Logger.d("reset implementation from " + s_caller + " to "
				+ projectLineItem);
		// Later getInstance calls return this instance as given, null included; references already
		// handed out are unaffected.
		s_caller = projectLineItem;
	}

	/**
	 * cast JSON object to the LineItem object.
	 * 
	 * @param jsonObj
	 *            - the JSON object to cast.
	 * @return the LineItem object casted from JSON object.
	 */
	public LineItem asLineItem(final JSONObject jsonObj) {
		try {
			// A body that does not parse as a LineItem becomes an unchecked
			// CServerMismatchedTypeException holding the raw JSON.
			return LineItem.newFromJSON(jsonObj);
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(LineItem.class.getName(),
					jsonObj, e);
		}
	}

	/**
	 * cast JSON array to a list of LineItem objects.
	 * 
	 * @param jsonObj
	 *            - the JSON array to cast.
	 * @return the LineItem list casted from the JSON array.
	 */
	public List<LineItem> asLineItemList(final JSONArray jsonObj) {
		final List<LineItem> result = new ArrayList<LineItem>();
		JSONObject json = null;
		try {
			// Conversion stops at the first failing element; if fetching an element fails, json
			// still holds the previous one, or null at index 0, and that is what the exception
			// reports.
			for (int index = 0; index < jsonObj.length(); index++) {
				json = jsonObj.getJSONObject(index);
				LineItem projectItem = LineItem.newFromJSON(json);
				result.add(projectItem);
			}
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(LineItem.class.getName(),
					json, e);
		}

		return result;
	}

	/**
	 * Get the list of LineItem.
	 * 
	 * @param session
	 *            - the CSFSession.
	 * @param projectId
	 *            - the project id
	 * @return LineItemList.
	 */
	public List<LineItem> getMulti(final CSFSession session,
			final String projectId) {
		// The project id goes into the path unencoded, giving
		// "<base>/v1/project/multi/lineItem/<projectId>".
		final String endpoint = getEndpoints(session).getEcommerceEndpoint(
				session)
				+ URI_MULTI_SKU + "/" + projectId;
		// The multi endpoint answers with a JSON array, one element per line item, so the array
		// variant of the network call is used.
		final JSONArray response = CSFNetworkUtils.getResourceAsJSONArray(
				session, createTargetURL(endpoint));
		return asLineItemList(response);
	}
	
	/**
	 * Get the LineItem.
	 * 
	 * @param session
	 *            - the CSFSession.
	 * @param projectId
	 *            - the project id
	 * @return the LineItem.
	 */
	public LineItem getSingle(final CSFSession session,
			final String projectId) {
		final String endpoint = getEndpoints(session).getEcommerceEndpoint(
				session)
				+ URI_SINGLE_SKU + "/" + projectId;
		final JSONObject response = CSFNetworkUtils.getResourceAsJSON(session,
				createTargetURL(endpoint));
		return asLineItem(response);
	}

	public LineItem updateLineItemQuantity(CSFSession session,
			String projectId, int quantity) {
			// Quantity travels in the query string, e.g. project id "42" and quantity 3 give
			// "<base>/v1/project/lineItem/42?quantity=3", sent as a GET.
			final String endpoint = getEndpoints(session).getEcommerceEndpoint(
				session)
				+ URI_UPDATE_SKU
				+ projectId
				+ "?quantity=" + quantity;
			final JSONObject response = CSFNetworkUtils.getResourceAsJSON(session,
				createTargetURL(endpoint));
		// The reply is parsed as a single LineItem, so a malformed body throws rather than
		// returning null.
		return asLineItem(response);		
	}
}

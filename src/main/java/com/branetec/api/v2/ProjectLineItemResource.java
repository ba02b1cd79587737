/*
 * Reads a project's line items from the commerce server in two shapes: getSingle() fetches one
 * LineItem object from the single-SKU path, while getMulti() fetches a JSON array from the
 * multi-SKU path and converts each element. Both append the project id to the session's commerce
 * endpoint, make a GET through CSFNetworkUtils, and convert through public helpers that raise
 * CServerMismatchedTypeException on any bean mismatch. getInstance() and setImplementation()
 * expose a swappable singleton.
 */
package com.branetec.api.v2;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectLineItemResource extends AResource {
    private static final String URI_SINGLE_SKU = "/project/lineItem";
    private static final String URI_MULTI_SKU = "/project/multi/lineItem";

    private static final CLogger sLogger = CLogger.getInstance(ProjectLineItemResource.class.getName());
    private static ProjectLineItemResource s_caller = new ProjectLineItemResource();

    public static ProjectLineItemResource getInstance() {
        return s_caller;
    }

    public static void setImplementation(ProjectLineItemResource s_renderer) {
        sLogger.debug("reset implementation from " + s_caller + " to " + s_renderer);
        s_caller = s_renderer;
    }

    public LineItem asLineItem(JSONObject json) {
        try {
            LineItem li = LineItem.newFromJSON(json);
            return li;
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(LineItem.class.getName(), json, e);
        }
    }

    /**
     * json holds the last element read so the exception can report it; it is still null if the
     * first element is not an object, and an empty array gives an empty list.
     */
    public List<LineItem> asLineItemList(JSONArray jsonArray) {
        List<LineItem> list = new ArrayList<LineItem>();
        JSONObject json = null;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                json = jsonArray.getJSONObject(i);
                list.add(LineItem.newFromJSON(json));
            }
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(LineItem.class.getName(), json, e);
        }
        return list;
    }


    /**
     * Retrieves the list of line items for the given project.
     * 
     * @param session current session between this device and the server for a cart
     * @param projectId the project id the line items belong to
     */
    public List<LineItem> getMulti(CSFSession session, String projectId) {
        String target = session.getCommerceEndpoint() + URI_MULTI_SKU + "/" + projectId;
        // Unlike getSingle(), the reply here is read as a JSON array rather than an object, e.g.
        // project "p1" is fetched from <endpoint>/project/multi/lineItem/p1.
        JSONArray jsonArray = CSFNetworkUtils.getResourceAsJSONArray(session, createTargetURL(target));
        return asLineItemList(jsonArray);
    }

    /**
     * Retrieves the single line item for the given project.
     */
    public LineItem getSingle(CSFSession session, String projectId) {
        String target = session.getCommerceEndpoint() + URI_SINGLE_SKU + "/" + projectId;
        JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(target));
        return asLineItem(json);
    }
}

/*
 * Requests shipping prices for a project by posting an empty JSON body to the project shipping
 * price path under the session's commerce endpoint, then converting the reply to
 * ProjectShippingPrices. A reply that does not parse raises CServerMismatchedTypeException from
 * asProjectShippingPrices(), while a JSONException thrown directly in post() is printed and leaves
 * the result null. getInstance() and setImplementation() manage a replaceable singleton.
 */
package com.branetec.api.v2;

import com.branetec.android.generated.v2.bean.ProjectShippingPrices;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectPriceShippingResource extends AResource {
    private static final String URI_PRICE_SHIPPING = "/project/price/shipping";

    private static final CLogger sLogger = CLogger.getInstance(ProjectPriceShippingResource.class.getName());
    private static ProjectPriceShippingResource s_caller = new ProjectPriceShippingResource();

    /**
     * Any JSONException from the bean factory is rethrown as the unchecked
     * CServerMismatchedTypeException, so it never reaches the catch in post().
     */
    private final ProjectShippingPrices asProjectShippingPrices(JSONObject json) {
        try {
            return ProjectShippingPrices.newFromJSON(json);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(ProjectShippingPrices.class.getName(), json, e);
        }
    }

    public static ProjectPriceShippingResource getInstance() {
        return s_caller;
    }

    public static void setImplementation(ProjectPriceShippingResource s_renderer) {
        sLogger.debug("reset implementation from " + s_caller + " to " + s_renderer);
        s_caller = s_renderer;
    }

    /**
     * Gets the shipping prices for the given project id(s); returns null if the request body
     * cannot be built.
     */
    public ProjectShippingPrices post(CSFSession session, String projectId) {
        // The project id is appended as a path segment, e.g. "p1" gives
        // <endpoint>/project/price/shipping/p1.
        String target = session.getCommerceEndpoint() + URI_PRICE_SHIPPING + "/" + projectId;
        ProjectShippingPrices sps = null;

        // The request body is an empty JSON object.
        JSONObject requestBody;
        try {
            requestBody = new JSONObject("{}");
            JSONObject result = CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(target), requestBody);
            sps = asProjectShippingPrices(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sps;
    }

}

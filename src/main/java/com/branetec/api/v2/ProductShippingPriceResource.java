/*
 * Fetches shipping prices for one category from the commerce server and flattens them into a list
 * of ShippingPriceInfo. get() appends the category to the shipping pricing path on the session's
 * commerce endpoint, issues a GET through CSFNetworkUtils and passes the JSON to
 * asShippingPricing(), which parses CategoryShippingPricing and unwraps each resource. The
 * instance behind getInstance() can be replaced through setImplementation().
 */
package com.branetec.api.v2;

import com.branetec.android.generated.v2.bean.CategoryShippingPricing;
import com.branetec.android.generated.v2.bean.ProductShippingPricingResources;
import com.branetec.android.generated.v2.bean.ShippingPriceInfo;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductShippingPriceResource extends AResource {

    private static final String uri = "/pricing/shipping?category=";
    private static final CLogger sLogger = CLogger.getInstance(ProductShippingPriceResource.class.getName());
    private static ProductShippingPriceResource s_caller = new ProductShippingPriceResource();

    /**
     * Each ProductShippingPricingResources wrapper contributes its inner resource in server order;
     * a JSONException while parsing becomes CServerMismatchedTypeException carrying the raw JSON.
     */
    private List<ShippingPriceInfo> asShippingPricing(JSONObject json) {
        List<ShippingPriceInfo> result = new ArrayList<ShippingPriceInfo>();
        try {
            CategoryShippingPricing categoryShippingPricing = CategoryShippingPricing.newFromJSON(json);
            List<ProductShippingPricingResources> resources = categoryShippingPricing.getResourcesList();
            for (ProductShippingPricingResources inResource : resources) {
                result.add(inResource.getResource());
            }
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(ProductShippingPriceResource.class.getName(), json, e);
        }
        return result;
    }

    public static ProductShippingPriceResource getInstance() {
        return s_caller;
    }

    public static void setImplementation(ProductShippingPriceResource s_renderer) {
        sLogger.debug("reset implementation from " + s_caller + " to " + s_renderer);
        s_caller = s_renderer;
    }

    public List<ShippingPriceInfo> get(CSFSession session, String category) {
        // No encoding is applied to the category, e.g. "prints" yields
        // <endpoint>/pricing/shipping?category=prints.
        String uriTarget = session.getCommerceEndpoint() + uri + category;
        URL targetURL = createTargetURL(uriTarget);
        JSONObject responseJSON = CSFNetworkUtils.getResourceAsJSON(session, targetURL);
        List<ShippingPriceInfo> result = asShippingPricing(responseJSON);
        return result;
    }

}

/*
 * Fetches product pricing for one category from the commerce server and flattens the reply into a
 * list of ProductPricingInfo. get() builds the URL from the session's commerce endpoint and the
 * category query, issues a GET through CSFNetworkUtils, and hands the JSON to asProdcutPricing(),
 * which parses it as CategoryProductPricing and unwraps each resource entry. getInstance() and
 * setImplementation() hold a swappable singleton.
 */
package com.branetec.api.v2;

import com.branetec.android.generated.v2.bean.CategoryProductPricing;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.ProductPricingResources;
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

public class ProductPriceResource extends AResource {

    private static final String uri = "/pricing/product?category=";
    private static final CLogger sLogger = CLogger.getInstance(ProductPriceResource.class.getName());
    private static ProductPriceResource s_caller = new ProductPriceResource();

    /**
     * Keeps the server's order of entries; a reply that does not parse as CategoryProductPricing
     * raises CServerMismatchedTypeException instead of returning a partial list.
     */
    private List<ProductPricingInfo> asProdcutPricing(JSONObject json) {
        List<ProductPricingInfo> result = new ArrayList<ProductPricingInfo>();
        try {
            CategoryProductPricing categoryProductPricing = CategoryProductPricing.newFromJSON(json);
            List<ProductPricingResources> resources = categoryProductPricing.getResourcesList();
            for (ProductPricingResources inResource : resources) {
                result.add(inResource.getResource());
            }
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(ProductPriceResource.class.getName(), json, e);
        }
        return result;
    }

    public static ProductPriceResource getInstance() {
        return s_caller;
    }

    public static void setImplementation(ProductPriceResource s_renderer) {
        sLogger.debug("reset implementation from " + s_caller + " to " + s_renderer);
        s_caller = s_renderer;
    }

    public List<ProductPricingInfo> get(CSFSession session, String category) {
        // The category is appended as given, e.g. "cards" gives
        // <endpoint>/pricing/product?category=cards.
        String uriTarget = session.getCommerceEndpoint() + uri + category;
        URL targetURL = createTargetURL(uriTarget);
        JSONObject responseJSON = CSFNetworkUtils.getResourceAsJSON(session, targetURL);
        List<ProductPricingInfo> result = asProdcutPricing(responseJSON);
        return result;
    }

}

/*
 * Fetches the category list from the ecommerce endpoint and unwraps each entry of the reply's
 * resources list into a CategoryInfo, keeping the server's order. A reply that doesn't parse is
 * reported as a CServerMismatchedTypeException carrying this class name and the raw JSON. The
 * shared instance can be swapped with setImplementation.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.Categories;
import com.branetec.android.generated.v2.bean.CategoryInfo;
import com.branetec.android.generated.v2.bean.CategoryResources;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryResource extends AResource {
    private static final CLogger sLogger = CLogger.getInstance(CategoryResource.class.getName());
    private static final String uri = "/v1/sku/category";
    private static CategoryResource s_caller = new CategoryResource();

    /**
     * An empty resources list gives an empty result, and each value from getResource is added as
     * returned, without filtering.
     */
    private List<CategoryInfo> asCategoryResource(JSONObject jsonObject) {
        try {
            List<CategoryInfo> categoryInfoList = new ArrayList<>();
            Categories categories = Categories.newFromJSON(jsonObject);
            for (CategoryResources categoryResources : categories.getResourcesList()) {
                CategoryInfo categoryInfo = categoryResources.getResource();
                categoryInfoList.add(categoryInfo);
            }
            return categoryInfoList;
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(CategoryResource.class.getName(), jsonObject, e);
        }

    }

    public static CategoryResource getInstance() {
        return s_caller;
    }

    public static void setImplementation(CategoryResource caller) {
        sLogger.debug("reset implementation from " + s_caller + " to " + caller);
        s_caller = caller;
    }


    public List<CategoryInfo> get(CSFSession session) {
        //create a request
        String endPoint = getEndpoints(session).getEcommerceEndpoint(session);
        URL target = createTargetURL(endPoint + uri);
        return asCategoryResource(CSFNetworkUtils.getResourceAsJSON(session, target));
    }
}

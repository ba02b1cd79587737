/*
 * Downloads the full category list from the e-commerce endpoint and flattens it. The reply is
 * parsed as Categories, and the CategoryInfo inside each entry of its resources list is collected
 * in order. A reply that doesn't match that shape raises CServerMismatchedTypeException carrying
 * the class name and the raw JSON. setImplementation can swap the shared instance.
 */
package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.Categories;
import com.branetec.android.generated.v2.bean.CategoryInfo;
import com.branetec.android.generated.v2.bean.CategoryResources;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieve a list of all the categories in the system
 */
public class CategoryResource extends AResource {
    private static CategoryResource s_caller = new CategoryResource();
    private static final String TAG = CategoryResource.class.getName();

    private List<CategoryInfo> asCategoryResource(JSONObject json) {

        try {
            List<CategoryInfo> infoList = new ArrayList<CategoryInfo>();
            List<CategoryResources> resourceList = null;
            Categories categories = Categories.newFromJSON(json);
            resourceList = categories.getResourcesList();
            // One CategoryInfo per resources entry, in reply order; an empty resources list gives
            // an empty result.
            for(CategoryResources resources : resourceList){
                infoList.add(resources.getResource());
            }
            return infoList;
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException( TAG, json, e );
        }
    }

    /**
     * Fetch instance of this resource type.
     */
    public static CategoryResource getInstance() {
        return s_caller;
    }

    public static void setImplementation(CategoryResource instance) {
        Logger.d("reset implementation from " + s_caller + " to " + instance);
        s_caller = instance;
    }

    private static final String uri = "/v1/sku/category";

    public List<CategoryInfo> get(CSFSession session) {

        // Same path as the SKU lookup in BuilderCategoryResource but with no skus parameter, and
        // the endpoint comes from the accessor that takes the session.
        JSONObject json = CSFNetworkUtils.getResourceAsJSON( session,
                createTargetURL(getEndpoints(session).getEcommerceEndpoint(session) + uri) );
        return asCategoryResource(json);
    }
}

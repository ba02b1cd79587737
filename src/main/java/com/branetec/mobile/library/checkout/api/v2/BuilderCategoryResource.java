/*
 * Fetches category data for a list of SKUs from the e-commerce endpoint and hands the JSON to
 * BuilderCategoryHelper for parsing. With useCache true, the reply is served through
 * CacheRequestHelper, keyed by the full request URL and kept for CACHE_EXPIRATION_TIME, so each
 * distinct skuList has its own entry. With useCache false, the request goes straight to
 * CSFNetworkUtils.
 */
package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.mobile.library.checkout.catalog.BuilderCategoryHelper;
import com.branetec.mobile.library.checkout.catalog.Category;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuilderCategoryResource extends AResource {
    private static BuilderCategoryResource s_caller = new BuilderCategoryResource();
    public static final long CACHE_EXPIRATION_TIME = 1200000; //20 minutes

    private String getBuilderCategoryUrl(CSFSession session, String skuList) {
        CEndpoints endpoints = getEndpoints(session);
        String baseUrl = endpoints.getEcommerceEndpoint();
        // skuList is appended exactly as given, without URL encoding, so its exact text also
        // decides the cache key.
        return baseUrl + "/v1/sku/category?skus=" + skuList;
    }

    public static BuilderCategoryResource getInstance() {
        return s_caller;
    }

    public List<Category> getBuilderCatCategories(CSFSession session, String skuList, boolean useCache) throws JSONException {
        String url = getBuilderCategoryUrl(session, skuList);
        String cacheKey = makeCacheKey(url);

        JSONObject builderCategorySkusJson;
        if (useCache) {
            CacheRequestHelper cacheReq = new CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME);
            builderCategorySkusJson = cacheReq.getResourceAsJSONWithCache(createTargetURL(url));
        } else {
            builderCategorySkusJson = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(url));
        }

        return BuilderCategoryHelper.getBuilderCategoriesFromJson(builderCategorySkusJson);
    }
}

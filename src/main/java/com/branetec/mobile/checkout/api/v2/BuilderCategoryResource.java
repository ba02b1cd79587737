/*
 * Fetches the categories of one or more SKUs from the ecommerce endpoint, optionally through a
 * time-limited cache, and hands the JSON to BuilderCategoryHelper to parse into Category objects.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.mobile.checkout.catalog.BuilderCategoryHelper;
import com.branetec.mobile.checkout.catalog.Category;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuilderCategoryResource extends AResource {

    /**
     * Setting cache expiration time to 20 mins
     */
    public static final long CACHE_EXPIRATION_TIME = 1000*60*20;

    private static final CLogger sLogger =
            CLogger.getInstance(BuilderCategoryResource.class.getName());

    private static BuilderCategoryResource sInstance =
            new BuilderCategoryResource();

    public static BuilderCategoryResource getInstance() {
        return sInstance;
    }

    /**
     * skus is appended exactly as passed, without URL encoding.
     */
    private String getBuilderCategoryUrl(CSFSession session, String skus) {
        StringBuilder url = new StringBuilder();
        url.append(getEndpoints(session).getEcommerceEndpoint());
        url.append("/v1/sku/category?skus=");
        url.append(skus);
        return url.toString();
    }

    public List<Category> getBuilderCatCategories(CSFSession session, String skus, boolean allowCache) throws JSONException {

        JSONObject jsonObject = null;
        String url = getBuilderCategoryUrl(session, skus);
        // The key comes from the full URL, so each distinct skus string is cached separately. With
        // allowCache false, this method goes straight to the network and does not touch the cache.
        String cacheKey = makeCacheKey(url);
        if (allowCache) {
            CacheRequestHelper cacheHelper =
                    new CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME);
            jsonObject = cacheHelper.getResourceAsJSONWithCache(createTargetURL(url));
        } else {
            URL target = createTargetURL(url);
            jsonObject = CSFNetworkUtils.getResourceAsJSON(session, target);
        }

        return BuilderCategoryHelper.getBuilderCategoriesFromJson(jsonObject);
    }
}

/*
 * Loads the store catalog from the catalog CDN for the current Branetec context and app locale and
 * builds a Catalog from the reply, either through a 20-minute cache or straight from the network.
 * invalidateCache rebuilds the same URL to drop the cached entry. getSkuInfo fetches one SKU's
 * details from the ecommerce endpoint without caching.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogResource extends AResource {

    /**
     * Setting cache expiration time to 20 mins
     */
    public static final long CACHE_EXPIRATION_TIME = 1000 * 60 * 20;

    private static final CLogger sLogger = CLogger.getInstance(CatalogResource.class.getName());

    private static CatalogResource s_caller = new CatalogResource();

    public static CatalogResource getInstance() {
        return s_caller;
    }

    /**
     * The URL carries the Branetec context and the app locale, e.g. "&lang=en-US". Because of
     * that, each context and locale pair gets its own cache key.
     */
    private String constructCatalogURL(CSFSession session, CEndpoints ep) {

        String catalogUrl = ep.getCatalogCdnEndpoint() + "/catalog/v1/sku/categoryskus?context=";
        Locale locale = CommonSettingsPreferences.getAppLocale(session.getContext());
        StringBuilder stringBuilder = new StringBuilder(catalogUrl);
        stringBuilder
                .append(CommonSettingsPreferences.getBranetecContext(session.getContext()))
                .append("&type=StoreCategory&sg=sf-mobile-android&lang=")
                .append(locale.getLanguage())
                .append("-")
                .append(locale.getCountry());

        return stringBuilder.toString();
    }

    /**
     * Synchronized on the instance, so concurrent catalog loads through the same instance run one
     * at a time.
     */
    public synchronized Catalog get(CSFSession session, boolean allowCache)
            throws JSONException {

        JSONObject response = null;
        CEndpoints endPoints = getEndpoints(session);

        String url = constructCatalogURL(session, endPoints);
        // The key depends on the whole URL, so a change of context or locale switches to a
        // different cache entry rather than reusing the old one.
        String cacheKey = makeCacheKey(url);
        if (allowCache) {
            CacheRequestHelper cacheHelper =
                    new CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME);
            response = cacheHelper.getResourceAsJSONWithCache(createTargetURL(url));
        } else {
            URL target = createTargetURL(url);
            response = CSFNetworkUtils.getResourceAsJSON(session, target);
        }
        return Catalog.createCatalogFromJson(session.getContext(), response);
    }

    public SKUInfo getSkuInfo(CSFSession session, String sku) throws JSONException {

        CEndpoints endPoints = getEndpoints(session);

        String url = endPoints.getEcommerceEndpoint();
        // sku is inserted as a path segment without encoding, and this call never uses the cache.
        url += "/v1/sku/" + sku;
        URL target = createTargetURL(url);
        JSONObject response = CSFNetworkUtils.getResourceAsJSON(session, target);

        return SKUInfo.newFromJSON(response);
    }

    /**
     * Rebuilds the URL from the current context and locale, so it clears only the entry for that
     * pair; an entry cached under a previous context or locale is left in place.
     */
    public void invalidateCache(CSFSession session) {
        String url = constructCatalogURL(session, getEndpoints(session));
        String cacheKey = makeCacheKey(url);
        new CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME).invalidateCache();
    }

}

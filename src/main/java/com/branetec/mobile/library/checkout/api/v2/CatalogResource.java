/*
 * Loads the store catalog from the catalog CDN and builds a Catalog from it; it also fetches
 * single SKU details from the e-commerce endpoint. The catalog URL depends on the app's context
 * and locale. get and invalidateCache both turn that URL into a cache key, so they act on the same
 * entry only while they build it the same way. Cached catalogs last CACHE_EXPIRATION_TIME,
 * 1,200,000 ms.
 */
package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogResource extends AResource {
    private static CatalogResource s_caller = new CatalogResource();

    public static final long CACHE_EXPIRATION_TIME = 1200000; //20 minutes

    private String constructCatalogURL(CSFSession session, CEndpoints endpoints) {
        String baseUrl = endpoints.getCatalogCdnEndpoint();
        Locale userLocale = CommonSettingsPreferences.getAppLocale(session.getContext());
        // The locale is sent as language-country, so English in the US gives lang=en-US; a locale
        // with no country gives "en-" with nothing after the hyphen.
        return baseUrl + "/catalog/v1/sku/categoryskus?context=" + CommonSettingsPreferences.getBranetecContext(session.getContext()) +
            "&type=StoreCategory&sg=sf-mobile-android&lang=" + userLocale.getLanguage() + "-" + userLocale.getCountry();
    }

    public static CatalogResource getInstance() {
        return s_caller;
    }

    /**
     * Get the catalog for the app's context and locale.
     *
     * @return the catalog.
     */
    public synchronized Catalog get(CSFSession session, boolean useCache) throws JSONException {
        // synchronized serializes catalog loads on the shared instance, so concurrent callers
        // don't fetch in parallel. With useCache false, the request goes straight to
        // CSFNetworkUtils instead of CacheRequestHelper.
        String url = constructCatalogURL(session, getEndpoints(session));
        String cacheKey = makeCacheKey(url);
        JSONObject catalogResource;

        if (useCache) {
            CacheRequestHelper catalogCacheReq = new CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME);
            catalogResource = catalogCacheReq.getResourceAsJSONWithCache(createTargetURL(url));
        }
        else {
            catalogResource = CSFNetworkUtils.getResourceAsJSON( session, createTargetURL(url));
        }

        return Catalog.createCatalogFromJson(session.getContext(), catalogResource);
    }

    public SKUInfo getSkuInfo(CSFSession session, String skuID) throws JSONException {
        CEndpoints endpoints = getEndpoints(session);
        String baseUrl = endpoints.getEcommerceEndpoint();
        // SKU lookups are never cached here; the id is appended as a path segment without
        // encoding.
        String url = baseUrl + "/v1/sku/" + skuID;

        return SKUInfo.newFromJSON(CSFNetworkUtils.getResourceAsJSON( session, createTargetURL(url)));
    }

    public void invalidateCache(CSFSession session)  {
        // Rebuilds the same URL as get, so only the entry for the current context and locale is
        // cleared; catalogs cached under another locale remain.
        String cacheKey = makeCacheKey(constructCatalogURL(session, getEndpoints(session)));

        CacheRequestHelper cacheReq = new CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME);
        cacheReq.invalidateCache();
    }


}

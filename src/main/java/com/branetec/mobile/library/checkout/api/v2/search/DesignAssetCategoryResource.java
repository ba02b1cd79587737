/*
 * Fetches one design asset category from the search service and turns the reply into a
 * DesignAssetCategory. getDesignAssetCategory builds a path from the session's context, the SKU,
 * the app locale, the asset type and the category id. It then reads the JSON through
 * CacheRequestHelper or straight through CSFNetworkUtils, and asDesignAssetCategory keeps only the
 * first category under entities.designAssetCategories.
 */
package com.branetec.mobile.library.checkout.api.v2.search;

import com.branetec.mobile.library.checkout.api.v2.AResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAssetCategory;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Search endpoint class for design asset categories
 */
public class DesignAssetCategoryResource extends AResource {

  /**
   * How long a cached reply is kept. The value is 5 * 60 * 1000 = 300000, which is five minutes
   * when read as milliseconds, and it is passed to CacheRequestHelper.
   */
  public static final long CACHE_EXPIRATION_TIME = 5 * 60 * 1000;

  /**
   * A single shared instance is created when the class loads and handed out by getInstance. This
   * subclass declares no instance fields, so callers hold no per-call state in it.
   */
  private static DesignAssetCategoryResource s_caller = new DesignAssetCategoryResource();

  /**
   * Walks entities and then designAssetCategories. It returns null when either key is missing or
   * the array is empty. Only element 0 is converted, so any further categories in the reply are
   * dropped.
   */
  private DesignAssetCategory asDesignAssetCategory(JSONObject json) throws JSONException {
    DesignAssetCategory designAssetCategory = null;
    if (json.has("entities")) {
      json = json.getJSONObject("entities");
      if (json.has("designAssetCategories")) {
        JSONArray categoriesArray = json.getJSONArray("designAssetCategories");

        if (categoriesArray.length() > 0) {
          designAssetCategory = DesignAssetCategory.objectFromData(categoriesArray.get(0).toString());
        }
      }
    }
    return designAssetCategory;
  }

  /**
   * Every argument ends up in the returned string, and getDesignAssetCategory also uses that
   * string as the cache key input. As a result, calls that differ in SKU, locale, type or id get
   * separate keys. For example, LOGO, sku 123 and id 7 end in /sku/123/locale/<app
   * locale>/assetType/logo/id/7?deviceTypes=Phone&limit=100.
   */
  private String constructDesignAssetCategoryURL(CSFSession session, CEndpoints endpoints,
      DesignAssetResource.DesignAssetType designAssetType, String sku, String categoryId) {
    String baseDesignAssetUrl = endpoints.getSearchEndpoint() + "/search/v1/dc/designAssetCategory";

    // Adding in Branetec context
    String contextRequestParam = CommonSettingsPreferences.getBranetecContext(session.getContext());
    baseDesignAssetUrl = baseDesignAssetUrl + "/context" + contextRequestParam;

    // Adding the SKU (therefore the product type) to the URL
    baseDesignAssetUrl = baseDesignAssetUrl + "/sku/" + sku;

    // Adding the appLocale to the url
    String appLocale = CommonSettingsPreferences.getAppLocale(session.getContext()).toString();
    baseDesignAssetUrl = baseDesignAssetUrl + "/locale/" + appLocale;

    // Adding the assetType subresource
    String assetTypeName = designAssetType.toString().toLowerCase(Locale.ROOT);

    baseDesignAssetUrl = baseDesignAssetUrl + "/assetType/" + assetTypeName;

    // Adding the categoryId to the subresource
    baseDesignAssetUrl = baseDesignAssetUrl + "/id/" + categoryId;

    // The query string is fixed; only the path varies with the arguments.
    String params = "?deviceTypes=Phone&limit=100";

    return baseDesignAssetUrl + params;
  }

  public static DesignAssetCategoryResource getInstance() {
    return s_caller;
  }

  public DesignAssetCategory getDesignAssetCategory(ISFSession session,
      DesignAssetResource.DesignAssetType designAssetType, String sku, String categoryId,
      boolean returnCachedData) throws
      JSONException {
    CSFSession sfSession = (CSFSession) session;

    // Constructing the baseURL
    CEndpoints endpoints = getEndpoints(sfSession);
    String baseDesignAssetUrl = constructDesignAssetCategoryURL(sfSession, endpoints,
        designAssetType, sku, categoryId);

    String cacheKey = AResource.makeCacheKey(baseDesignAssetUrl);

    JSONObject jsonObject;

    // When true, the fetch goes through CacheRequestHelper, keyed by the URL built above before
    // createTargetURL is applied. When false, CSFNetworkUtils is called directly and the cache
    // helper is bypassed.
    if (returnCachedData) {
      CacheRequestHelper requestHelper = new CacheRequestHelper(sfSession, cacheKey,
          CACHE_EXPIRATION_TIME);
      jsonObject = requestHelper.getResourceAsJSONWithCache(createTargetURL(baseDesignAssetUrl));
    } else {
      jsonObject = CSFNetworkUtils.getResourceAsJSON(sfSession, createTargetURL(baseDesignAssetUrl));
    }

    // The result can be null, following the rules in asDesignAssetCategory.
    return asDesignAssetCategory(jsonObject);
  }
}

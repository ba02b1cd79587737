/*
 * Fetches one design category for a product type and category id from the search service. The
 * request is restricted to a list of SKUs and may carry extra raw filters. The GET URL is read
 * through CacheRequestHelper or straight from the network, depending on useCache. The first entry
 * of the response's designCategories array becomes a DesignCategory, or null when there is none.
 * Callers use the single shared instance from getInstance.
 */
package com.branetec.mobile.checkout.api.v2.search;

import android.text.TextUtils;

import com.branetec.mobile.checkout.api.v2.AResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.datamodel.search.DesignCategory;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the helper used specifically for calling and returning a design category from
 * Search Service
 * 
 */
public class DesignCategoryResource extends AResource {

  /**
   * Eagerly created shared instance; it has no per-call fields.
   */
  private static DesignCategoryResource s_caller = new DesignCategoryResource();

  /**
   * Expiry value passed to CacheRequestHelper for cached lookups.
   */
  public static final long CACHE_EXPIRATION_TIME = 300000;

  /**
   * designKey fills the productType segment and DESIGN_CAT_ID fills the id segment. The SKU list
   * is joined with commas, e.g. ["A","B"] gives "&filters=skuList~A,B". Unlike the tree variant
   * there is no empty check, so an empty list still sends "filters=skuList~" with nothing after
   * it.
   */
  private String constructDesignCategoryURLForProductType(CSFSession session, CEndpoints endpoints,
      String designKey, List<String> designCatSkuList, String DESIGN_CAT_ID, List<String> filters) {
    StringBuilder builder = new StringBuilder();
    builder.append(endpoints.getSearchEndpoint());
    builder.append("/search/v1/dc/designCategory");
    builder.append("/context");
    builder.append(CommonSettingsPreferences.getBranetecContext(session.getContext()));
    builder.append("/productType/");
    builder.append(designKey);
    builder.append("/locale/");
    builder.append(CommonSettingsPreferences.getAppLocale(session.getContext()));
    builder.append("/id/");
    builder.append(DESIGN_CAT_ID);
    builder.append("?");
    builder.append("deviceTypes=Phone");
    builder.append("&incPSDText=true");
    builder.append("&limit=100");
    builder.append("&filters=skuList~");
    builder.append(TextUtils.join(",", designCatSkuList));
    // add other filters
    if (filters != null) {
      for (String item : filters) {
        builder.append("&");
        builder.append(item);
      }
    }
    return builder.toString();
  }

  /**
   * Only element 0 of entities.designCategories is parsed. Missing keys or an empty array return
   * null.
   */
  private DesignCategory asDesignCategory(JSONObject categoryJsonObj) throws JSONException {
    DesignCategory category = null;
    if (categoryJsonObj.has("entities")) {
      JSONObject entities = categoryJsonObj.getJSONObject("entities");
      if (entities.has("designCategories")) {
        JSONArray cat = entities.getJSONArray("designCategories");
        if (cat.length() > 0) {
          category = DesignCategory.objectFromData(cat.get(0).toString());
        }
      }
    }
    return category;
  }


  public static DesignCategoryResource getInstance() {
    return s_caller;
  }

  // get the design category for a specific category id and product type
  public DesignCategory getDesignCategory(ISFSession session, String DESIGN_CAT_ID,
      List<String> designCatSkuList, String designKey, List<String> filters, boolean useCache)
      throws JSONException {
    // The cast to CSFSession throws ClassCastException for other session types. JSONException from
    // parsing reaches the caller.
    JSONObject categoryObj = null;
    CSFSession adaptedSession = (CSFSession) session;

    CEndpoints endpoints = getEndpoints(adaptedSession);

    // build resource URL
    String url =
        constructDesignCategoryURLForProductType(adaptedSession, endpoints, designKey,
            designCatSkuList, DESIGN_CAT_ID, filters);

    // The key is built from the whole URL, including the SKU list and filters, so each combination
    // is cached separately.
    String cacheKey = makeCacheKey(url);

    if (useCache) {
      CacheRequestHelper cacheHelper =
          new CacheRequestHelper(adaptedSession, cacheKey, CACHE_EXPIRATION_TIME);
      categoryObj = cacheHelper.getResourceAsJSONWithCache(createTargetURL(url));

    } else {
      categoryObj = CSFNetworkUtils.getResourceAsJSON(adaptedSession, createTargetURL(url));
    }

    return asDesignCategory(categoryObj);
  }

}

/*
 * Fetches one design asset category from the search service. getDesignAssetCategory builds a GET
 * URL from the session's context and locale plus the SKU, asset type and category id. It reads
 * that URL either through CacheRequestHelper or straight from CSFNetworkUtils. It then turns the
 * first entry of the response's category array into a DesignAssetCategory. One shared instance is
 * handed out by getInstance, and no call leaves state on it.
 */
package com.branetec.mobile.checkout.api.v2.search;

import com.branetec.mobile.checkout.api.v2.AResource;
import com.branetec.mobile.checkout.api.v2.search.DesignAssetResource.DesignAssetType;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.datamodel.search.DesignAssetCategory;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the helper used specifically for calling and returning a design asset category
 * from Search Service
 * 
 */
public class DesignAssetCategoryResource extends AResource {

  /**
   * Created once when the class loads and returned by every getInstance call; the class has no
   * instance fields, so sharing it carries no per-call state.
   */
  private static DesignAssetCategoryResource s_caller = new DesignAssetCategoryResource();

  /**
   * Expiry value handed to CacheRequestHelper on cached lookups; its unit is whatever that helper
   * uses.
   */
  public static final long CACHE_EXPIRATION_TIME = 300000;
  
  /**
   * Path segments are appended in a fixed order; for LOGO, sku "S1" and id "7" the result ends
   * with "/sku/S1/locale/<locale>/assetType/logo/id/7?deviceTypes=Phone&limit=100". sku and
   * assetCatId are appended unescaped, and a null one becomes the text "null".
   */
  private String constructDesignAssetCategoryURL(CSFSession session, CEndpoints endpoints,
      DesignAssetType assetType, String sku, String assetCatId) {
    StringBuilder builder = new StringBuilder();
    builder.append(endpoints.getSearchEndpoint());
    builder.append("/search/v1/dc/designAssetCategory");
    builder.append("/context");
    // No slash is added between "/context" and the context value, so the path depends on whatever
    // that value starts with.
    builder.append(CommonSettingsPreferences.getBranetecContext(session.getContext()));
    builder.append("/sku/");
    builder.append(sku);
    builder.append("/locale/");
    builder.append(CommonSettingsPreferences.getAppLocale(session.getContext()));
    builder.append("/assetType/");
    // The enum name is lowercased, e.g. DESIGNSURFACE becomes "designsurface".
    builder.append(assetType.toString().toLowerCase());
    builder.append("/id/");
    builder.append(assetCatId);
    builder.append("?");
    builder.append("deviceTypes=Phone&limit=100");
    return builder.toString();
  }

  /**
   * Parses only element 0 of entities.designAssetCategories and returns null when "entities" or
   * the array is absent, or the array is empty; a null argument fails on the has() call.
   */
  private DesignAssetCategory asDesignAssetCategory(JSONObject assetCategoryJsonObj)
      throws JSONException {
    DesignAssetCategory category = null;
    if (assetCategoryJsonObj.has("entities")) {
      JSONObject entities = assetCategoryJsonObj.getJSONObject("entities");
      if (entities.has("designAssetCategories")) {
        JSONArray cat = entities.getJSONArray("designAssetCategories");
        if (cat.length() > 0) {
          category = DesignAssetCategory.objectFromData(cat.get(0).toString());
        }
      }
    }

    return category;
  }

  public static DesignAssetCategoryResource getInstance() {
    return s_caller;
  }

  /**
   * The session is cast to CSFSession, so any other ISFSession implementation throws
   * ClassCastException. The return is null when the response holds no category.
   */
  public DesignAssetCategory getDesignAssetCategory(ISFSession session,
      DesignAssetType assetType, String sku, String assetCatId, boolean useCache)
      throws JSONException {
    JSONObject assetCatObj = null;
    CSFSession adaptedSession = (CSFSession) session;

    CEndpoints endpoints = getEndpoints(adaptedSession);

    // build resource URL
    String connectUrl =
        constructDesignAssetCategoryURL(adaptedSession, endpoints, assetType, sku, assetCatId);

    // The key comes from the full URL, so calls that differ in SKU, type, id, context or locale
    // get separate cache entries; it is built even when useCache is false.
    String cacheKey = makeCacheKey(connectUrl);

    if (useCache) {
      CacheRequestHelper cacheHelper =
          new CacheRequestHelper(adaptedSession, cacheKey, CACHE_EXPIRATION_TIME);
      assetCatObj = cacheHelper.getResourceAsJSONWithCache(createTargetURL(connectUrl));

    } else {
      assetCatObj = CSFNetworkUtils.getResourceAsJSON(adaptedSession, createTargetURL(connectUrl));
    }

    DesignAssetCategory cat = asDesignAssetCategory(assetCatObj);
    return cat;
  }
}

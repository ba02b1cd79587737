/*
 * Loads design assets from the search service by four routes. These are a single asset by id
 * (GET), a batch by id list (POST with a JSON body), paged assets by type for a SKU, and paged
 * assets from a category URL found in a category tree. Only the GET routes can go through
 * CacheRequestHelper, keyed on the full URL; the batch POST always hits the network. The parsers
 * match those routes: asDesignAsset keeps the first asset, asDesignAssets keeps all of them, and
 * asDesignAssetsFromCategoryTree flattens the assets nested under each category. The overloads
 * without a surfaceId pass null so the surfaceType parameter is left out.
 */
package com.branetec.mobile.checkout.api.v2.search;

import com.branetec.mobile.checkout.api.v2.AResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the helper used specifically for calling and returning a design asset from Search
 * Service
 * 
 */
public class DesignAssetResource extends AResource {
  /**
   * The lowercased name becomes the "assetType" path segment. FONT additionally makes both paged
   * URL builders request name-ascending sorting.
   */
  public static enum DesignAssetType {
    FONT, LAYOUT, LOGO, DESIGNSURFACE
  };

  /**
   * Expiry value given to CacheRequestHelper by every cached GET in this class.
   */
  public static final long CACHE_EXPIRATION_TIME = 300000;

  private static final CLogger sLogger = CLogger.getInstance(DesignAssetResource.class.getName());

  /**
   * Shared instance returned by getInstance; it holds no per-call state.
   */
  private static DesignAssetResource s_caller = new DesignAssetResource();

  /**
   * Ids are added as JSON strings in list order. An empty list yields {"designAssetIds":[]}, and a
   * null list throws NullPointerException in the loop.
   */
  private JSONObject constructDesignAssetBody(List<String> assetIds) throws JSONException {
    JSONArray arr = new JSONArray();
    for (String id : assetIds) {
      arr.put(id);
    }

    // { 'designAssetIds':[97650871848569, 95239914292409, 65307855019751, 102511154609948] }
    JSONObject assetsObj = new JSONObject();
    assetsObj.put("designAssetIds", arr);
    return assetsObj;
  }

  /**
   * Returns an empty string when designAssetCatUrl is null. Otherwise "?" is appended right after
   * it, so the category URL is used as a bare path. With path "/c", offset 0, limit 20, FONT and
   * no surface, the result is endpoint +
   * "/c?deviceTypes=Phone&offset=0&limit=20&sortCriteria=name&sortOrder=asc".
   */
  private String constructDesignAssetCategoryUrl(CEndpoints endpoints, String designAssetCatUrl,
      DesignAssetType assetType, String designAssetCatId, String surfaceId, int offset, int limit,
      List<String> filters) {
    StringBuilder builder = new StringBuilder();
    if (designAssetCatUrl != null) {
      builder.append(endpoints.getSearchEndpoint());
      builder.append(designAssetCatUrl);
      builder.append("?");
      builder.append("deviceTypes=Phone");
      builder.append("&offset=");
      builder.append(offset);
      builder.append("&limit=");
      builder.append(limit);
      // A null surfaceId omits the surfaceType parameter entirely.
      if (surfaceId != null) {
        builder.append("&surfaceType=");
        builder.append(surfaceId);
      }
      if (assetType == DesignAssetType.FONT) {
        builder.append("&sortCriteria=name&sortOrder=asc");
      }
      // add other filters
      if (filters != null) {
        for (String item : filters) {
          builder.append("&");
          builder.append(item);
        }
      }
    }
    return builder.toString();
  }

  /**
   * Query parameters come in the order deviceTypes, offset, limit, optional surfaceType, font
   * sorting, then filters. For LOGO, sku "S1", offset 40 and limit 20 the URL ends
   * "/sku/S1/locale/<locale>/assetType/logo?deviceTypes=Phone&offset=40&limit=20".
   */
  private String constructDesignAssetsByTypeURL(CEndpoints endpoints, CSFSession session,
      DesignAssetType assetType, String sku, String surfaceId, int offset, int limit,
      List<String> filters) {
    StringBuilder builder = new StringBuilder();
    builder.append(endpoints.getSearchEndpoint());
    builder.append("/search/v1/dc/designAssets");
    builder.append("/context");
    builder.append(CommonSettingsPreferences.getBranetecContext(session.getContext()));
    builder.append("/sku/");
    builder.append(sku);
    builder.append("/locale/");
    builder.append(CommonSettingsPreferences.getAppLocale(session.getContext()));
    builder.append("/assetType/");
    // Lowercasing with Locale.ROOT keeps the segment independent of the device's default locale.
    builder.append(assetType.toString().toLowerCase(Locale.ROOT));
    builder.append("?");
    builder.append("deviceTypes=Phone");
    builder.append("&offset=");
    builder.append(offset);
    builder.append("&limit=");
    builder.append(limit);
    if (surfaceId != null) {
      builder.append("&surfaceType=");
      builder.append(surfaceId);
    }
    if (assetType == DesignAssetType.FONT) {
      builder.append("&sortCriteria=name&sortOrder=asc");
    }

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
   * This URL has no locale, SKU or query string; it carries only the context and the asset id.
   */
  private String constructDesignAssetURL(CEndpoints endpoints, CSFSession session, String assetId) {
    StringBuilder builder = new StringBuilder();
    builder.append(endpoints.getSearchEndpoint());
    builder.append("/search/v1/dc/designAssetById");
    builder.append("/context");
    builder.append(CommonSettingsPreferences.getBranetecContext(session.getContext()));
    builder.append("/assetId/");
    builder.append(assetId);

    return builder.toString();
  }

  /**
   * The ids are not in this URL; getDesignAssets sends them in the POST body.
   */
  private String constructDesignAssetsURL(CEndpoints endpoints, CSFSession session) {
    StringBuilder builder = new StringBuilder();
    builder.append(endpoints.getSearchEndpoint());
    builder.append("/search/v1/dc/designAssetByIds");
    builder.append("/context");
    builder.append(CommonSettingsPreferences.getBranetecContext(session.getContext()));

    return builder.toString();
  }

  /**
   * Keeps only element 0 of entities.designAssets and returns null if either key is missing or the
   * array is empty.
   */
  private DesignAsset asDesignAsset(JSONObject assetJsonObj) throws JSONException {
    DesignAsset asset = null;
    if (assetJsonObj.has("entities")) {
      JSONObject entities = assetJsonObj.getJSONObject("entities");
      if (entities.has("designAssets")) {
        JSONArray cat = entities.getJSONArray("designAssets");
        if (cat.length() > 0) {
          asset = DesignAsset.objectFromData(cat.get(0).toString());
        }
      }
    }

    return asset;
  }

  /**
   * Converts every element of entities.designAssets in order. Missing keys give an empty list
   * rather than null, while a null argument throws.
   */
  public List<DesignAsset> asDesignAssets(JSONObject assetsJSonObj) throws JSONException {
    List<DesignAsset> assets = new ArrayList<DesignAsset>();
    if (assetsJSonObj.has("entities")) {
      JSONObject entities = assetsJSonObj.getJSONObject("entities");
      if (entities.has("designAssets")) {
        JSONArray cat = entities.getJSONArray("designAssets");
        for (int i = 0; i < cat.length(); i++) {
          assets.add(DesignAsset.objectFromData(cat.get(i).toString()));
        }
      }
    }

    return assets;
  }

  /**
   * Handles a null response by returning an empty list. For each entry of designAssetCategories it
   * appends that category's designAssets in order, skipping categories without them; two
   * categories holding 2 and 3 assets yield 5. A non-object entry makes getJSONObject throw
   * JSONException.
   */
  public List<DesignAsset> asDesignAssetsFromCategoryTree(JSONObject assetsJSonObj)
      throws JSONException {
    List<DesignAsset> assets = new ArrayList<DesignAsset>();
    if (assetsJSonObj != null && assetsJSonObj.has("entities")) {
      JSONObject entities = assetsJSonObj.getJSONObject("entities");
      if (entities.has("designAssetCategories")) {
        JSONArray catArr = entities.getJSONArray("designAssetCategories");
        for (int j = 0; j < catArr.length(); j++) {
          JSONObject cat = catArr.getJSONObject(j);
          if (cat.has("designAssets")) {
            JSONArray assetArr = cat.getJSONArray("designAssets");
            for (int i = 0; i < assetArr.length(); i++) {
              assets.add(DesignAsset.objectFromData(assetArr.get(i).toString()));
            }
          }
        }
      }
    }

    return assets;
  }

  /**
   * Returns the one instance shared by all callers.
   */
  public static DesignAssetResource getInstance() {
    return s_caller;
  }

  /*
   * Get a design asset. Returns null if doesn't exist.
   */
  public DesignAsset getDesignAsset(ISFSession session, String assetId, boolean useCache)
      throws JSONException {
    // The cast to CSFSession means any other ISFSession implementation fails here.
    JSONObject assetObj = null;
    CSFSession adaptedSession = (CSFSession) session;

    CEndpoints endpoints = getEndpoints(adaptedSession);

    // build resource URL
    String connectUrl = constructDesignAssetURL(endpoints, adaptedSession, assetId);

    // Keying on the URL means each asset id and context has its own cache entry.
    String cacheKey = makeCacheKey(connectUrl);

    if (useCache) {
      CacheRequestHelper cacheHelper =
          new CacheRequestHelper(adaptedSession, cacheKey, CACHE_EXPIRATION_TIME);
      assetObj = cacheHelper.getResourceAsJSONWithCache(createTargetURL(connectUrl));

    } else {
      assetObj = CSFNetworkUtils.getResourceAsJSON(adaptedSession, createTargetURL(connectUrl));
    }

    DesignAsset asset = asDesignAsset(assetObj);
    return asset;
  }
  
  /*
   * Post a list of asset ids to fetch design assets
   */
  public List<DesignAsset> getDesignAssets(ISFSession session, List<String> assetIds) throws JSONException {
    JSONObject assetsObj = null;
    CSFSession adaptedSession = (CSFSession) session;
    CEndpoints endpoints = getEndpoints(adaptedSession);

    // build resource URL
    String connectUrl = constructDesignAssetsURL(endpoints, adaptedSession);

    JSONObject assetsArr = constructDesignAssetBody(assetIds);
    
    assetsObj = CSFNetworkUtils.postResourceAsJSON(adaptedSession, createTargetURL(connectUrl), assetsArr);

    List<DesignAsset> assets = asDesignAssets(assetsObj);

    return assets;
  }

  // filters are extra query parameters appended to the URL as-is
  public List<DesignAsset> getDesignAssetsByType(ISFSession session, DesignAssetType assetType,
      String sku, int offset, int limit, List<String> filters, boolean useCache)
      throws JSONException {
    // Delegates with a null surfaceId, so no surfaceType parameter is sent.
    return getDesignAssetsByType(session, assetType, sku, null, offset, limit, filters, useCache);
  }

  // filters are extra query parameters appended to the URL as-is
  public List<DesignAsset> getDesignAssetsByTypeFromTree(ISFSession session,
      String designAssetCatUrl, DesignAssetType assetType, String designAssetCatId, int offset,
      int limit, List<String> filters, boolean useCache) throws JSONException {
    // Delegates with a null surfaceId, so no surfaceType parameter is sent.
    return getDesignAssetsByTypeFromTree(session, designAssetCatUrl, assetType, designAssetCatId,
        null, offset, limit, filters, useCache);
  }

  // filters are extra query parameters appended to the URL as-is
  public List<DesignAsset> getDesignAssetsByType(ISFSession session, DesignAssetType assetType,
      String sku, String surfaceId, int offset, int limit, List<String> filters, boolean useCache)
      throws JSONException {
    // Same fetch pattern as getDesignAsset, but it uses the paged by-type URL and returns every
    // asset in the response.
    JSONObject assetsObj = null;
    CSFSession adaptedSession = (CSFSession) session;
    CEndpoints endpoints = getEndpoints(adaptedSession);

    // build resource URL
    String connectUrl =
        constructDesignAssetsByTypeURL(endpoints, adaptedSession, assetType, sku, surfaceId,
            offset, limit, filters);
    
    // offset, limit and filters are part of the URL, so each page and filter combination is cached
    // separately.
    String cacheKey = makeCacheKey(connectUrl);

    if (useCache) {
      CacheRequestHelper cacheHelper =
          new CacheRequestHelper(adaptedSession, cacheKey, CACHE_EXPIRATION_TIME);
      assetsObj = cacheHelper.getResourceAsJSONWithCache(createTargetURL(connectUrl));

    } else {
      assetsObj = CSFNetworkUtils.getResourceAsJSON(adaptedSession, createTargetURL(connectUrl));
    }

    List<DesignAsset> assets = asDesignAssets(assetsObj);
    
    return assets;
  }

  // filters are extra query parameters appended to the URL as-is
  public List<DesignAsset> getDesignAssetsByTypeFromTree(ISFSession session,
      String designAssetCatUrl, DesignAssetType assetType, String designAssetCatId,
      String surfaceId, int offset, int limit, List<String> filters, boolean useCache)
      throws JSONException {
    // If designAssetCatUrl is null, the built URL is an empty string and is still passed on to
    // createTargetURL and the fetch.
    JSONObject assetsObj = null;
    CSFSession adaptedSession = (CSFSession) session;
    CEndpoints endpoints = getEndpoints(adaptedSession);

    // build resource URL
    String connectUrl =
        constructDesignAssetCategoryUrl(endpoints, designAssetCatUrl, assetType, designAssetCatId,
            surfaceId, offset, limit, filters);
    
    // The key includes paging and filters, so different pages of one category never share an
    // entry.
    String cacheKey = makeCacheKey(connectUrl);

    if (useCache) {
      CacheRequestHelper cacheHelper =
          new CacheRequestHelper(adaptedSession, cacheKey, CACHE_EXPIRATION_TIME);
      assetsObj = cacheHelper.getResourceAsJSONWithCache(createTargetURL(connectUrl));

    } else {
      assetsObj = CSFNetworkUtils.getResourceAsJSON(adaptedSession, createTargetURL(connectUrl));
    }


    // Parsed as categories that contain assets, not as a flat entities.designAssets array; a
    // response shaped the flat way returns an empty list.
    List<DesignAsset> assets = asDesignAssetsFromCategoryTree(assetsObj);

    return assets;
  }
}

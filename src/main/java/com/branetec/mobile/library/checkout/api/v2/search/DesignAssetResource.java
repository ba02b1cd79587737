/*
 * Search-service calls for design assets: by a single id, by a list of ids, by type for a SKU, and
 * by type under a caller-given category path. The GET calls share one pattern. A builder method
 * makes the URL, that string becomes the cache key, and the JSON is fetched through
 * CacheRequestHelper or CSFNetworkUtils depending on returnCachedData. A parser then converts the
 * entities block into DesignAsset objects. The list-by-ids call instead POSTs a body of ids and
 * has no cache branch. The shorter getDesignAssetsByType and getDesignAssetsByTypeFromTree
 * overloads pass a null surface type to the full ones.
 */
package com.branetec.mobile.library.checkout.api.v2.search;

import com.branetec.mobile.library.checkout.api.v2.AResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search endpoint class for design assets
 */
public class DesignAssetResource extends AResource {
  /**
   * Cache lifetime of 5 * 60 * 1000 = 300000, which is five minutes when read as milliseconds,
   * used by every cached call in this class.
   */
  public static final long CACHE_EXPIRATION_TIME = 5 * 60 * 1000;

  /**
   * Asset kinds. Each name, lowercased with Locale.ROOT, becomes the assetType path segment, and
   * FONT also adds name sorting to both list URLs.
   */
  public enum DesignAssetType {
    FONT,
    LAYOUT,
    LOGO,
    DESIGNSURFACE
  }

  /**
   * Shared instance created at class load and returned by getInstance; this subclass declares no
   * instance fields.
   */
  private static DesignAssetResource s_caller = new DesignAssetResource();

  /**
   * Returns element 0 of entities.designAssets. It returns null when entities or designAssets is
   * missing or the array is empty, and any later elements are ignored. Only getDesignAsset uses
   * it.
   */
  private DesignAsset asDesignAsset(JSONObject json) throws JSONException {
    DesignAsset designAsset = null;
    if (json.has("entities")) {
      json = json.getJSONObject("entities");
      if (json.has("designAssets")) {
        JSONArray designAssetsArray = json.getJSONArray("designAssets");

        if (designAssetsArray.length() > 0) {
          designAsset = DesignAsset.objectFromData(designAssetsArray.get(0).toString());
        }
      }
    }
    return designAsset;
  }

  /**
   * Copies the ids in list order into designAssetIds; for example, ["a","b"] gives
   * {"designAssetIds":["a","b"]}. Duplicates are kept and an empty list yields an empty array. A
   * null list throws NullPointerException at the for-each.
   */
  private JSONObject constructDesignAssetBody(List<String> designAssetIdList)
      throws JSONException {
    JSONArray idArray = new JSONArray();
    for (String assetId : designAssetIdList) {
      idArray.put(assetId);
    }
    JSONObject bodyObject = new JSONObject();
    bodyObject.put("designAssetIds", idArray);
    return bodyObject;
  }

  /**
   * Builds a list URL by appending a caller-supplied path directly to the search endpoint, instead
   * of the fixed designAssets route. The query part follows the same rules as
   * constructDesignAssetsByTypeURL. When contextSubResouce is null, nothing at all is appended and
   * the empty string is returned.
   */
  private String constructDesignAssetCategoryUrl(CEndpoints endpoints, String contextSubResouce,
      DesignAssetType designAssetType, String sku, String surfaceType, int offset, int limit,
      List<String> customFilters) {
    StringBuilder builder = new StringBuilder();

    if (contextSubResouce != null) {
      builder.append(endpoints.getSearchEndpoint());
      builder.append(contextSubResouce);
      builder.append("?deviceTypes=Phone");

      // adding offset and limit to the url
      builder.append("&offset=");
      // Offset and limit are written exactly as given, with no range check; offset 20 and limit 10
      // give &offset=20&limit=10.
      builder.append(offset);
      builder.append("&limit=");
      builder.append(limit);

      // Adding the surface type if provided
      if (surfaceType != null) {
        // The surface type is left out entirely when null, which is what the shorter overloads
        // pass.
        builder.append("&surfaceType=");
        builder.append(surfaceType);
      }

      // Sorting the fonts by name
      if (designAssetType == DesignAssetType.FONT) {
        // FONT is the only type that gets sortCriteria=name&sortOrder=asc; other types get no sort
        // parameters.
        builder.append("&sortCriteria=name");
        builder.append("&sortOrder=asc");
      }

      // adding custom filters
      if (customFilters != null) {
        // Each entry is appended verbatim after an &, so it must already be in name=value form.
        // For example, ["color=red"] adds &color=red. List order is kept and duplicates are not
        // removed.
        for (String customFilter : customFilters) {
          builder.append("&");
          builder.append(customFilter);
        }
      }
    }
    return builder.toString();
  }

  /**
   * URL for one asset by id: .../designAssetById/context<context>/assetId/<id>. It has no locale
   * segment and no query string, so the cache key depends only on the context and the id.
   */
  private String constructDesignAssetURL(CEndpoints endpoints, CSFSession sfSession,
      String designAssetId) {
    String baseDesignAssetUrl = endpoints.getSearchEndpoint() + "/search/v1/dc/designAssetById";
    String contextRequestPath = CommonSettingsPreferences.getBranetecContext(sfSession.getContext());
    baseDesignAssetUrl =
        baseDesignAssetUrl + "/context" + contextRequestPath + "/assetId/" + designAssetId;
    return baseDesignAssetUrl;
  }

  /**
   * Fixed path from context, SKU, locale and lowercased type, followed by the paging, surface,
   * sort and filter parameters. For example, FONT, sku 123, offset 0, limit 20, with no surface
   * type or filters, ends in
   * /assetType/font?deviceTypes=Phone&offset=0&limit=20&sortCriteria=name&sortOrder=asc.
   */
  private String constructDesignAssetsByTypeURL(CEndpoints endpoints, CSFSession sfSession,
      DesignAssetType designAssetType, String sku, String surfaceType, int offset, int limit,
      List<String> customFilters) {
    StringBuilder builder = new StringBuilder();
    builder.append(endpoints.getSearchEndpoint());
    builder.append("/search/v1/dc/designAssets");
    // Adding in Branetec context
    String contextRequestParam =
        CommonSettingsPreferences.getBranetecContext(sfSession.getContext());
    builder.append("/context");
    builder.append(contextRequestParam);

    // Adding the SKU (therefore the product type) to the URL
    builder.append("/sku/");
    builder.append(sku);

    // Adding the appLocale to the url
    String appLocale = CommonSettingsPreferences.getAppLocale(sfSession.getContext()).toString();
    builder.append("/locale/");
    builder.append(appLocale);

    // Adding the assetType subresource
    builder.append("/assetType/");
    // Locale.ROOT makes the lowercasing independent of the device locale, so DESIGNSURFACE always
    // gives designsurface.
    builder.append(designAssetType.toString().toLowerCase(Locale.ROOT));
    builder.append("?deviceTypes=Phone");

    // adding offset and limit to the url
    builder.append("&offset=");
    builder.append(offset);
    builder.append("&limit=");
    builder.append(limit);

    // Adding the surface type if provided
    if (surfaceType != null) {
      builder.append("&surfaceType=");
      builder.append(surfaceType);
    }

    // Sorting the fonts by name
    if (designAssetType == DesignAssetType.FONT) {
      builder.append("&sortCriteria=name");
      builder.append("&sortOrder=asc");
    }

    // adding custom filters
    if (customFilters != null) {
      for (String customFilter : customFilters) {
        builder.append("&");
        builder.append(customFilter);
      }
    }

    return builder.toString();
  }

  /**
   * POST target for getDesignAssets. The ids travel in the request body, so the URL carries only
   * the context.
   */
  private String constructDesignAssetsURL(CEndpoints endpoints, CSFSession sfSession) {
    String baseDesignAssetUrl = endpoints.getSearchEndpoint() + "/search/v1/dc/designAssetByIds";
    // Adding in Branetec context
    String contextRequestParam =
        CommonSettingsPreferences.getBranetecContext(sfSession.getContext());
    baseDesignAssetUrl = baseDesignAssetUrl + "/context" + contextRequestParam;
    return baseDesignAssetUrl;
  }

  public static DesignAssetResource getInstance() {
    return s_caller;
  }

  /**
   * Converts every element of entities.designAssets in reply order. It returns an empty list,
   * never null, when either key is missing. A null json throws NullPointerException at json.has,
   * unlike asDesignAssetsFromCategoryTree.
   */
  public List<DesignAsset> asDesignAssets(JSONObject json) throws JSONException {
    List<DesignAsset> designAssetsList = new ArrayList<DesignAsset>();
    if (json.has("entities")) {
      json = json.getJSONObject("entities");
      if (json.has("designAssets")) {
        JSONArray designAssetsArray = json.getJSONArray("designAssets");

        for (int i = 0; i < designAssetsArray.length(); i++) {
          DesignAsset designAsset = DesignAsset.objectFromData(designAssetsArray.get(i).toString());
          designAssetsList.add(designAsset);
        }
      }
    }
    return designAssetsList;
  }


  /**
   * Flattens a category tree into one list. For each entry of entities.designAssetCategories, in
   * order, it appends that entry's designAssets. Two categories holding 2 and 3 assets therefore
   * give one list of 5. Assets that appear in several categories are added once per category. A
   * null json or any missing key yields an empty list rather than null.
   */
  public List<DesignAsset> asDesignAssetsFromCategoryTree(JSONObject json)
      throws JSONException {

    List<DesignAsset> designAssetsList = new ArrayList<DesignAsset>();

    // Parsing the entities component
    if (json != null && json.has("entities")) {
      json = json.getJSONObject("entities");

      // Parsing the designAssetCategories
      if (json.has(
          "designAssetCategories")) // key that stores the information for the design categories
      {
        JSONArray designCategoriesArray = json.getJSONArray("designAssetCategories");

        // Iterating over each design category
        for (int i = 0; i < designCategoriesArray.length(); i++) {
          // getJSONObject throws JSONException when an element is not an object, which aborts the
          // whole parse instead of skipping that entry.
          JSONObject designCategoryJSON = designCategoriesArray.getJSONObject(i);

          // Parsing the designAssets array
          if (designCategoryJSON.has("designAssets")) {
            JSONArray designAssetsListJSONObject = designCategoryJSON.getJSONArray("designAssets");

            // Iterating over each design asset and adding to the cumulative assets list
            for (int j = 0; j < designAssetsListJSONObject.length(); j++) {
              // retrieving the JSON object for the design asset
              DesignAsset designAsset = DesignAsset.objectFromData(
                  designAssetsListJSONObject.get(j).toString());

              designAssetsList.add(designAsset);
            }
          }
        }
      }
    }
    return designAssetsList;
  }


  /**
   * Single-asset lookup. It returns null when the reply has no designAssets entry, following
   * asDesignAsset.
   */
  public DesignAsset getDesignAsset(ISFSession session, String designAssetId,
      boolean returnCachedData) throws JSONException {
    CSFSession sfSession = (CSFSession) session;
    CEndpoints endpoints = getEndpoints(sfSession);
    String baseDesignAssetUrl = constructDesignAssetURL(endpoints, sfSession, designAssetId);

    String cacheKey = AResource.makeCacheKey(baseDesignAssetUrl);

    JSONObject jsonObject;

    if (returnCachedData) {
      CacheRequestHelper requestHelper = new CacheRequestHelper(sfSession, cacheKey,
          CACHE_EXPIRATION_TIME);
      jsonObject = requestHelper.getResourceAsJSONWithCache(createTargetURL(baseDesignAssetUrl));
    } else {
      jsonObject = CSFNetworkUtils.getResourceAsJSON(sfSession, createTargetURL(baseDesignAssetUrl));
    }

    return asDesignAsset(jsonObject);
  }


  /**
   * Fetches several assets in one POST. This call has no returnCachedData flag and no cache
   * branch, so each call goes to CSFNetworkUtils. The reply is parsed by asDesignAssets, which
   * yields an empty list if entities is absent.
   */
  public List<DesignAsset> getDesignAssets(ISFSession session, List<String> designAssetIdList)
      throws JSONException {
    CSFSession sfSession = (CSFSession) session;
    CEndpoints endpoints = getEndpoints(sfSession);
    String baseDesignAssetUrl = constructDesignAssetsURL(endpoints, sfSession);
    JSONObject bodyObject = constructDesignAssetBody(designAssetIdList);

    return asDesignAssets(
        CSFNetworkUtils.postResourceAsJSON(sfSession, createTargetURL(baseDesignAssetUrl),
            bodyObject));
  }

  public List<DesignAsset> getDesignAssetsByType(ISFSession session,
      DesignAssetType designAssetType, String sku, int offset, int limit,
      List<String> customFilters, boolean returnCachedData) throws JSONException {
    // Same as the full overload with a null surface type, so no surfaceType parameter is sent.
    return getDesignAssetsByType(session, designAssetType, sku, null, offset, limit, customFilters, returnCachedData);
  }

  public List<DesignAsset> getDesignAssetsByTypeFromTree(ISFSession session,
      String contextSubResouce, DesignAssetType designAssetType, String sku, int offset, int limit,
      List<String> customFilters, boolean returnCachedData) throws JSONException {
    // Same as the full tree overload with a null surface type.
    return getDesignAssetsByTypeFromTree(session, contextSubResouce, designAssetType, sku, null, offset, limit, customFilters, returnCachedData);
  }

  public List<DesignAsset> getDesignAssetsByType(ISFSession session,
      DesignAssetType designAssetType, String sku, String surfaceType, int offset, int limit,
      List<String> customFilters, boolean returnCachedData) throws JSONException {
    CSFSession sfSession = (CSFSession) session;
    CEndpoints endpoints = getEndpoints(sfSession);
    String baseDesignAssetUrl =
        constructDesignAssetsByTypeURL(endpoints, sfSession, designAssetType, sku, surfaceType, offset, limit,
            customFilters);

    // The key covers the whole URL, including offset, limit and filters, so each page and filter
    // combination is cached separately.
    String cacheKey = AResource.makeCacheKey(baseDesignAssetUrl);

    JSONObject jsonObject;

    if (returnCachedData) {
      CacheRequestHelper requestHelper = new CacheRequestHelper(sfSession, cacheKey,
          CACHE_EXPIRATION_TIME);
      jsonObject = requestHelper.getResourceAsJSONWithCache(createTargetURL(baseDesignAssetUrl));
    } else {
      jsonObject = CSFNetworkUtils.getResourceAsJSON(sfSession, createTargetURL(baseDesignAssetUrl));
    }

    return asDesignAssets(jsonObject);
  }

  /**
   * Like getDesignAssetsByType, but the path comes from contextSubResouce. The reply is parsed
   * with asDesignAssetsFromCategoryTree, because the assets sit under each category rather than
   * directly under entities.
   */
  public List<DesignAsset> getDesignAssetsByTypeFromTree(ISFSession session,
      String contextSubResouce, DesignAssetType designAssetType, String sku, String surfaceType, int offset, int limit,
      List<String> customFilters, boolean returnCachedData) throws JSONException {
    CSFSession sfSession = (CSFSession) session;
    CEndpoints endpoints = getEndpoints(sfSession);
    String baseDesignAssetUrl =
        constructDesignAssetCategoryUrl(endpoints, contextSubResouce, designAssetType, sku, surfaceType, offset, limit,
            customFilters);

    String cacheKey = AResource.makeCacheKey(baseDesignAssetUrl);

    JSONObject jsonObject;

    if (returnCachedData) {
      CacheRequestHelper requestHelper = new CacheRequestHelper(sfSession, cacheKey,
          CACHE_EXPIRATION_TIME);
      jsonObject = requestHelper.getResourceAsJSONWithCache(createTargetURL(baseDesignAssetUrl));
    } else {
      jsonObject = CSFNetworkUtils.getResourceAsJSON(sfSession, createTargetURL(baseDesignAssetUrl));
    }

    // The result is a flat list across all returned categories, empty when nothing matched the
    // expected keys.
    return asDesignAssetsFromCategoryTree(jsonObject);
  }
}

/*
 * Fetches the design asset category tree for a SKU and asset type from the search service. It
 * builds a GET URL without a category id or limit. The response is read through CacheRequestHelper
 * or directly from the network, depending on useCache. The whole "entities" object is then handed
 * to DesignAssetCategoryTree for parsing. Callers reach the single shared instance through
 * getInstance.
 */
package com.branetec.mobile.checkout.api.v2.search;

import com.branetec.mobile.checkout.api.v2.AResource;
import com.branetec.mobile.checkout.api.v2.search.DesignAssetResource.DesignAssetType;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.datamodel.search.DesignAssetCategoryTree;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the helper used specifically for calling and returning a design asset category
 * tree from Search Service
 * 
 */
public class DesignAssetCategoryTreeResource extends AResource {

  private static final CLogger sLogger = CLogger.getInstance(DesignAssetCategoryTreeResource.class.getName());

  /**
   * Eagerly created shared instance; the class keeps no per-call fields.
   */
  private static DesignAssetCategoryTreeResource s_caller = new DesignAssetCategoryTreeResource();

  /**
   * Expiry value passed to CacheRequestHelper for cached lookups.
   */
  public static final long CACHE_EXPIRATION_TIME = 300000;
  
  /**
   * Same path as the single-category URL up to the asset type, but it has no "/id/" segment and no
   * limit. For FONT and sku "S1" it ends
   * "/sku/S1/locale/<locale>/assetType/font?deviceTypes=Phone".
   */
  private String constructDesignAssetCategoryTreeURL(CSFSession session, CEndpoints endpoints,
      DesignAssetType assetType, String sku ) {
    StringBuilder builder = new StringBuilder();
    builder.append(endpoints.getSearchEndpoint());
    builder.append("/search/v1/dc/designAssetCategoryTree");
    builder.append("/context");
    builder.append(CommonSettingsPreferences.getBranetecContext(session.getContext()));
    builder.append("/sku/");
    builder.append(sku);
    builder.append("/locale/");
    builder.append(CommonSettingsPreferences.getAppLocale(session.getContext()));
    builder.append("/assetType/");
    builder.append(assetType.toString().toLowerCase());
    builder.append("?");
    builder.append("deviceTypes=Phone");
    return builder.toString();
  }

  /**
   * Unlike the single-category parser, this passes the whole "entities" object, serialized back to
   * a string, to DesignAssetCategoryTree.objectFromData. It returns null only when "entities" is
   * absent.
   */
  private DesignAssetCategoryTree asDesignAssetCategoryTree(JSONObject assetCategoryJsonObj)
      throws JSONException {
    DesignAssetCategoryTree tree = null;
    if (assetCategoryJsonObj.has("entities")) {
      JSONObject entities = assetCategoryJsonObj.getJSONObject("entities");
      tree = DesignAssetCategoryTree.objectFromData(entities.toString());
    }

    return tree;
  }

  public static DesignAssetCategoryTreeResource getInstance() {
    return s_caller;
  }

  /**
   * Casting to CSFSession throws ClassCastException for other session types. JSONException from
   * parsing propagates to the caller.
   */
  public DesignAssetCategoryTree getDesignAssetCategoryTree(ISFSession session,
      DesignAssetType assetType, String sku, boolean useCache) throws JSONException {

    JSONObject assetCatObj = null;
    CSFSession adaptedSession = (CSFSession) session;

    CEndpoints endpoints = getEndpoints(adaptedSession);

    // build resource URL
    String connectUrl =
        constructDesignAssetCategoryTreeURL(adaptedSession, endpoints, assetType, sku);

    // The cache key is derived from the complete URL, so each SKU, type, context and locale
    // combination is cached on its own.
    String cacheKey = makeCacheKey(connectUrl);

    if (useCache) {
      CacheRequestHelper cacheHelper =
          new CacheRequestHelper(adaptedSession, cacheKey, CACHE_EXPIRATION_TIME);
      assetCatObj = cacheHelper.getResourceAsJSONWithCache(createTargetURL(connectUrl));

    } else {
      assetCatObj = CSFNetworkUtils.getResourceAsJSON(adaptedSession, createTargetURL(connectUrl));
    }

    return asDesignAssetCategoryTree(assetCatObj);
  }

}

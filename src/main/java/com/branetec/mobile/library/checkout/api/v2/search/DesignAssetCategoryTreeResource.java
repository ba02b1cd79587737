/*
 * Fetches the design asset category tree for one SKU, app locale and asset type from the search
 * service. getDesignAssetCategoryTree builds the path and reads the JSON with or without
 * CacheRequestHelper. asDesignAssetCategoryTree then hands the whole entities object to
 * DesignAssetCategoryTree.objectFromData.
 */
package com.branetec.mobile.library.checkout.api.v2.search;

import com.branetec.mobile.library.checkout.api.v2.AResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAssetCategoryTree;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Search endpoint class for design asset category trees
 */
public class DesignAssetCategoryTreeResource extends AResource {

  /**
   * Cache lifetime of 5 * 60 * 1000 = 300000, which is five minutes when read as milliseconds,
   * given to CacheRequestHelper.
   */
  public static final long CACHE_EXPIRATION_TIME = 5 * 60 * 1000;

  /**
   * Shared instance created at class load; this subclass has no instance fields.
   */
  private static DesignAssetCategoryTreeResource s_caller = new DesignAssetCategoryTreeResource();

  /**
   * Unlike the single-category parser, this converts entities as a whole instead of picking an
   * array element. It returns null only when the reply has no entities key.
   */
  private DesignAssetCategoryTree asDesignAssetCategoryTree(JSONObject json) throws JSONException {
    DesignAssetCategoryTree designAssetCategoryTree = null;
    if (json.has("entities")) {
      json = json.getJSONObject("entities");
      designAssetCategoryTree = DesignAssetCategoryTree.objectFromData(json.toString());
    }
    return designAssetCategoryTree;
  }

  /**
   * Same path layout as the single-category URL, but without an /id/ segment or a limit parameter.
   * For example, FONT with sku 123 gives .../sku/123/locale/<app
   * locale>/assetType/font?deviceTypes=Phone. The full string is also the cache key input, so each
   * SKU, locale and type combination is cached on its own.
   */
  private String constructDesignAssetCategoryTreeURL(CSFSession session, CEndpoints endpoints,
      DesignAssetResource.DesignAssetType designAssetType, String sku) {
    String baseDesignAssetUrl = endpoints.getSearchEndpoint() + "/search/v1/dc/designAssetCategoryTree";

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
    // Locale.ROOT keeps the lowercased type name the same on every device locale, so LAYOUT is
    // always layout.
    baseDesignAssetUrl = baseDesignAssetUrl + "/assetType/" + assetTypeName;

    String params = "?deviceTypes=Phone";

    return baseDesignAssetUrl + params;
  }

  public static DesignAssetCategoryTreeResource getInstance() {
    return s_caller;
  }

  public DesignAssetCategoryTree getDesignAssetCategoryTree(ISFSession session,
      DesignAssetResource.DesignAssetType designAssetType, String sku, boolean returnCachedData) throws
      JSONException {
    CSFSession sfSession = (CSFSession) session;

    // Constructing the baseURL
    CEndpoints endpoints = getEndpoints(sfSession);
    String baseDesignAssetUrl = constructDesignAssetCategoryTreeURL(sfSession, endpoints,
        designAssetType, sku);

    String cacheKey = AResource.makeCacheKey(baseDesignAssetUrl);

    JSONObject jsonObject;

    // True routes the request through CacheRequestHelper with the URL-derived key and the lifetime
    // above. False calls CSFNetworkUtils directly without the cache helper.
    if (returnCachedData) {
      CacheRequestHelper requestHelper = new CacheRequestHelper(sfSession, cacheKey,
          CACHE_EXPIRATION_TIME);
      jsonObject = requestHelper.getResourceAsJSONWithCache(createTargetURL(baseDesignAssetUrl));
    } else {
      jsonObject = CSFNetworkUtils.getResourceAsJSON(sfSession, createTargetURL(baseDesignAssetUrl));
    }

    // The result is null when the reply lacks entities.
    return asDesignAssetCategoryTree(jsonObject);
  }
}

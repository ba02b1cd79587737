/*
 * Fetches a single design for a SKU and template from the search endpoint and converts the JSON
 * reply into a Design. getDesign builds the URL and derives a cache key from it. Depending on the
 * flag, it loads the JSON through CacheRequestHelper or directly through CSFNetworkUtils, then
 * passes it to asDesign.
 */
package com.branetec.mobile.library.checkout.api.v2.search;

import com.branetec.mobile.library.checkout.api.v2.AResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignResource extends AResource {

  /**
   * Only used when isCachingEnabled is true.
   */
  public static final long CACHE_EXPIRATION_TIME = 300000L;
  private static DesignResource s_caller = new DesignResource();

  public static DesignResource getInstance() {
    return s_caller;
  }

  private String constructDesignURL(
      CSFSession session,
      CEndpoints endPoints,
      String sku,
      String templateId
  ) {
    // Unlike the design-group URL, no query string is added; the path is endpoint, context, sku,
    // locale, then id.
    StringBuilder builder = new StringBuilder(endPoints.getSearchEndpoint());
    builder.append("/search/v1/dc/design");
    builder.append("/context").append(CommonSettingsPreferences.getBranetecContext(session.getContext()));
    builder.append("/sku/").append(sku);
    builder.append("/locale/").append(CommonSettingsPreferences.getAppLocale(session.getContext()));
    builder.append("/id/").append(templateId);

    return builder.toString();
  }

  public Design getDesign(
      ISFSession session,
      String sku,
      String templateId,
      boolean isCachingEnabled
  ) throws JSONException {
    // Throws ClassCastException unless the session is a CSFSession.
    final CSFSession s = (CSFSession) session;
    CEndpoints endpoint = getEndpoints(s);

    String targetUrl;
    targetUrl = constructDesignURL(s, endpoint, sku, templateId);
    // Computed from the URL as built, not from the createTargetURL result.
    String cacheKey = makeCacheKey(targetUrl);
    JSONObject json;

    if (isCachingEnabled) {
      // Cache-aware request as a replacement for the standard network request.
      CacheRequestHelper cacheHelper = new CacheRequestHelper(s, cacheKey, CACHE_EXPIRATION_TIME);
      json = cacheHelper.getResourceAsJSONWithCache(createTargetURL(targetUrl));
    } else {
      json = CSFNetworkUtils.getResourceAsJSON(s, createTargetURL(targetUrl));
    }

    return asDesign(json);
  }

  /**
   * Yields null if "entities" or "designs" is missing or the array is empty; with several designs
   * only index 0 is parsed, via its JSON text.
   */
  private Design asDesign(JSONObject data) throws JSONException {
    Design design = null;
    if (data.has("entities")) {
      JSONObject allDesigns = data.getJSONObject("entities");

      if (allDesigns.has("designs")) {
        JSONArray allValues = allDesigns.getJSONArray("designs");
        int totalDesigns = allValues.length();
        if (totalDesigns > 0) {
          design = Design.objectFromData(allValues.get(0).toString());
        }
      }
    }

    return design;
  }
}

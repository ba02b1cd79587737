/*
 * Fetches one design group for a SKU and template from the search endpoint and turns the JSON
 * reply into a DesignGroup. getDesignGroup builds the request URL from the session's settings and
 * derives a cache key from that URL. It then loads the JSON either through CacheRequestHelper or
 * straight through CSFNetworkUtils, and hands the reply to asDesignGroup. A single shared instance
 * is kept in a static field and returned by getInstance.
 */
package com.branetec.mobile.library.checkout.api.v2.search;

import com.branetec.mobile.library.checkout.api.v2.AResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignGroupResource extends AResource {
  public static final long CACHE_EXPIRATION_TIME = 300000L;

  /**
   * Created when the class loads, so every getInstance call returns this same object.
   */
  private static DesignGroupResource s_caller = new DesignGroupResource();

  public static DesignGroupResource getInstance() {
    return s_caller;
  }

  private String constructDesignGroupURL(
      CSFSession session,
      CEndpoints endPoints,
      String sku,
      String templateId,
      List<String> productAttributes
  ) {
    StringBuilder builder = new StringBuilder(endPoints.getSearchEndpoint());
    builder.append("/search/v1/dc/designGroup");
    builder.append("/context").append(CommonSettingsPreferences.getBranetecContext(session.getContext()));
    builder.append("/sku/").append(sku);
    builder.append("/locale/").append(CommonSettingsPreferences.getAppLocale(session.getContext()));
    builder.append("/id/").append(templateId);
    builder.append("?incPSDText=true");
    builder.append("&deviceTypes=Phone");

    // Extra query parameters are appended as given.
    if (productAttributes != null && productAttributes.isEmpty() == false) {
      for (String productAttribute : productAttributes) {
        // Each entry must already be a complete name=value pair, e.g. "color=red" turns the tail
        // into "&deviceTypes=Phone&color=red"; a null or empty list adds nothing.
        builder.append("&").append(productAttribute);
      }
    }

    return builder.toString();
  }

  public DesignGroup getDesignGroup(
      ISFSession session,
      String sku,
      String templateId,
      List<String> productAttributes,
      boolean isCachingEnabled
  ) throws JSONException {
    // The cast requires a CSFSession; any other ISFSession implementation throws
    // ClassCastException here.
    final CSFSession s = (CSFSession) session;
    CEndpoints endpoint = getEndpoints(s);

    String targetUrl;
    targetUrl = constructDesignGroupURL(s, endpoint, sku, templateId, productAttributes);
    // The key comes from the URL as built, not from the createTargetURL result, so requests
    // differing in any parameter, including attribute order, give makeCacheKey different strings.
    String cacheKey = makeCacheKey(targetUrl);
    JSONObject json;

    if (isCachingEnabled) {
      // Cache-aware request as a replacement for the standard network request.
      CacheRequestHelper cacheHelper = new CacheRequestHelper(s, cacheKey, CACHE_EXPIRATION_TIME);
      json = cacheHelper.getResourceAsJSONWithCache(createTargetURL(targetUrl));
    } else {
      json = CSFNetworkUtils.getResourceAsJSON(s, createTargetURL(targetUrl));
    }

    return asDesignGroup(json);
  }

  /**
   * Returns null when "entities" or "designGroups" is absent or the array is empty; otherwise only
   * the first element is used, passed as JSON text to DesignGroup.objectFromData. A present key
   * holding the wrong JSON type makes getJSONObject or getJSONArray throw JSONException.
   */
  private DesignGroup asDesignGroup(JSONObject data) throws JSONException {
    DesignGroup designGroups = null;

    if (data.has("entities")) {
      JSONObject allDesignGroups = data.getJSONObject("entities");

      if (allDesignGroups.has("designGroups")) {
        JSONArray allValues = allDesignGroups.getJSONArray("designGroups");
        int totalDesigns = allValues.length();
        if (totalDesigns > 0) {
          designGroups = DesignGroup.objectFromData(allValues.get(0).toString());
        }
      }
    }

    return designGroups;
  }
}

/*
 * Fetches one design category for a product type from the search service. Both public calls build
 * the same URL: context, product type, app locale and category id, then fixed query flags,
 * optional filters and extra parameters. Each call fetches that URL cached or uncached according
 * to returnCachedData. getDesignCategory converts the first entry of entities.designCategories,
 * while getEntitiesFromDesignSearch returns the raw reply. Because the URL is the same, both calls
 * produce the same cache key for the same arguments.
 */
package com.branetec.mobile.library.checkout.api.v2.search;

import android.text.TextUtils;

import com.branetec.mobile.library.checkout.api.v2.AResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search endpoint class for design categories
 */
public class DesignCategoryResource extends AResource {
  /**
   * Cache lifetime of 5 * 60 * 1000 = 300000, which is five minutes when read as milliseconds.
   */
  public static final long CACHE_EXPIRATION_TIME = 5 * 60 * 1000;

  /**
   * Shared instance created at class load; this subclass has no instance fields.
   */
  private static DesignCategoryResource s_caller = new DesignCategoryResource();

  /**
   * Returns element 0 of entities.designCategories, or null when a key is missing or the array is
   * empty. Later categories are ignored.
   */
  private DesignCategory asDesignCategory(JSONObject json) throws JSONException {
    DesignCategory designCategory = null;
    if (json.has("entities")) {
      json = json.getJSONObject("entities");
      if (json.has("designCategories")) {
        JSONArray designCategoriesArray = json.getJSONArray("designCategories");

        if (designCategoriesArray.length() > 0) {
          designCategory = DesignCategory.objectFromData(designCategoriesArray.get(0).toString());
        }
      }
    }
    return designCategory;
  }

  /**
   * The query part always carries deviceTypes=Phone, incPSDText=true and limit=100. These come
   * before any filters or extra parameters, so the caller cannot override them through
   * additionalParameters. Every argument also ends up in the cache key.
   */
  private String constructDesignCategoryURLForProductType(CSFSession session, CEndpoints endpoints,
      String productType, List<String> filters, String categoryId,
      List<String> additionalParameters) {
    StringBuilder builder = new StringBuilder();
    // baseURL
    builder.append(endpoints.getSearchEndpoint());

    // context subresource
    builder.append("/search/v1/dc/designCategory");

    // Adding in Branetec context
    String contextRequestParam =
        CommonSettingsPreferences.getBranetecContext(session.getContext());
    builder.append("/context");
    builder.append(contextRequestParam);

    // Adding the productType subresource
    builder.append("/productType/");
    builder.append(productType);
    // appending the app locale
    String locale = CommonSettingsPreferences.getAppLocale(session.getContext()).toString();
    builder.append("/locale/");
    builder.append(locale);

    // Adding the categoryId to the subresource
    builder.append("/id/");
    builder.append(categoryId);

    // adding parameter deviceTypes
    builder.append("?deviceTypes=Phone");
    // adding parameter includePsdText
    builder.append("&incPSDText=true");
    // adding parameter limit
    builder.append("&limit=100");

    // extracting the filters provided by the api
    if (filters != null && filters.size() > 0) {
      // Filters are joined whole with semicolons. For example, ["a~1","b~2"] gives
      // &filters=a~1;b~2&filterType=exclusive.
      builder.append("&filters=");
      builder.append(TextUtils.join(";", filters));

      // Only the first filter is tested. ["skuList~1","b~2"] therefore gets no filterType, while
      // ["b~2","skuList~1"] gets filterType=exclusive.
      if (!filters.get(0).contains("skuList")) {
        builder.append("&filterType=exclusive");
      }
    }

    // Each extra parameter is appended verbatim after an &, so it must already be in name=value
    // form; order and duplicates are kept.
    if (additionalParameters != null) {
      for (String parameter : additionalParameters) {
        builder.append("&");
        builder.append(parameter);
      }
    }

    return builder.toString();
  }

  public static DesignCategoryResource getInstance() {
    return s_caller;
  }

  /**
   * May return null when the reply holds no design category.
   */
  public DesignCategory getDesignCategory(ISFSession session, String categoryId,
      List<String> filters, String productType, List<String> additionalParameters,
      boolean returnCachedData) throws JSONException {
    CSFSession sfSession = (CSFSession) session;

    // Constructing the baseURL
    CEndpoints endpoints = getEndpoints(sfSession);
    String baseProductSearchUrl =
        constructDesignCategoryURLForProductType(sfSession, endpoints, productType,
            filters, categoryId, additionalParameters);
    String cacheKey = AResource.makeCacheKey(baseProductSearchUrl);

    JSONObject jsonObject;

    if (returnCachedData) {
      CacheRequestHelper requestHelper = new CacheRequestHelper(sfSession, cacheKey,
          CACHE_EXPIRATION_TIME);
      jsonObject = requestHelper.getResourceAsJSONWithCache(createTargetURL(baseProductSearchUrl));
    } else {
      jsonObject = CSFNetworkUtils.getResourceAsJSON(sfSession, createTargetURL(baseProductSearchUrl));
    }

    return asDesignCategory(jsonObject);
  }

  /**
   * Same request as getDesignCategory, but the reply is returned without parsing. The caller gets
   * whatever the cache or network layer produced, including the outer object that holds entities.
   */
  public JSONObject getEntitiesFromDesignSearch(ISFSession session, String categoryId,
      List<String> filters, String productType, List<String> additionalParameters,
      boolean returnCachedData) throws JSONException {
    CSFSession sfSession = (CSFSession) session;

    // Constructing the baseURL
    CEndpoints endpoints = getEndpoints(sfSession);
    String baseProductSearchUrl =
        constructDesignCategoryURLForProductType(sfSession, endpoints, productType,
            filters, categoryId, additionalParameters);
    String cacheKey = AResource.makeCacheKey(baseProductSearchUrl);

    JSONObject jsonObject;

    if (returnCachedData) {
      CacheRequestHelper requestHelper = new CacheRequestHelper(sfSession, cacheKey,
          CACHE_EXPIRATION_TIME);
      jsonObject = requestHelper.getResourceAsJSONWithCache(createTargetURL(baseProductSearchUrl));
    } else {
      jsonObject = CSFNetworkUtils.getResourceAsJSON(sfSession, createTargetURL(baseProductSearchUrl));
    }

    return jsonObject;
  }
}

/*
 * Fetches the design category tree for a product type and turns two reply shapes into a
 * DesignCategoryTree. getDesignCategoryTree builds the URL from context, product type, app locale
 * and an optional SKU filter. It fetches that URL cached or uncached, and asDesignCategoryTree
 * parses the result. In a nested reply, the first group holds a non-empty designCategoryGroups
 * array, and that group is passed as is to DesignCategoryTree.objectFromData. In a flat reply, the
 * first group's designCategories are wrapped into one newly built group.
 */
package com.branetec.mobile.library.checkout.api.v2.search;

import android.text.TextUtils;

import com.branetec.mobile.library.checkout.api.v2.AResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryGroup;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryTree;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search endpoint class for design category trees
 */
public class DesignCategoryTreeResource extends AResource {

  /**
   * Cache lifetime of 5 * 60 * 1000 = 300000, which is five minutes when read as milliseconds.
   */
  public static final long CACHE_EXPIRATION_TIME = 5 * 60 * 1000;

  /**
   * Shared instance created at class load; this subclass has no instance fields.
   */
  private static DesignCategoryTreeResource s_caller = new DesignCategoryTreeResource();

  /**
   * Any failure inside is caught, logged through Logger.e and turned into a null return. This
   * covers a null json, a non-object element and a missing designCategories array, so no exception
   * leaves this method despite the throws clause. It also returns null when entities or
   * designCategoryGroups is absent or the outer array is empty.
   */
  private DesignCategoryTree asDesignCategoryTree(JSONObject json) throws JSONException {
    try {
      DesignCategoryTree designCategoryTree = null;
      if (json.has("entities")) {
        json = json.getJSONObject("entities");
        if (json.has("designCategoryGroups")) {
          JSONArray designCategoryGroups = json.getJSONArray("designCategoryGroups");

          // These checks select the nested shape.
          // {"designCategoryGroups":[{"designCategoryGroups":[{...}]}]} inside entities passes. A
          // first group whose inner array is empty or absent falls through to the flat branch.
          if (designCategoryGroups.length() > 0 &&
              designCategoryGroups.optJSONObject(0) != null &&
              designCategoryGroups.getJSONObject(0).optJSONArray("designCategoryGroups") != null &&
              designCategoryGroups.getJSONObject(0).
                  getJSONArray("designCategoryGroups").length() > 0) {
            json = designCategoryGroups.getJSONObject(0);
            if (json.has("designCategoryGroups")) {
              designCategoryTree = DesignCategoryTree.objectFromData(json.toString());
            }
          } else if (designCategoryGroups.length() > 0) {
            // Flat response: wrap the first group's categories in a single group
            List<DesignCategory> designCategories = new ArrayList<DesignCategory>();
            List<DesignCategoryGroup> designCategoryGroupList =
                new ArrayList<DesignCategoryGroup>();

            // Flat branch: only group 0 is read and any other groups are ignored. If group 0 has
            // no designCategories array, getJSONArray throws and the catch turns this into a null
            // tree.
            JSONArray jsonDesignCategories =
                designCategoryGroups.getJSONObject(0).getJSONArray("designCategories");

            // One new group receives every category in reply order, so three entries give a tree
            // with a single group of three categories.
            DesignCategoryGroup group = new DesignCategoryGroup();

            for (int i = 0; i < jsonDesignCategories.length(); i++) {
              JSONObject jsonObject = jsonDesignCategories.getJSONObject(i);
              designCategories.add(DesignCategory.objectFromData(jsonObject.toString()));
            }

            group.setDesignCategories(designCategories);
            designCategoryGroupList.add(group);

            designCategoryTree = new DesignCategoryTree();
            designCategoryTree.setDesignCategoryGroups(designCategoryGroupList);
          }
        }
      }
      return designCategoryTree;
    } catch (Exception e) {
      Logger.e(e);
      return null;
    }
  }

  private String constructDesignCategoryTreeURLFilterProductType(CSFSession session,
      CEndpoints endpoints, String productType, List<String> filters,
      List<String> additionalParameters) {
    StringBuilder builder = new StringBuilder();
    // baseUrl
    builder.append(endpoints.getSearchEndpoint());

    // context subresource
    builder.append("/search/v1/dc/designCategoryTree");

    // Adding in Branetec context
    String branetecContextRequestPath =
        CommonSettingsPreferences.getBranetecContext(session.getContext());

    builder.append("/context");
    builder.append(branetecContextRequestPath);

    // Adding the productType subresource
    builder.append("/productType/");
    builder.append(productType);

    // appending the app locale
    String locale = CommonSettingsPreferences.getAppLocale(session.getContext()).toString();
    builder.append("/locale/");
    builder.append(locale);

    // adding parameter deviceTypes
    builder.append("?deviceTypes=Phone");
    // adding parameter includePsdText
    builder.append("&incPSDText=true");

    // The filters are treated as bare SKU values: skuList~ is written once and the values are
    // joined with commas. This differs from DesignCategoryResource, which joins whole filters with
    // semicolons. A null or empty list adds no filters parameter.
    if (filters != null && filters.size() > 0) {
      builder.append("&filters=");
      builder.append("skuList~");
      builder.append(TextUtils.join(",", filters));
    }

    // Extra parameters are appended verbatim after an &, so each must already be in name=value
    // form.
    if (additionalParameters != null) {
      for (String parameter : additionalParameters) {
        builder.append("&");
        builder.append(parameter);
      }
    }

    return builder.toString();
  }

  public static DesignCategoryTreeResource getInstance() {
    return s_caller;
  }

  /**
   * @param filters appended to the query string as filters=skuList~30502,30503
   */
  public DesignCategoryTree getDesignCategoryTree(ISFSession session, List<String> filters,
      List<String> additionalParameters, String productType, boolean returnCachedData)
      throws JSONException {
    CSFSession sfSession = (CSFSession) session;

    // Constructing the baseURL
    CEndpoints endpoints = getEndpoints(sfSession);
    String baseProductSearchUrl =
        constructDesignCategoryTreeURLFilterProductType(sfSession, endpoints, productType, filters,
            additionalParameters);
    // The key comes from the full URL, so different SKU lists, product types, locales or extra
    // parameters are cached separately.
    String cacheKey = AResource.makeCacheKey(baseProductSearchUrl);

    JSONObject jsonObject;

    if (returnCachedData) {
      CacheRequestHelper requestHelper = new CacheRequestHelper(sfSession, cacheKey,
          CACHE_EXPIRATION_TIME);
      jsonObject = requestHelper.getResourceAsJSONWithCache(createTargetURL(baseProductSearchUrl));
    } else {
      jsonObject = CSFNetworkUtils.getResourceAsJSON(sfSession, createTargetURL(baseProductSearchUrl));
    }

    // Null when the reply matches neither shape or parsing fails, as described at
    // asDesignCategoryTree.
    return asDesignCategoryTree(jsonObject);
  }
}

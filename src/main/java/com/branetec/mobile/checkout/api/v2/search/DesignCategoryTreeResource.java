/*
 * Fetches the design category tree for a product type, optionally limited to SKUs and extra raw
 * filters. It reads the GET URL through CacheRequestHelper or directly from the network. It then
 * normalizes two response shapes into a DesignCategoryTree. If the first group already holds
 * nested groups, that group is parsed as the tree. Otherwise the first group's categories are
 * wrapped into a single new group, and any parse failure is logged and yields null.
 */
package com.branetec.mobile.checkout.api.v2.search;

import android.text.TextUtils;

import com.branetec.mobile.checkout.api.v2.AResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.datamodel.search.DesignCategory;
import com.branetec.mobile.checkout.datamodel.search.DesignCategoryGroup;
import com.branetec.mobile.checkout.datamodel.search.DesignCategoryTree;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the helper used specifically for calling and returning a design category tree
 * from Search Service
 * 
 */
public class DesignCategoryTreeResource extends AResource {

  /**
   * Eagerly created shared instance; it has no per-call fields.
   */
  private static DesignCategoryTreeResource s_caller = new DesignCategoryTreeResource();

  /**
   * Expiry value passed to CacheRequestHelper for cached lookups.
   */
  public static final long CACHE_EXPIRATION_TIME = 300000;
  
  /**
   * The skuList filter is added only for a non-null, non-empty list, e.g. ["A","B"] gives
   * "&filters=skuList~A,B". With no SKUs the URL ends "?deviceTypes=Phone&incPSDText=true" plus
   * any raw filters.
   */
  private String constructDesignCategoryTreeURLFilterProductType(CSFSession session,
      CEndpoints endpoints, String designKey, List<String> designCatSkuList, List<String> filters) {
    StringBuilder builder = new StringBuilder();
    builder.append(endpoints.getSearchEndpoint());
    builder.append("/search/v1/dc/designCategoryTree");
    builder.append("/context");
    builder.append(CommonSettingsPreferences.getBranetecContext(session.getContext()));
    builder.append("/productType/");
    builder.append(designKey);
    builder.append("/locale/");
    builder.append(CommonSettingsPreferences.getAppLocale(session.getContext()));
    builder.append("?");
    builder.append("deviceTypes=Phone");
    builder.append("&incPSDText=true");
    if (designCatSkuList != null && designCatSkuList.size() > 0) {
      String skuList = TextUtils.join(",", designCatSkuList);
      builder.append("&filters=skuList~");
      builder.append(skuList);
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
   * Returns null when "entities" or "designCategoryGroups" is missing, or the groups array is
   * empty. Every exception, including JSONException and a NullPointerException from a null
   * argument, is caught here, so this method never throws.
   */
  private DesignCategoryTree asDesignCategoryTree(JSONObject categoryJsonObj) throws JSONException {
    DesignCategoryTree tree = null;
    try {
      if (categoryJsonObj.has("entities")) {
        JSONObject entities = categoryJsonObj.getJSONObject("entities");
        // if there is a child then all items are subgroups
        if (entities.has("designCategoryGroups")) {
          JSONArray cat = entities.getJSONArray("designCategoryGroups");
          // Nested shape: the first group itself has a designCategoryGroups array. That group
          // object is parsed as the whole tree, and any later groups in the array are ignored.
          if (cat.length() > 0 && cat.optJSONObject(0) != null
              && cat.getJSONObject(0).optJSONArray("designCategoryGroups") != null) {
            JSONObject obj = cat.getJSONObject(0);
            if (obj.has("designCategoryGroups")) {
              return DesignCategoryTree.objectFromData(obj.toString());
            }

          } else if (cat.length() > 0) {
            // Flat shape: only the first group's designCategories are read. If that key is
            // missing, getJSONArray throws and the catch returns null.
            List<DesignCategory> designCategories = new ArrayList<DesignCategory>();
            List<DesignCategoryGroup> designCatGroups = new ArrayList<DesignCategoryGroup>();

            JSONArray catArray = cat.getJSONObject(0).getJSONArray("designCategories");
            DesignCategoryGroup catGroup = new DesignCategoryGroup();
            for (int i = 0; i < catArray.length(); i++) {
              designCategories.add(DesignCategory.objectFromData(catArray.getJSONObject(i).toString()));
            }
            catGroup.setDesignCategories(designCategories);
            designCatGroups.add(catGroup);
            // add all designCatagoryGroups to a new categoryTree object
            tree = new DesignCategoryTree();
            tree.setDesignCategoryGroups(designCatGroups);
          }
          
        }
      }
    } catch (Exception ex) {
      // Failures are only printed, and the caller receives a null tree instead of an exception.
      ex.printStackTrace();
    }

    return tree;
  }


  public static DesignCategoryTreeResource getInstance() {
    return s_caller;
  }

  /**
   * productType is passed as the URL's productType segment. Despite the declared JSONException,
   * parse failures come back as null because asDesignCategoryTree catches them.
   */
  public DesignCategoryTree getDesignCategoryTree(ISFSession session,
      List<String> designCatSkuList, List<String> filters, String productType,
      boolean useCache) throws JSONException {
    JSONObject categoryObj = null;
    CSFSession adaptedSession = (CSFSession) session;

    CEndpoints endpoints = getEndpoints(adaptedSession);

    // build resource URL
    String connectUrl =
        constructDesignCategoryTreeURLFilterProductType(adaptedSession, endpoints, productType,
            designCatSkuList, filters);
    
    // The key covers the product type, SKU list and filters via the URL, so each combination is
    // cached on its own.
    String cacheKey = makeCacheKey(connectUrl);

    if (useCache) {
      CacheRequestHelper cacheHelper =
          new CacheRequestHelper(adaptedSession, cacheKey, CACHE_EXPIRATION_TIME);
      categoryObj = cacheHelper.getResourceAsJSONWithCache(createTargetURL(connectUrl));

    } else {
      categoryObj = CSFNetworkUtils.getResourceAsJSON(adaptedSession, createTargetURL(connectUrl));
    }

    return asDesignCategoryTree(categoryObj);
  }
  
}

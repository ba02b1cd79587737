/*
 * Loads the product category list from the session's commerce endpoint. get issues a GET to
 * "/sku/category". asCategoryResource parses the reply as Categories and returns the CategoryInfo
 * of each resource entry in order. The instance is a static singleton that setImplementation can
 * replace.
 */
package com.branetec.api.v2;

import com.branetec.android.generated.v2.bean.Categories;
import com.branetec.android.generated.v2.bean.CategoryInfo;
import com.branetec.android.generated.v2.bean.CategoryResources;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryResource extends AResource {

  private final static CLogger sLogger = CLogger.getInstance(CategoryResource.class.getName());

  private static final String uri = "/sku/category";

  private static CategoryResource s_caller = new CategoryResource();
  public static CategoryResource getInstance() {return s_caller;}

  public static void setImplementation(final CategoryResource caller) {
    sLogger.debug("reset implementation from " + s_caller + " to " + caller);
    s_caller = caller;
  }
  
  public CategoryResource(){};
  
  /**
   * A reply that does not parse as Categories is thrown as CServerMismatchedTypeException carrying
   * this class name and the raw JSON.
   */
  private List<CategoryInfo> asCategoryResource(JSONObject json) {

    try {
      List<CategoryInfo> resultList = new ArrayList<CategoryInfo>();
      for( CategoryResources entity : Categories.newFromJSON(json).getResourcesList() ) {
        resultList.add(entity.getResource());
      }
      return resultList;
    } catch (JSONException ex) {
      throw new CServerMismatchedTypeException(CategoryResource.class.getName(), json, ex);
    }
  }

  public List<CategoryInfo> get(CSFSession session) {
    URL requestUrl = createTargetURL(session.getCommerceEndpoint() + uri);
    return asCategoryResource(CSFNetworkUtils.getResourceAsJSON(session, requestUrl));
  }
}

/*
 * Sends collection requests to the session's picture endpoint and turns the JSON replies into
 * Collection beans. Each public method builds a path under that endpoint and calls the matching
 * CSFNetworkUtils verb. It then hands the reply to asCollection, which keeps only the first entry
 * of "entities", or to asCollectionList, which keeps them all. A single static instance is created
 * at class load and served by getInstance; setImplementation swaps it for every later caller.
 */
package com.branetec.api.v2;

import com.branetec.android.json.JsonHelper;
import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetCollectionResource extends AResource {
  private final static CLogger sLogger = CLogger.getInstance(AssetCollectionResource.class.getName());

  private static final String URL = "collection/";
  private static final String URL_BY_CRITERIA = "collection/getByCriteria";
  private static final String LIST_URL = "collection/list";

  /**
   * Shared instance returned by getInstance; it is not final so setImplementation can replace it.
   */
  private static AssetCollectionResource s_caller;

  static {
    s_caller = new AssetCollectionResource();
  }
  
  public static AssetCollectionResource getInstance() {
    return s_caller;
  }

  public static void setImplementation(final AssetCollectionResource caller) {
    sLogger.debug("reset implementation from " + s_caller + " to " + caller);
    s_caller = caller;
  }
  
  public AssetCollectionResource(){};

  /**
   * Returns null when the reply has no "entities" array or the array is empty, and ignores entries
   * after the first; a non-object entry surfaces as IllegalArgumentException.
   */
  private final Collection asCollection(final JSONObject json) {
    try {
      JSONArray entities = JsonHelper.optJSONArray(json, "entities");
      return (entities != null && entities.length() > 0) ? Collection.newFromJSON(entities
          .getJSONObject(0))
          : null;
    } catch (JSONException ex) {
      throw new IllegalArgumentException("Invalid Collection json", ex);
    }
  }
  
  /**
   * Always returns a list, empty when "entities" is absent or empty, and keeps the server's order.
   */
  private final List<Collection> asCollectionList(final JSONObject json) {
    List<Collection> collectionList = new ArrayList<Collection>();
    try {
      JSONArray entities = JsonHelper.optJSONArray(json, "entities");
      sLogger.debug("1111111 size="+(entities != null ? entities.length() : 0));
      if (entities != null && entities.length() > 0) {
        sLogger.debug("22222");
        for ( int i = 0; i < entities.length(); i++ )
        {
        	collectionList.add(Collection.newFromJSON(entities.getJSONObject(i)));
        }
      }
      return collectionList;
    } catch (JSONException ex) {
      throw new IllegalArgumentException("Invalid Collection json", ex);
    }
  }
  
  

  public final Collection post(final CSFSession session, final Collection collection) {
    return asCollection(CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(session
        .getPictEndpoint() + URL), asJSON(collection)));
  }
  
  public final Collection put(final CSFSession session, final Collection collection) {
    return asCollection(CSFNetworkUtils.putResourceAsJSON(session, createTargetURL(session
        .getPictEndpoint() + URL), asJSON(collection)));
  }
  

  /**
   * The id is appended directly to the path, so id 42 targets "collection/42" under the picture
   * endpoint.
   */
  public final Collection delete(final CSFSession session, final Long id) {
    return asCollection(CSFNetworkUtils.deleteResourceAsJSON(session, createTargetURL(session
        .getPictEndpoint() + URL + id)));
  }

  public final Collection get(final CSFSession session, final Long id) {
    return asCollection(CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(session
        .getPictEndpoint() + URL + id)));
  }
  
  public final List<Collection> getList(final CSFSession session) {
    return asCollectionList(CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(session
        .getPictEndpoint() + LIST_URL)));
  }

  /**
   * The criteria object is posted unchanged as the request body to "collection/getByCriteria", and
   * every returned entity is kept.
   */
  public List<Collection> getByCriteria(CSFSession session, JSONObject jsonObject) {
    return asCollectionList(CSFNetworkUtils.postResourceAsJSON(session,
        createTargetURL(session.getPictEndpoint() + URL_BY_CRITERIA), jsonObject));
  }
  
  /**
   * Sends an empty JSON body; for id 42 and newId 43 the path is "collection/42/copy/43", and the
   * reply is read as a single collection.
   */
  public Collection copy(final CSFSession session, final Long id, final Long newId) { 
	  return asCollection(CSFNetworkUtils.putResourceAsJSON(session, createTargetURL(session
		        .getPictEndpoint() + URL + id +"/copy/"+ newId), new JSONObject()));
  }

}

/*
 * Wraps the picture service's asset REST endpoints and turns each reply into Asset beans. Each
 * call builds a URL from a picture endpoint plus a fixed path, sends it through CSFNetworkUtils,
 * and passes the JSON reply to asAssetList, which reads the "entities" array. Callers reach the
 * class through the shared instance from getInstance. asAsset is the one path that checks content:
 * it fetches an Asset with no files again by id through get.
 */
package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CSFSDKException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RESTful model checkout_auto object, performs REST operations and serializes
 * them to JSON.
 */
public class AssetResource extends AResource{

    public static final String THUMBNAIL = "THUMBNAIL";
    public static final String HIRES = "HIRES";

    private static final String URL = "/pict/v2/asset/";
    private static final String URL_IMAGE_LIST = "/pict/v2/asset/imageList";
    private static final String URL_LIST = "/pict/v2/asset/list/";
    private static final String URL_EXISTS = "/pict/v2/asset/exists/";
    private static final String URL_BY_CRITERIA = "/pict/v2/asset/getByCriteria";
    public static final String REQUEST_URL = "reqUrl";

    /**
     * Shared instance returned by getInstance; asAsset also goes through it to refetch incomplete
     * assets.
     */
    private static AssetResource s_caller = new AssetResource();

    /**
     * An Asset whose files list is empty is treated as incomplete and replaced by a fresh GET of
     * the same id, so the caller may pay one extra request. Malformed JSON becomes
     * IllegalArgumentException, and the refetch throws CSFSDKException when the server returns no
     * entities.
     */
    static Asset asAsset(CSFSession session, JSONObject json_o){
        try {
            Asset a = Asset.newFromJSON( json_o );
            if (!isValidAsset(a)) {
                Logger.d("Asset doesn't contain valid data, fetch again...");
                a = AssetResource.getInstance().get(session, a.getId());
            }
            return a;
        }
        catch (JSONException e) {
            throw new IllegalArgumentException("Invalid Asset json", e);
        }
    }

    /**
     * Convert JSONObject to object list.
     *
     * @param json_o
     *            JSONObject to convert to an object model
     * @return List of sub objects contained in JSONObject
     */
    private List<Asset> asAssetList(JSONObject json_o) {
        // A missing "entities" array yields an empty list, and unlike asAsset nothing is validated
        // or refetched. If an element fails to parse, the error is logged and the assets parsed
        // before it are returned. For example, three entries whose second is broken come back as
        // one asset.
        List<Asset> assets = new ArrayList<Asset>();
        try {
            JSONArray json_a = JSONUtils.optJSONArray(json_o, "entities");
            if (json_a != null) {
                int assetSize = json_a.length();

                for (int i = 0; i < assetSize; i++) {
                    JSONObject json_oo = json_a.getJSONObject(i);
                    assets.add(Asset.newFromJSON(json_oo));
                }
            }
        } catch (JSONException e) {
            Logger.e(e);
        }
        return assets;
    }

    /**
     * Wraps JSON errors as unchecked IllegalArgumentException so post needs no checked exception.
     */
    private JSONObject asJSON(Asset object) {
        try {
            return object.toJSON();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Fetch instance of this resource type.
     */
    public static AssetResource getInstance() {
        return s_caller;
    }

    /**
     * An asset counts as valid only with at least one file entry; asAsset uses this to decide on a
     * refetch.
     */
    static boolean isValidAsset(Asset a) {
        return (a.getFilesList().size() != 0);
    }

    /**
     * Sends a HEAD request to the exists path, with endpoints resolved from the session's
     * environment and app context. A given lastModified is sent as dateTaken, so id 7 with 1500
     * gives .../exists/7?dateTaken=1500. Any exception, including a failed endpoint lookup, is
     * logged and reported as false, so false can mean either absent or unreachable.
     */
    public boolean assetExists(CSFSession session, String id, Long lastModified) {
        boolean bExists = false;

        String url;
        try {
            CEndpoints endpoints = CEndpointsManager.getEndpointsByEnv(session.getContext(), session.getEnv(),
                    CommonSettingsPreferences.getBranetecContext(session.getContext()));
            url = endpoints.getPictEndpoint() + URL_EXISTS + id;
            if(lastModified == null){
                bExists =
                        CSFNetworkUtils.headResourceNonOauth(session, createTargetURL(url));
            }else{
                bExists =
                        CSFNetworkUtils.headResourceNonOauth(session, createTargetURL(url + "?dateTaken=" + lastModified));
            }
        } catch (Exception e) {
            Logger.d("Problem in " + "assetExists()", e);
        }
        return bExists;
    }

    /**
     * Returns the first entity of the DELETE reply; an empty or missing entities array makes
     * get(0) throw IndexOutOfBoundsException.
     */
    public Asset deleteSingle(CSFSession session, Asset a) {
        JSONObject json = CSFNetworkUtils.deleteResourceAsJSON( session,
                createTargetURL( getEndpoints(session).getPictEndpoint() + URL + a.getId() ) );
        return asAssetList( json ).get( 0 );
    }

    /**
     * Gets an asset by its id
     * @param session -- CSFSession
     * @param id asset id
     * @return the first asset in the response
     */
    public Asset get(CSFSession session, Long id) {
        URL url = createTargetURL( getEndpoints(session).getPictEndpoint() + URL + id );
        JSONObject json = new JSONObject();

        try {
            JSONUtils.putString(json, REQUEST_URL, url.toString());
        } catch (JSONException e) {
            // ignore if we can't put request url.
        }

        List<Asset> assetList = asAssetList( CSFNetworkUtils.getResourceAsJSON( session, url ) );
        // An empty list, whether from no entities or from a parse failure in asAssetList, becomes
        // CSFSDKException, so callers get an asset or an exception, never null.
        if ( assetList.isEmpty() ) {
            throw new CSFSDKException( "Server has no valid response in the 'entities' for " + id );
        }
        return assetList.get( 0);
    }
    
    //get Asset List by entering a list of AssetIds
	public List<Asset> getAssetList(CSFSession session, List<String> ids) {
		// Posts the ids as a JSON array, so ["a1","b2"] gives {"AssetReferences":["a1","b2"]}. A
		// JSONException while building the body leaves the result empty.
		List<Asset> assetListFromIds = new ArrayList<Asset>();
		String endpoint = CEndpointsManager.getEndpoints(session).getPictEndpoint() + URL_LIST;
		JSONObject json = new JSONObject();
		
		try {
			JSONArray jArray = new JSONArray(ids);
			json.put("AssetReferences", jArray);
				
			assetListFromIds = asAssetList( CSFNetworkUtils.postResourceAsJSON(session, createTargetURL( endpoint ), json));
		}
		catch (JSONException e) {
			Logger.e(e);
		}
		return assetListFromIds;
	}
   
    /**
     * Get the collection of assets for a given account.
     * @param session
     * @param accountOid account id
     * @return collection of assets.
     */
    public List<Asset> getByAcctOid(CSFSession session, Long accountOid) {
        // The account id becomes a path segment after imageList; a null id throws
        // NullPointerException from toString.
        return asAssetList( CSFNetworkUtils.getResourceAsJSON( session,
                createTargetURL( getEndpoints(session).getPictEndpoint() + URL_IMAGE_LIST + "/" + accountOid.toString() ) ) );
    }

    /**
     * Get assets by systemTag=value
     *
     * @param session
     * @param object -- example: { "systemTags": [
     *                                           { key: sha-1, value: hshd567 }
     * 											]}
     * @param dateTaken
     * 			modified day use for checking the duplication
     * @return collection of assets.
     */
    public List<Asset> getByCriteria(CSFSession session, JSONObject object, Long dateTaken) {
    	// dateTaken, when present, goes in the query string, and the criteria object is the POST
    	// body.
    	String appendDateTaken = "";
    	if(dateTaken != null){
    		appendDateTaken = "?dateTaken=" + dateTaken;
    	}
        return asAssetList(CSFNetworkUtils.postResourceAsJSON(session,
                createTargetURL(CEndpointsManager.getEndpoints(session).getPictEndpoint() + URL_BY_CRITERIA + appendDateTaken), object));
    }

    /**
     * A null sortCriteria becomes createDate and a limit of 0 becomes 100, so (null, 0) requests
     * imageList?sortCriteria=createDate&limit=100&skip=0. Other limits, negative ones included,
     * pass through as given, and skip is always 0.
     */
    public List<Asset> getMostRecentUploaded (CSFSession session, String sortCriteria, int limit) {
        String sortStr = (sortCriteria!=null) ? "?sortCriteria="+sortCriteria : "?sortCriteria=createDate";
        String limitStr = (limit!=0) ? "&limit="+limit : "&limit=100";
        return asAssetList( CSFNetworkUtils.getResourceAsJSON( session,
                createTargetURL( CEndpointsManager.getEndpoints(session).getPictEndpoint() + URL_IMAGE_LIST + sortStr + limitStr + "&skip=0") ) );
    }

    /**
     * count has no default, so 0 is sent as count=0.
     */
    public List<Asset> getRecentAssets (CSFSession session, int count) {
        return asAssetList( CSFNetworkUtils.getResourceAsJSON( session,
                createTargetURL( getEndpoints(session).getPictEndpoint() + "/pict/v2/asset/recent/" + "?count=" + count) ) );
    }


    /**
     * Returns the first entity of the reply and throws IndexOutOfBoundsException if there is none.
     */
    public Asset post(CSFSession session, Asset a) {
        JSONObject json = CSFNetworkUtils.postResourceAsJSON( session,
                createTargetURL( getEndpoints(session).getPictEndpoint() + URL ), asJSON( a ) );
        return asAssetList( json ).get( 0 );
    }

    /**
     * Looks an asset up by its SHA-1 system tag through getByCriteria, sending
     * {"systemTags":[{"key":"sha-1","value":sha}]}. Returns the first match, or null when nothing
     * matches or the criteria can't be built; any further matches are ignored.
     */
    public Asset get(CSFSession session, String sha, Long dateTaken) {
    	Asset a = null;
    	List<Asset> assetsBySha = new ArrayList<Asset>();
    	
    	try {
    		JSONObject criteria = new JSONObject();
    		criteria.put("key", "sha-1");
    		criteria.put("value", sha);
    		
    		JSONArray jsonArray = new JSONArray();
    		jsonArray.put(criteria);
    		
    		JSONObject shaObject = new JSONObject();
    		shaObject.put("systemTags", jsonArray);
    		
    		assetsBySha = getByCriteria(session, shaObject, dateTaken);
    		if (assetsBySha.isEmpty()) {
    			Logger.d("Can't find asset: " + " sha=\"" + sha + "\"");
    		}
    		else {
    			a = assetsBySha.get(0);
    		}
    	} catch (JSONException e) {
    		Logger.w("Error parsing JSON response: " + " " , e);
    		return null;
		}
    	
    	return a;
    }
}

/*
 * Wraps the picture service's asset REST calls. Each method builds a URL from the session's pict
 * endpoint plus a fixed path, sends it through CSFNetworkUtils, and turns the JSON reply into
 * Asset beans. Most replies are read from an "entities" array by asAssetList, and single-asset
 * calls take its first element. asAsset and isValidAsset let other resources, such as the upload
 * resource, convert a raw reply and refetch the asset by id when that reply has no files. One
 * shared instance is reached through getInstance.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CSFSDKException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetResource extends AResource {

    public static final String REQUEST_URL = "reqUrl";

    /**
     * Base path for single-asset GET, DELETE and POST; the id or "recent/" is appended directly
     * after the trailing slash.
     */
    private static final String URL = "/pict/v2/asset/";
    private static final String URL_LIST = "/pict/v2/asset/list/";
    private static final String URL_BY_CRITERIA = "/pict/v2/asset/getByCriteria";
    private static final String URL_IMAGE_LIST = "/pict/v2/asset/imageList";
    private static final String URL_EXISTS = "/pict/v2/asset/exists/";

    public static final String THUMBNAIL = "THUMBNAIL";
    public static final String HIRES = "HIRES";

    private static final CLogger sLogger = CLogger.getInstance(AssetResource.class.getName());
    /**
     * Shared instance returned by getInstance; asAsset refetches through it, not through any
     * instance a caller holds.
     */
    private static AssetResource s_caller = new AssetResource();

    /**
     * Parses the reply, and if isValidAsset finds no files, replaces it with a fresh GET by the
     * parsed id, so the returned asset may come from a second request. A JSON parse failure
     * becomes IllegalArgumentException. Failures of the refetch propagate from get, including
     * CSFSDKException when that reply has no entities.
     */
    static Asset asAsset(CSFSession session, JSONObject jsonObject) {
        Asset js;
        try {
            js = Asset.newFromJSON(jsonObject);
            if (!isValidAsset(js)) {
                sLogger.debug("Asset doesn't contain valid data, fetch again...");
                js = AssetResource.getInstance().get(session, js.getId());
            }
            return js;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid Asset json", e);
        }
    }

    /**
     * Reads each element of the "entities" array into an Asset, and a missing array gives an empty
     * list. A JSONException stops the loop and returns whatever was parsed before it, so callers
     * can receive a partial or empty list.
     */
    private List<Asset> asAssetList(JSONObject jsonObject) {
        List<Asset> csfAssets = new ArrayList<Asset>();
        try {
            JSONArray assetJSONArray = JSONUtils.optJSONArray(jsonObject, "entities");
            if (assetJSONArray != null) {
                for (int i = 0; i < assetJSONArray.length(); i++) {
                    csfAssets.add(Asset.newFromJSON(assetJSONArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return csfAssets;
    }

    /**
     * Serialization failures are rethrown unchecked, so post needs no checked exception handling.
     */
    private JSONObject asJSON(Asset csfAsset) {
        try {
            return csfAsset.toJSON();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static AssetResource getInstance() {
        return s_caller;
    }

    /**
     * An asset is considered valid when it has at least one file.
     */
    static boolean isValidAsset(Asset asset) {
        return asset.getFilesList().size() != 0;
    }

    /**
     * Sends a HEAD request without OAuth to the exists path and returns its result. Adding
     * dateTaken narrows the check: id "abc" with dateTaken 1500 gives
     * ".../pict/v2/asset/exists/abc?dateTaken=1500". Endpoints here come from the session's
     * environment and stored Branetec context rather than from getEndpoints. Any exception,
     * including network or endpoint lookup failures, is logged and reported as false, so false
     * does not distinguish an absent asset from an unreachable server.
     */
    public boolean assetExists(final CSFSession session, final String id, Long dateTaken) {
        try {
            final CEndpoints endpoints =
                    CEndpointsManager.getEndpointsByEnv(session.getContext(), session.getEnv(),
                            CommonSettingsPreferences.getBranetecContext(session.getContext()));

            URL url = null;
            if (dateTaken == null) {
                url = createTargetURL(endpoints.getPictEndpoint() + URL_EXISTS + id);
            } else {
                url = createTargetURL(
                        endpoints.getPictEndpoint() + URL_EXISTS + id + "?dateTaken=" + dateTaken);
            }
            return CSFNetworkUtils.headResourceNonOauth(session, url);
        } catch (Exception e) {
            sLogger.debug("Problem in assetExists()", e);
            return false;
        }
    }

    public Asset deleteSingle(CSFSession session, Asset asset) {
        URL target =
                createTargetURL(getEndpoints(session).getPictEndpoint() + URL + asset.getId());
        // The DELETE reply is parsed like a list and its first entity is returned; an empty
        // entities array makes get(0) throw IndexOutOfBoundsException.
        return asAssetList(CSFNetworkUtils.deleteResourceAsJSON(session, target)).get(0);
    }

    public Asset get(CSFSession session, Long id) {
        URL target =
                createTargetURL(getEndpoints(session).getPictEndpoint() + URL + id);

        JSONObject json = new JSONObject();
        try {
            JSONUtils.putString(json, REQUEST_URL, target.toString());
        } catch (JSONException e) {
        }

        // Unlike deleteSingle and post, an empty reply is turned into a CSFSDKException naming the
        // id.
        List<Asset> assetList = asAssetList(CSFNetworkUtils.getResourceAsJSON(session, target));
        if (assetList.isEmpty()) {
            throw new CSFSDKException(
                    "Server has no valid response in the 'entities' for " + id);
        }
        return assetList.get(0);
    }

    public List<Asset> getAssetList(CSFSession session, List<String> refs) {
        String url = CEndpointsManager.getEndpoints(session).getPictEndpoint() + URL_LIST;
        JSONObject postBody = new JSONObject();
        List<Asset> assets = new ArrayList<Asset>();
        try {
            // The refs become a JSON array under "AssetReferences" in the POST body. A
            // JSONException while building it is printed, and an empty list is returned without
            // any request.
            postBody.put("AssetReferences", new JSONArray(refs));
            URL target = createTargetURL(url);
            assets = asAssetList(CSFNetworkUtils.postResourceAsJSON(session, target, postBody));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return assets;
    }

    public List<Asset> getByAcctOid(CSFSession session, Long acctOid) {
        // acctOid is appended as a path segment after imageList; a null acctOid throws
        // NullPointerException at toString.
        URL target = createTargetURL(
                getEndpoints(session).getPictEndpoint() + URL_IMAGE_LIST + "/" + acctOid
                        .toString());
        return asAssetList(CSFNetworkUtils.getResourceAsJSON(session, target));
    }

    public List<Asset> getByCriteria(CSFSession session, JSONObject criteria, Long dateTaken) {
        //create a request
        String dateTakenAnotation = "";
        // dateTaken, when present, is sent as a query parameter; the criteria object itself is
        // posted unchanged as the body.
        if (dateTaken != null) {
            dateTakenAnotation = "?dateTaken=" + dateTaken.longValue();
        }
        URL target = createTargetURL(CEndpointsManager.getEndpoints(session).getPictEndpoint()
                + URL_BY_CRITERIA + dateTakenAnotation);

        return asAssetList(CSFNetworkUtils.postResourceAsJSON(session, target, criteria));
    }

    public List<Asset> getMostRecentUploaded(CSFSession session, String sortBy, int limit) {
        String sortByAnnotation = "";
        // Defaults fill gaps: a null sortBy sorts by createDate, a limit of 0 asks for 100, and
        // the skip is always 0. For example, (null, 0) requests
        // ".../imageList?sortCriteria=createDate&limit=100&skip=0". Negative limits are passed
        // through as given.
        if (sortBy != null) {
            sortByAnnotation = "?sortCriteria=" + sortBy;
        } else {
            sortByAnnotation = "?sortCriteria=createDate";
        }

        String limitAnnotation = "";
        if (limit != 0) {
            limitAnnotation = "&limit=" + limit;
        } else {
            limitAnnotation = "&limit=100";
        }

        URL url = createTargetURL(CEndpointsManager.getEndpoints(session).getPictEndpoint()
                + URL_IMAGE_LIST + sortByAnnotation + limitAnnotation + "&skip=0");

        return asAssetList(CSFNetworkUtils.getResourceAsJSON(session, url));
    }

    public List<Asset> getRecentAssets(CSFSession session, int count) {
        URL target = createTargetURL(
                getEndpoints(session).getPictEndpoint() + URL + "recent/?count=" + count);
        return asAssetList(CSFNetworkUtils.getResourceAsJSON(session, target));
    }

    public Asset post(CSFSession session, Asset asset) {
        URL target = createTargetURL(getEndpoints(session).getPictEndpoint() + URL);
        // The new asset is serialized as the POST body and the first returned entity is taken, so
        // an empty reply throws IndexOutOfBoundsException.
        return asAssetList(
                CSFNetworkUtils.postResourceAsJSON(session, target, asJSON(asset)))
                .get(0);
    }


    /**
     * Find an asset by its sha, optionally specifying the dateTaken to check the asset more
     * strictly.
     *
     * @param session    Session, of course.
     * @param sha        The SHA of the asset we're looking for.
     * @param dateTaken  Optional, may be null.
     * @return An asset matching the requested sha (and dateTaken, if provided), or null on error.
     */
    public Asset get(CSFSession session, String sha, Long dateTaken) {
        Asset asset = null;
        try {
            // Builds criteria {"systemTags":[{"key":"sha-1","value":sha}]} and delegates to
            // getByCriteria; when several assets share the sha, only the first match is returned.
            JSONObject systemTag = new JSONObject();
            systemTag.put("key", "sha-1");
            systemTag.put("value", sha);
            JSONArray systemTagArray = new JSONArray();
            systemTagArray.put(systemTag);

            JSONObject criteria = new JSONObject();
            criteria.put("systemTags", systemTagArray);

            List<Asset> assetList = getByCriteria(session, criteria, dateTaken);
            if (assetList.isEmpty()) {
                sLogger.debug("Can't find asset:  sha=\"" + sha + "\"");
            } else {
                asset = assetList.get(0);
            }
        } catch (JSONException e) {
            // Only JSON building errors are caught here; network or server exceptions from
            // getByCriteria still propagate to the caller.
            sLogger.warn("Error parsing JSON response:  ", e);
        }
        return asset;
    }
}

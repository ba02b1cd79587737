/*
 * Posts asset references to the asset renderer's hrImageExistsCheck path and turns the reply's
 * entityMap into a map from reference to Boolean.
 */
package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.util.CUserAssetUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetHiresExistsResource extends AResource {
    private static final String URL = "productrenderer/hrImageExistsCheck";

    private static AssetHiresExistsResource s_caller = new AssetHiresExistsResource();

    public static AssetHiresExistsResource getInstance() { return s_caller; }

    /**
     * Expects a reply of the form {"entityMap":{ref:true|false,...}}. A missing entityMap is
     * logged and yields an empty map. A key whose value lookup throws JSONException is logged and
     * skipped, so the remaining keys are still returned.
     */
    private HashMap<String, Boolean> getResultFromResponse(JSONObject result) {
        HashMap<String, Boolean> resultMap = new HashMap<String, Boolean> ();

        try {
            JSONObject map = result.getJSONObject("entityMap");
            if (map != null) {
                Iterator<String> iter = map.keys();
                while (iter.hasNext()) {
                    String assetRef = iter.next();
                    try {
                        Boolean hiresExists = (Boolean)map.get(assetRef);
                        boolean e = hiresExists;
                        resultMap.put(assetRef, hiresExists);
                    } catch (JSONException e) {
                        Logger.e(e);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.e(e);
        }

        return resultMap;
    }

    public HashMap<String, Boolean> post(final CSFSession session, List<String> assetRefList) {
        HashMap<String, Boolean> resultMap = null;
        // A null or empty list returns an empty map without any request.
        if (assetRefList == null || assetRefList.size() == 0) {
            return new HashMap<String, Boolean>();
        }

        final URL target = createTargetURL(CEndpointsManager.getEndpoints(session).getAssetRendererEndpoint() + URL);

        try {
            JSONObject assetRefListJson = new JSONObject();
            JSONArray jsonList = new JSONArray();
            for (String assetRef : assetRefList) {
                // Each reference is sent in the form returned by getTruncatedPath, not as given,
                // inside a JSON array under "AssetRefList".
                jsonList.put(CUserAssetUtils.getTruncatedPath(assetRef));
            }
            assetRefListJson.put("AssetRefList", jsonList);

            return getResultFromResponse(CSFNetworkUtils.postResourceAsJSON(session, target, assetRefListJson));
        } catch (Exception e) {
            Logger.e(e);
        }

        // Reached only after a caught failure, which has been logged. The result is then null
        // rather than an empty map, so callers must handle both.
        return resultMap;
    }
}

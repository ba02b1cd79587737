/*
 * Asks the asset renderer endpoint which assets have a high-resolution image. post shortens each
 * path with CUserAssetUtils.getTruncatedPath and sends the results as "AssetRefList".
 * getResultFromResponse then turns the response's "entityMap" into a map from each key to a
 * boolean.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUserAssetUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetHiresExistsResource extends AResource {

    /**
     * Has no leading slash and is joined directly onto the renderer endpoint, so the result relies
     * on that endpoint ending with a separator.
     */
    private static final String URL = "productrenderer/hrImageExistsCheck";
    private static AssetHiresExistsResource s_caller = new AssetHiresExistsResource();
    private static final CLogger sLogger = CLogger.getInstance(AssetHiresExistsResource.class.getName());

    public static AssetHiresExistsResource getInstance() {
        return s_caller;
    }

    /**
     * A missing "entityMap" prints the error and yields an empty map. A JSONException on one key
     * skips only that key, and the other keys are still collected.
     */
    private HashMap<String, Boolean> getResultFromResponse(final JSONObject respText) {
        HashMap<String, Boolean> result = new HashMap<String, Boolean>();
        try {
            JSONObject resultMap = respText.getJSONObject("entityMap");
            if (resultMap != null) {
                Iterator<String> keys = resultMap.keys();
                while (keys.hasNext()) {
                    String currentKey = keys.next();
                    try {
                        boolean value = (Boolean) resultMap.get(currentKey);
                        result.put(currentKey, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<String, Boolean> post(final CSFSession pSession, final List<String> pHiresParms) {
        // Null or empty input returns an empty map without a network call.
        if (pHiresParms == null || pHiresParms.size() == 0) {
            return new HashMap<String, Boolean>();
        }
        final URL targetURL = createTargetURL(CEndpointsManager.getEndpoints(pSession).getAssetRendererEndpoint() + URL);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray assetRefList = new JSONArray();
            for (String hiresParam : pHiresParms) {
                final String fileId = CUserAssetUtils.getTruncatedPath(hiresParam);
                assetRefList.put(fileId);
            }
            jsonObject.put("AssetRefList", assetRefList);
            final JSONObject respText = CSFNetworkUtils.postResourceAsJSON(pSession, targetURL, jsonObject);
            return getResultFromResponse(respText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

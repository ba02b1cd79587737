/*
 * Asks the retail endpoint which stores are supported by posting a SupportedStoreReq and parsing
 * the reply into a Stores list. post serializes the request, sends it through CSFNetworkUtils and
 * passes the response to asSupportedStores. getInstance returns a static instance that
 * setImplementation can swap.
 */
package com.branetec.api.v2;

import com.branetec.android.json.JsonHelper;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.android.generated.v2.bean.Stores;
import com.branetec.android.generated.v2.bean.SupportedStoreReq;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportedStoresResource extends AResource {
    private static final CLogger sLogger = CLogger.getInstance(SupportedStoresResource.class.getName());

    private static SupportedStoresResource s_caller = new SupportedStoresResource();

    private static final String uri = "/supportedStores";

    /**
     * More lenient than the other store parsers: either key may be missing without error.
     */
    private Stores asSupportedStores(JSONObject json) {
        try {
            Stores storeList = new Stores();

            // When stores is absent no entries are added and parsing continues to the count.
            if(json.has("stores")){
                JSONArray storeArray = JsonHelper.getJSONArray(json, "stores");

                for (int i = 0; i < storeArray.length(); i++) {
                    storeList.addStore(Store.newFromJSON(storeArray.getJSONObject(i)));
                }

            }

            if(json.has("storesCount")){
                storeList.setStoresCount(json.getInt("storesCount"));
            }else{
                // With no storesCount the count falls back to the number of parsed stores, e.g. a
                // reply holding stores [s1, s2] gives 2. A storesCount that is present but not
                // numeric still throws JSONException.
                storeList.setStoresCount(storeList.getStoreList().size());
            }

            return storeList;
        }
        catch (JSONException e) {
            throw new CServerMismatchedTypeException(SupportedStoresResource.class.getName(), json, e);
        }
    }

    /**
     * Get instance of <code>SupportedStoresResource</code> class.
     * 
     * @return instance of <code>SupportedStoresResource</code> class
     * 
     */
    public static SupportedStoresResource getInstance() {
        return s_caller;
    }

    /**
     * Set new instance of <code>SupportedStoresResource</code> class.
     * 
     * @param impl new instance of <code>SupportedStoresResource</code> class
     * 
     */
    public static void setImplementation(SupportedStoresResource impl) {
        sLogger.debug("reset implementation from " + s_caller + " to " + impl);
        s_caller = impl;
    }


    public Stores post(CSFSession session, SupportedStoreReq supported_stores_req) {
        try {
            String url = createTargetURL(session.getRetailEndpoint() + uri);
            JSONObject json_response = CSFNetworkUtils.postResourceAsJSON(session, url, supported_stores_req.toJSON());
            return asSupportedStores(json_response);
        }
        catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

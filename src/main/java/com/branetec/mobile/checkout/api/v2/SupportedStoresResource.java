/*
 * Fetches the stores supported for a SupportedStoreReq. post serializes the request, posts it to
 * the retail endpoint plus "/retail/v1/supportedStores", and maps the reply into a Stores bean.
 * The parsing matches SkusSupportedStoresResource, differing only in the path and the request
 * type. getInstance returns one shared instance that setImplementation can replace, logging the
 * old and new objects.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.Store;
import com.branetec.android.generated.v2.bean.Stores;
import com.branetec.android.generated.v2.bean.SupportedStoreReq;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls resource to get supported stores
 */
public class SupportedStoresResource extends AResource {
    /**
     * The location of the supported stores service.
     */
    private static final String uri = "/retail/v1/supportedStores";
    private static final CLogger sLogger = CLogger.getInstance(SupportedStoresResource.class.getName());
    private static SupportedStoresResource s_caller = new SupportedStoresResource();

    public static SupportedStoresResource getInstance() {
        return s_caller;
    }

    public static void setImplementation(SupportedStoresResource caller) {
        sLogger.debug("reset implementation from " + s_caller + " to " + caller);
        s_caller = caller;
    }

    /**
     * Each entry of an optional "stores" array is parsed into a Store; the count is the server's
     * "storesCount" when present and otherwise the list size, so a reply with two stores and no
     * count reports 2.
     */
    private Stores asSupportedStores(JSONObject item) {
        Stores retObj;
        try {
            retObj = new Stores();
            if (item.has("stores")) {
                // get stores json array
                JSONArray storesArr = JSONUtils.optJSONArray(item, "stores");
                for (int i = 0; i < storesArr.length(); i++) {
                    Store store = Store.newFromJSON(storesArr.getJSONObject(i));
                    retObj.addStores(store);
                }
            }
            if (item.has("storesCount")) {
                int count = item.getInt("storesCount");
                retObj.setStoresCount(count);
            } else {
                int localCount = retObj.getStoresList().size();
                retObj.setStoresCount(localCount);
            }
        } catch (JSONException e) {
            // Parsing failures carry the raw reply in CServerMismatchedTypeException rather than a
            // checked exception.
            throw new CServerMismatchedTypeException(SupportedStoresResource.class.getName(), item, e);
        }
        return retObj;
    }

    public Stores post(CSFSession session, SupportedStoreReq storesReqBean) {
        final String retailEndpoint = getEndpoints(session).getRetailEndpoint(session);
        try {
            JSONObject jsonResp = CSFNetworkUtils.postResourceAsJSON(session, AResource.createTargetURL(retailEndpoint + uri),
                    storesReqBean.toJSON());
            return asSupportedStores(jsonResp);
        } catch (JSONException e) {
            // Errors while serializing the request bean become an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}

/*
 * Asks the retail service which stores support a set of SKUs. post serializes the request bean,
 * posts it to the retail endpoint plus "/retail/v1/skusSupportedStore", and converts the JSON
 * reply into a Stores bean. One shared instance is served by getInstance and can be swapped
 * through setImplementation, which logs both the old and the new object.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.SkusSupportedStoreReq;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.android.generated.v2.bean.Stores;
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
public class SkusSupportedStoresResource extends AResource {
    /**
     * The location of the skus supported store service.
     */
    private static final String uri = "/retail/v1/skusSupportedStore";
    private static final CLogger sLogger = CLogger.getInstance(SkusSupportedStoresResource.class.getName());
    private static SkusSupportedStoresResource s_caller = new SkusSupportedStoresResource();

    public static SkusSupportedStoresResource getInstance() {
        return s_caller;
    }

    public static void setImplementation(SkusSupportedStoresResource caller) {
        sLogger.debug("reset implementation from " + s_caller + " to " + caller);
        s_caller = caller;
    }

    /**
     * Builds the Stores bean by hand: each element of an optional "stores" array becomes a Store,
     * and the count comes from "storesCount" when the server sends it, otherwise from the number
     * of stores parsed; a reply with three stores and no storesCount gets a count of 3.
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
            // A malformed store entry or a non-integer count is reported as
            // CServerMismatchedTypeException with the offending JSON.
            throw new CServerMismatchedTypeException(SkusSupportedStoresResource.class.getName(), item, e);
        }
        return retObj;
    }

    public Stores post(CSFSession session, SkusSupportedStoreReq storesReqBean) {
        final String retailEndpoint = getEndpoints(session).getRetailEndpoint(session);
        try {
            JSONObject jsonResp = CSFNetworkUtils.postResourceAsJSON(session, AResource.createTargetURL(retailEndpoint+uri),
                    storesReqBean.toJSON());
            return asSupportedStores(jsonResp);
        } catch (JSONException e) {
            // A JSONException raised in this block, such as from serializing the request bean, is
            // rethrown unchecked as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}

/*
 * Submits a transfer-order request. post serializes the TransferRequestType with AResource.asJSON,
 * posts it to the ecommerce endpoint plus "/v1/transferOrder", and parses the reply into an Order.
 * One shared instance is served by getInstance and can be replaced with setImplementation, which
 * logs the swap.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.TransferRequestType;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is an interface to Transfer order service
 */
public class TransferResource extends AResource {
    private static final String URI = "/v1/transferOrder";

    private static final CLogger sLogger = CLogger.getInstance(TransferResource.class.getName());

    private static TransferResource s_caller = new TransferResource();

    public static TransferResource getInstance() {
        return s_caller;
    }

    public static void setImplementation(TransferResource caller) {
        sLogger.debug("reset implementation from " + s_caller + " to " + caller);
        s_caller = caller;
    }

    /**
     * A reply that does not fit the Order bean becomes CServerMismatchedTypeException carrying the
     * raw JSON.
     */
    private Order asTransfer(JSONObject item) {
        Order retObj;
        try {
            retObj = Order.newFromJSON(item);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(TransferResource.class.getName(), item, e);
        }
        return retObj;
    }

    public Order post(CSFSession session, TransferRequestType itemBean) {
        // Unlike ShippingBundleResource, the ecommerce endpoint is used here without rewriting
        // "v1" to "v2".
        final String targetUri = getEndpoints(session).getEcommerceEndpoint(session) + URI;
        JSONObject jsonResp = CSFNetworkUtils.postResourceAsJSON(session, AResource.createTargetURL(targetUri),
                AResource.asJSON(itemBean));
        return asTransfer(jsonResp);
    }
}

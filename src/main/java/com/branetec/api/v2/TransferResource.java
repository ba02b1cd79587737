/*
 * Posts a transfer request to the commerce endpoint under /transferOrder and returns the resulting
 * Order. post serializes the request with the inherited asJSON, sends it through
 * CSFNetworkUtils.postResourceAsJSON and parses the reply with asTransfer. The static instance
 * from getInstance can be replaced with setImplementation.
 */
package com.branetec.api.v2;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.TransferRequestType;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferResource extends AResource {

	private static final CLogger sLogger = CLogger.getInstance(TransferResource.class.getName());

	private static TransferResource s_caller = new TransferResource();

	private static final String URI = "/transferOrder";
	
    /**
     * The whole response body is read as one Order; a JSONException while doing so is rethrown as
     * CServerMismatchedTypeException tagged with this class name.
     */
    private Order asTransfer(JSONObject json) {
        try {
            return Order.newFromJSON(json);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(TransferResource.class.getName(),
                    json, e);
        }
    }
	/**
	 * Get instance of <code>TransferResource</code> class.
     * 
     * @return instance of <code>TransferResource</code> class
     * 
     */
    public static TransferResource getInstance() {
        return s_caller;
    }

    /**
     * Set new instance of <code>TransferResource</code> class.
     * 
     * @param impl new instance of <code>TransferResource</code> class
     * 
     */
    public static void setImplementation(TransferResource impl) {
        sLogger.debug("reset implementation from " + s_caller + " to " + impl);
        s_caller = impl;
    }

    
    public Order post(CSFSession session, TransferRequestType transfer_obj) {
        // Serialization goes through asJSON, which declares no checked JSONException, so unlike
        // the store resources this method has no catch block.
        String url = createTargetURL(session.getCommerceEndpoint()
                + URI);
        JSONObject json_response = CSFNetworkUtils.postResourceAsJSON(session, url,
                asJSON(transfer_obj));
        return asTransfer(json_response);
    }
}

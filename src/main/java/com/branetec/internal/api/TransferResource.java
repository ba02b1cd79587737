/*
 * Submits a transfer request as a PUT to /transfer and returns the TransferResponseType found in
 * the decoded OpenSocialResponseType.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.GenericProjectDetail;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.android.generated.bean.TransferRequestType;
import com.branetec.android.generated.bean.TransferResponseType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferResource extends AResource {
    private static final CLogger sLogger = CLogger.getInstance(TransferResource.class.getName());
    private static final String URI = "/transfer";

    /**
     * Prefers the reply's transfer field and otherwise takes the first entry-list element cast to
     * TransferResponseType. JSON errors become CServerMismatchedTypeException carrying the raw
     * response, while a failed cast propagates unchanged.
     */
    private static final TransferResponseType asTransferResponseType(final JSONObject response) {
        try {
            OpenSocialResponseType resp = OpenSocialResponseType.newFromJSON(response);
            TransferResponseType transfer = resp.getTransfer();
            if (transfer == null) {
                transfer = (TransferResponseType) resp.getEntryList().get(0);
            }
            return transfer;
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(GenericProjectDetail.class.getName(), response, e);
        }
    }

    /**
     * The network check runs before the request body is built, and the endpoint has no id segment.
     */
    public static TransferResponseType put(final CSFSession session, final TransferRequestType entity) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        // A JSONException reaching this catch, such as one from entity.toJSON(), becomes
        // IllegalArgumentException. Errors in decoding the reply are converted inside
        // asTransferResponseType instead.
        try {
            return asTransferResponseType(CSFNetworkUtils.putResourceAsJSON(session, createRestEndpoint(session.getApiEndpoint(), URI), entity.toJSON()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

}

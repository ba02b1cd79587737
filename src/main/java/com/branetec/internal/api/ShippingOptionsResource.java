/*
 * Looks up shipping options for one merchant id, passed as the shippingMrchIds query parameter on
 * /shippingOptions, and decodes the reply into ShippingOptions.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.android.generated.bean.ShippingOptions;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingOptionsResource extends AResource {
    private static final CLogger sLogger = CLogger.getInstance(ShippingOptionsResource.class.getName());
    private static final String URI = "/shippingOptions";

    /**
     * Prefers the reply's shippingOptions field and otherwise uses the first entry-list element
     * cast to ShippingOptions. Only JSON errors are wrapped.
     */
    private static final ShippingOptions asShippingOptions(final JSONObject response) {
        try {
            OpenSocialResponseType resp = OpenSocialResponseType.newFromJSON(response);
            ShippingOptions opts = resp.getShippingOptions();
            if (opts == null) {
                opts = (ShippingOptions) resp.getEntryList().get(0);
            }
            return opts;
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(ShippingOptions.class.getName(), response, e);
        }
    }

    /**
     * The id is appended to the query string without encoding. For example, 17 gives
     * /shippingOptions?shippingMrchIds=17, and a null Long gives the literal text null.
     */
    public static ShippingOptions get(final CSFSession session, final Long shippingMrchIds) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        return asShippingOptions(CSFNetworkUtils.getResourceAsJSON(session, createRestEndpoint(session.getApiEndpoint(), URI + "?shippingMrchIds=" + shippingMrchIds)));
    }

}

/*
 * Posts a payment nonce verification request and returns the server's PaymentNonceVerifyResponse.
 * post builds the verify-and-store URL from the session's e-commerce endpoint. It serializes the
 * request through the base-class asJSON and sends it with a POST. It then parses the JSON reply
 * into the response bean. A reply that does not match the bean is reported as
 * CServerMismatchedTypeException, and the shared instance can be replaced with setImplementation.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.PaymentNonceVerifyRequest;
import com.branetec.android.generated.v2.bean.PaymentNonceVerifyResponse;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentVerifyAndStoreResource extends AResource
{

    /**
     * Despite its name, this constant holds the verify-and-store path, and post appends it to the
     * endpoint.
     */
    private static final String URI_TOKEN = "/v1/payment/cc/verifyandstore";

    private static final CLogger sLogger = CLogger.getInstance(PaymentVerifyAndStoreResource.class.getName());
    private static PaymentVerifyAndStoreResource s_caller = new PaymentVerifyAndStoreResource();

    public static PaymentVerifyAndStoreResource getInstance()
    {
        return s_caller;
    }

    /**
     * Replaces the singleton instance
     * @param implementation	the new instance
     */
    public static void setImplementation(PaymentVerifyAndStoreResource implementation){
        sLogger.debug("reset implementation from " + s_caller + " to " + implementation);
        // Later getInstance calls return the given object.
        s_caller = implementation;
    }

    private PaymentNonceVerifyResponse asPaymentNonceVerifyResponse(final JSONObject jsonTop) {
        try {
            // A JSONException while building the bean is rethrown unchecked, with the reply JSON
            // attached for diagnosis.
            return PaymentNonceVerifyResponse.newFromJSON(jsonTop);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(PaymentNonceVerifyResponse.class.getName(), jsonTop, e);
        }
    }

    /**
     * Verify and store a payment method
     * @param sess	CSFSession to use
     * @param nonceVerifyRequest	posted PaymentNonceVerifyRequest
     * @return	PaymentNonceVerifyResponse
     */
    public PaymentNonceVerifyResponse post(final CSFSession sess, PaymentNonceVerifyRequest nonceVerifyRequest)
    {
        final String targeturl = getEndpoints(sess).getEcommerceEndpoint(sess) + URI_TOKEN;
        // The request is converted to JSON before the POST, and the reply is parsed into the
        // response bean before it is returned.
        return asPaymentNonceVerifyResponse(CSFNetworkUtils.postResourceAsJSON(sess, createTargetURL(targeturl),
                asJSON(nonceVerifyRequest)));
    }
}

/*
 * Asks the e-commerce server for a client token for the payment processor and returns it as a
 * PaymentProcessorClientToken bean. The post method builds the token URL from the session's
 * e-commerce endpoint and posts an empty JSON object to it. It parses the JSON reply, and a reply
 * that does not fit the bean becomes a CServerMismatchedTypeException. The shared instance can be
 * swapped through setImplementation.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.android.generated.v2.bean.PaymentProcessorClientToken;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentClientTokenResource extends AResource
{
    
    /**
     * A fixed path with no id; every token request goes to the same URL for a given endpoint.
     */
    private static final String URI_TOKEN = "/v1/payment/braintree/token";
    
    private static final CLogger sLogger = CLogger.getInstance(PaymentClientTokenResource.class.getName());
    private static PaymentClientTokenResource s_caller = new PaymentClientTokenResource();
    
    public static PaymentClientTokenResource getInstance()
    {
        return s_caller;
    }
    
    /**
     * Replaces the singleton instance
     * @param implementation	the new instance
     */
    public static void setImplementation(PaymentClientTokenResource implementation){
        sLogger.debug("reset implementation from " + s_caller + " to " + implementation);
        s_caller = implementation;
    }
    
    private PaymentProcessorClientToken asPaymentProcessorClientToken(final JSONObject jsonTop) {
        try {
            // Any JSONException from the bean parser becomes an unchecked server-type error that
            // carries the reply JSON.
            return PaymentProcessorClientToken.newFromJSON(jsonTop);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(PaymentProcessorClientToken.class.getName(), jsonTop, e);
        }
    }
    
    /**
     * Get a client token for the payment processor
     * @param sess	CSFSession to use
     * @return	PaymentProcessorClientToken
     */
    public PaymentProcessorClientToken post(final CSFSession sess)
    {
        final String targeturl = getEndpoints(sess).getEcommerceEndpoint(sess) + URI_TOKEN;
        
        // The request body is an empty JSON object; only the session and URL vary between calls.
        return asPaymentProcessorClientToken(CSFNetworkUtils.postResourceAsJSON(sess, createTargetURL(targeturl), new JSONObject()));
    }
    
}

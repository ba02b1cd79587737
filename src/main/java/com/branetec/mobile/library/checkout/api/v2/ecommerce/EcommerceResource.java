/*
 * Calls the ecommerce service for PayPal tokens, for saving PayPal token details and for the
 * supported payment options, all through one shared instance returned by getInstance. Each call
 * first builds its URL from the session's ecommerce endpoint plus fixed path constants, then
 * passes it through createTargetURL before the network request. The two PayPal calls post a JSON
 * body and read fields out of the JSON reply, returning an empty or partial result instead of
 * throwing. Payment options are read either through a cache helper or straight from the network,
 * then parsed by PaymentOptions.
 */
package com.branetec.mobile.library.checkout.api.v2.ecommerce;

import com.branetec.mobile.library.checkout.api.v2.AResource;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;
import com.branetec.mobile.library.checkout.datamodel.payment.PayPalTokenPayload;
import com.branetec.mobile.library.checkout.datamodel.payment.PayPalTokenResponse;
import com.branetec.mobile.library.checkout.datamodel.payment.PaymentOptions;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible for APIs processed by ecommerce resource.
 */
public class EcommerceResource extends AResource {

    /**
     * Eagerly created single instance; the class has no setter, so getInstance always returns this
     * object.
     */
    private static EcommerceResource ecommerceResource = new EcommerceResource();

    /**
     * Expiration value handed to CacheRequestHelper when payment options are read with the cache.
     */
    private static final long CACHE_EXPIRATION_TIME = 300000;
    /**
     * Path segments joined by the make...Url methods; for example V1, PAYPAL and TOKEN give
     * "/v1/paypal/token" after the ecommerce endpoint.
     */
    private static final String V1 = "/v1";
    private static final String CONFIG = "/config";
    private static final String PAYMENT = "/payment";
    private static final String SUPPORT = "/support";
    private static final String PAYPAL = "/paypal";
    private static final String TOKEN = "/token";
    private static final String SAVE_TOKEN_DETAILS = "/saveTokenDetails";



    public static EcommerceResource getInstance() {
        return ecommerceResource;
    }

    /**
     * Serializes the payload with BaseModel.toJson and reparses it into a JSONObject for the post.
     * Fields are copied only when the response reports success. A missing key throws
     * JSONException, which is logged, and fields set before it stay set. Any other Throwable is
     * swallowed, so callers always get a PayPalTokenResponse and must check its fields.
     */
    public PayPalTokenResponse getPayPalToken(CSFSession ssn, PayPalTokenPayload payload) {
        String payloadJson = BaseModel.toJson(payload);

        String url = makePayPalTokenUrl(ssn);
        PayPalTokenResponse ptr = new PayPalTokenResponse();

        try {
            try {
                Response response = CSFNetworkUtils.postResource(ssn, createTargetURL(url), new JSONObject(payloadJson));

                if (response.isSuccess()) {
                    JSONObject json = new JSONObject(response.getResponseString());

                    ptr.setPaymentToken(json.getString("paymentToken"));
                    ptr.setProcessorServer(json.getString("processorServer"));
                    ptr.setPaymentMethod(json.getString("paymentMethod"));
                }
            } catch (JSONException e) {
                Logger.e(e);
            }
        } catch (Throwable e) {
            // ignored, the empty response is returned
        }

        return ptr;
    }

    /**
     * Cached variant: same as passing Boolean.TRUE to the two-argument overload.
     */
    public PaymentOptions getPaymentOptions(CSFSession ssn) {
        return getPaymentOptions(ssn, Boolean.TRUE);
    }

    String makePayPalTokenUrl(CSFSession ssn) {
        return new StringBuilder(this.getEndpoints(ssn).getEcommerceEndpoint(ssn)).append(V1).append(PAYPAL).append(TOKEN).toString();
    }

    String makePaymentOptionsUrl(CSFSession ssn) {
        return new StringBuilder(this.getEndpoints(ssn).getEcommerceEndpoint(ssn)).append(V1).append(CONFIG).append(PAYMENT).append(SUPPORT).toString();
    }

    String makeSavePayPalTokenUrl(CSFSession ssn) {
        return new StringBuilder(this.getEndpoints(ssn).getEcommerceEndpoint(ssn)).append(V1).append(PAYPAL).append(SAVE_TOKEN_DETAILS).toString();
    }

    /**
     * Posts paymentToken and paymentMethod and returns the paymentId string from the JSON reply. A
     * missing paymentId or an unparsable body is logged and other errors are swallowed; null is
     * returned in both cases.
     */
    public String savePayPalTokenDetails(CSFSession ssn, String token, String paymentMethod) {
        JSONObject params = new JSONObject();

        String url = makeSavePayPalTokenUrl(ssn);
        String paymentId = null;

        try {
            try {
                // add paymentToken
                params.put("paymentToken", token);
                // add payment method
                params.put("paymentMethod", paymentMethod);

                Response response = CSFNetworkUtils.postResource(ssn, createTargetURL(url), params);
                JSONObject json = new JSONObject(response.getResponseString());

                paymentId = json.getString("paymentId");
            } catch (JSONException e) {
                Logger.e(e);
            }
        } catch (Throwable e) {
            // ignored, null is returned
        }

        return paymentId;
    }

    /**
     * With useCache true the reply comes from CacheRequestHelper keyed by makeCacheKey(url) and is
     * turned back into a string; otherwise the string is fetched directly. Both paths end in
     * PaymentOptions.objectFromData, so parsing is the same either way.
     */
    public PaymentOptions getPaymentOptions(CSFSession ssn, Boolean useCache) {
        String url = makePaymentOptionsUrl(ssn);
        String cacheKey = makeCacheKey(url);
        JSONObject json;
        String data;

        if (useCache) {
            CacheRequestHelper cacheRequestHelper = new CacheRequestHelper(ssn, cacheKey, CACHE_EXPIRATION_TIME);
            json = cacheRequestHelper.getResourceAsJSONWithCache(createTargetURL(url));
            data = json.toString();
        } else {
            data = CSFNetworkUtils.getResourceAsString(ssn, createTargetURL(url));
        }

        return PaymentOptions.objectFromData(data);
    }

}

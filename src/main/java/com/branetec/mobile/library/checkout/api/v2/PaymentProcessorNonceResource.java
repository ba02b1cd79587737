package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.PaymentProcessorClientToken;
import com.branetec.android.generated.v2.bean.PaymentProcessorNonce;
import com.branetec.android.generated.v2.bean.PaymentToken;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This resource gets a nonce from the ecommerce api, given a PaymentToken
 *
 */

public class PaymentProcessorNonceResource extends AResource {

  /**
   * The URI for the payment method nonce
   */
  private static final String URI_NONCE = "/v1/payment/braintree/payment/method/nonce";

  /**
   * Reference to default instance of this class.
   */
  private static PaymentProcessorNonceResource s_caller = new PaymentProcessorNonceResource();

  /**
   * @return the instance of this class for this sub Resouce.
   */
  public static PaymentProcessorNonceResource getInstance() {
    // Returns the instance last installed by setImplementation, defaulting to one created at class
    // load.
    return PaymentProcessorNonceResource.s_caller;
  }

  /**
   * This method could be used to create a mock object to act for this class.
   *
   * @param client
   *          - the mock resource.
   */
  public static void setImplementation(final PaymentProcessorNonceResource client) {
    Logger.d("reset implementation from " + PaymentProcessorNonceResource.s_caller + " to " + client);
    // Later getInstance calls return this instance as given, null included; instances already
    // handed out are unaffected.
    PaymentProcessorNonceResource.s_caller = client;
  }

  /**
   * Default constructor.
   */
  public PaymentProcessorNonceResource() {
  }

  /**
   * cast JSON object to the PaymentProcessorNonce object.
   *
   * @param jsonObj
   *          - the JSON object to cast.
   * @return the PaymentProcessorNonce object casted from JSON object.
   */
  private PaymentProcessorNonce asPaymentProcessorNonce(final JSONObject jsonObj) {
    try {
      // A body that does not parse is reported as an unchecked CServerMismatchedTypeException
      // carrying the offending JSON, not as a null result.
      return PaymentProcessorNonce.newFromJSON(jsonObj);
    } catch (JSONException e) {
      throw new CServerMismatchedTypeException(PaymentProcessorClientToken.class.getName(), jsonObj, e); // Server response
                                                                                                         // does not match
                                                                                                         // expectation.
    }
  }

  /**
   * Post a payment token to get a payment nonce
   * @param session
   * @param token
   * @return PaymentProcessorNonce
   * @throws JSONException
   */
  public PaymentProcessorNonce post(final CSFSession session, final PaymentToken token) throws JSONException {
    // The nonce path is appended to the session's ecommerce endpoint, giving
    // "<base>/v1/payment/braintree/payment/method/nonce".
    final String endpoint = getEndpoints(session).getEcommerceEndpoint(session) + URI_NONCE;
    final JSONObject object = new JSONObject();
    // The token's JSON form is nested under the "tokens" key; building the body can throw
    // JSONException, which is why post declares it.
    object.put("tokens", token.toJSON());
    final JSONObject jsonNonce = CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(endpoint), object);
    return asPaymentProcessorNonce(jsonNonce);
  }
}

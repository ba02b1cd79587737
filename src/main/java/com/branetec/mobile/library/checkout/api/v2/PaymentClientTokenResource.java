package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.PaymentProcessorClientToken;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resource for the purpose of getting a payment processor client token for {@link CSFSession} and return that as
 * {@link PaymentProcessorClientToken}.
 */
public class PaymentClientTokenResource extends AResource {

  /**
   * The class name for logging purposes.
   */
  private static final String TAG = PaymentClientTokenResource.class.getName();

  /**
   * The URI to access this resource.
   */
  private static final String URI_TOKEN = "/v1/payment/braintree/token";

  /**
   * reference to default instance of this class.
   */
  private static PaymentClientTokenResource s_caller = new PaymentClientTokenResource();

  /**
   * the default constructor.
   */
  public PaymentClientTokenResource() { }

  /**
   * @return the instance of this class for this sub Resource.
   */
  public static PaymentClientTokenResource getInstance() {
    // Returns whichever instance setImplementation last installed, or the one created at class
    // load, so fetch it on each use if a substituted implementation should take effect.
    return PaymentClientTokenResource.s_caller;
  }

  /**
   * This method could be used to create a mock object to act for this class.
   *
   * @param client
   *          - the mock resource.
   */
  public static void setImplementation(final PaymentClientTokenResource client) {
    // Both the old and the new instance are logged so a swap made for testing shows up in the
    // debug log.
    Logger.d("reset implementation from " + PaymentClientTokenResource.s_caller + " to " + client);
    // Every later getInstance call returns this instance, null included; references already handed
    // out are not affected.
    PaymentClientTokenResource.s_caller = client;
  }

  /**
   * cast JSON object to the PaymentProcessorClientToken object.
   *
   * @param jsonObj
   *          - the JSON object to cast.
   * @return the PaymentProcessorClientToken object casted from JSON object.
   */
  private PaymentProcessorClientToken asPaymentProcessorClientToken(final JSONObject jsonObj) {
    try {
      // A JSONException means the body does not have the shape of a client token; it is rethrown
      // unchecked with the raw JSON attached, so callers see an exception rather than a partial
      // bean.
      return PaymentProcessorClientToken.newFromJSON(jsonObj);
    } catch (JSONException e) {
      throw new CServerMismatchedTypeException(PaymentProcessorClientToken.class.getName(), jsonObj, e); // Server response
                                                                                                         // does not match
                                                                                                         // expectation.
    }
  }

  /**
   * Post a session to PaymentClientToken Resource.
   *
   * @param session
   *          - the session to post.
   * @return PaymentClientToken service response
   */
  public PaymentProcessorClientToken post(final CSFSession session) {
    final String endpoint = getEndpoints(session).getEcommerceEndpoint(session) + URI_TOKEN;
    // The token call takes no parameters, so an empty JSON object is sent as the POST body.
    final JSONObject object = new JSONObject(); // Create empty json object.
    final JSONObject jpaymentProduct = CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(endpoint), object);
    return asPaymentProcessorClientToken(jpaymentProduct);
  }
}

package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.PaymentNonceVerifyRequest;
import com.branetec.android.generated.v2.bean.PaymentNonceVerifyResponse;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resource for the purpose of verifying and storing a payment nonce for
 * {@link CSFSession} and return the result as {@link PaymentNonceVerifyResponse}.
 */
public class PaymentVerifyAndStoreResource extends AResource {

	/**
	 * The class name for logging purposes.
	 */
	private static final String TAG = PaymentVerifyAndStoreResource.class
			.getName();

	/**
	 * The URI to access this resource.
	 */
	private static final String URI_TOKEN = "/v1/payment/cc/verifyandstore";

	/**
	 * reference to default instance of this class.
	 */
	private static PaymentVerifyAndStoreResource s_caller = new PaymentVerifyAndStoreResource();

	/**
	 * the default constructor.
	 */
	public PaymentVerifyAndStoreResource() {
	}

	/**
	 * @return the instance of this class for this sub Resource.
	 */
	public static PaymentVerifyAndStoreResource getInstance() {
		// Returns the instance last installed by setImplementation, defaulting to one created at
		// class load.
		return PaymentVerifyAndStoreResource.s_caller;
	}

	/**
	 * This method could be used to create a
	 * mock object to act for this class.
	 * 
	 * @param client
	 *            - the mock resource.
	 */
	public static void setImplementation(
			final PaymentVerifyAndStoreResource client) {
		Logger.d("reset implementation from "
				+ PaymentVerifyAndStoreResource.s_caller + " to " + client);
		// Later getInstance calls return this instance as given, null included; callers already
		// holding the old one keep it.
		PaymentVerifyAndStoreResource.s_caller = client;
	}

	/**
	 * cast JSON object to the PaymentNonceVerifyResponse object.
	 * 
	 * @param jsonObj
	 *            - the JSON object to cast.
	 * @return the PaymentNonceVerifyResponse object casted from JSON object.
	 */
	private PaymentNonceVerifyResponse asPaymentNonceVerifyResponse(final JSONObject jsonObj) {
		try {
			// Parse failures become an unchecked CServerMismatchedTypeException holding the raw
			// JSON, so a malformed response never reaches the caller as a half-filled bean.
			return PaymentNonceVerifyResponse.newFromJSON(jsonObj);
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(
					PaymentNonceVerifyResponse.class.getName(), jsonObj, e);
		}
	}

	/**
	 * Post a {@link CSFSession} and {@link PaymentNonceVerifyRequest} to
	 * get a {@link PaymentNonceVerifyResponse}.
	 * 
	 * @param session
	 *            - the session to post.
	 * @param paymentNonceRequest
	 *            - the verify request to post
	 * @return PaymentNonceVerifyResponse service response
	 */
	public PaymentNonceVerifyResponse post(final CSFSession session,
			final PaymentNonceVerifyRequest paymentNonceRequest) {
		// The fixed verify-and-store path is appended to the ecommerce endpoint for this session.
		final String endpoint = getEndpoints(session)
				.getEcommerceEndpoint(session) + URI_TOKEN;
		
		// The request bean is serialized by the base class's asJSON and sent as the POST body; the
		// reply is then parsed into the response bean.
		final JSONObject jPaymentNonceVerifyResponse = CSFNetworkUtils.postResourceAsJSON(session,
				createTargetURL(endpoint), asJSON(paymentNonceRequest));
		return asPaymentNonceVerifyResponse(jPaymentNonceVerifyResponse);
	}
}

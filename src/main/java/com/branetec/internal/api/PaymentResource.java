/*
 * Wraps the payment REST endpoint: get and put address one payment by its id, while post creates
 * one under the session's namespace user id. Each public method checks network availability before
 * the request, and asPaymentType turns the JSON reply into a PaymentType.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.PaymentType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentResource extends AResource {
	private static final CLogger sLogger = CLogger.getInstance(PaymentResource.class.getName());
	private static final String URI = "/payment";

	/**
	 * @param outBound	JSONObject
	 */
	static final PaymentType asPaymentType(final JSONObject outBound) {
		try {
			return PaymentType.newFromJSON(outBound);
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(PaymentResource.class.getName(), outBound, e);
		}
	}

	/**
	 *
	 * @param s			CSFSession
	 * @param paymentId	String
	 */
	public static PaymentType get(CSFSession s, String paymentId) {
		checkNetworkAvailabilityOrThrow(s.getContext());
		return asPaymentType(CSFNetworkUtils.getResourceAsJSON(s, createRestEndpoint(s.getApiEndpoint(), URI+"/"+paymentId)));
	}

	/**
	 *
	 * @param s			CSFSession
	 * @param payment	PaymentType
	 */
	public static PaymentType post(CSFSession s, PaymentType payment) {
		checkNetworkAvailabilityOrThrow(s.getContext());
		return asPaymentType(CSFNetworkUtils.postResourceAsJSON(s, createRestEndpoint(s.getApiEndpoint(), URI+"/"+s.getNamespaceUserId()), asJSON(payment)));
	}

	/**
	 *
	 * @param s			CSFSession
	 * @param payment	PaymentType
	 * @param paymentId	String
	 */
	public static PaymentType put(CSFSession s, PaymentType payment, String paymentId) {
		checkNetworkAvailabilityOrThrow(s.getContext());
		return asPaymentType(CSFNetworkUtils.putResourceAsJSON(s, createRestEndpoint(s.getApiEndpoint(), URI+"/"+paymentId), asJSON(payment)));
	}
}

/*
 * Calls the ecommerce service to fetch a PayPal payment token, save PayPal token details and read
 * the supported payment options. Each public method builds its URL from the session's ecommerce
 * endpoint plus a fixed /v1 path, passes it through createTargetURL, and sends it with the session
 * through CSFNetworkUtils. The two PayPal calls post JSON and read named string fields from the
 * JSON reply, returning defaults instead of throwing when something fails. One shared instance
 * lives in a static field and is handed out by getInstance.
 */
package com.branetec.mobile.checkout.api.v2.ecommerce;

import com.branetec.mobile.checkout.api.v2.AResource;
import com.branetec.mobile.checkout.datamodel.BaseModel;
import com.branetec.mobile.checkout.datamodel.payment.PayPalTokenPayload;
import com.branetec.mobile.checkout.datamodel.payment.PayPalTokenResponse;
import com.branetec.mobile.checkout.datamodel.payment.PaymentOptions;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EcommerceResource extends AResource {
	/**
	 * Created when the class loads and not reassigned here, so getInstance never returns null.
	 */
	private static EcommerceResource ecommerceResource = new EcommerceResource();
	
	/**
	 * Path segments joined in order by the make...Url methods; each starts with a slash, so they
	 * are appended straight after the endpoint base.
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
	 * Send post request for pay pal payment token.
	 * 
	 * @param session user session
	 * @param payload payment options and user info required to get paypal payment token.
	 * @return paypal payment token of type PayPalTokenResponse
	 */
	public PayPalTokenResponse getPayPalToken(final CSFSession session, PayPalTokenPayload payload) {
		// The payload is turned into a JSON string here and parsed back into a JSONObject for the
		// post.
		String jsonstring = BaseModel.toJson(payload);
		String targetURL = makePayPalTokenUrl(session);
		Response response = null;
		// Created before the request so the caller gets a non-null object even when the call or
		// parsing fails.
		PayPalTokenResponse tokenResponse = new PayPalTokenResponse();
		try {
			response = CSFNetworkUtils.postResource(session, createTargetURL(targetURL), new JSONObject(jsonstring));
			// Only a successful response is parsed; otherwise the empty tokenResponse is returned.
			if(response.isSuccess()) {
				JSONObject jsonReponseObject = new JSONObject(response.getResponseString());
				// getString throws JSONException on a missing key, so if processorServer is absent
				// the token is already set but processorServer and paymentMethod stay unset.
				tokenResponse.setPaymentToken(jsonReponseObject.getString("paymentToken"));
				tokenResponse.setProcessorServer(jsonReponseObject.getString("processorServer"));
				tokenResponse.setPaymentMethod(jsonReponseObject.getString("paymentMethod"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Throwable et) {
		}
		
		return tokenResponse;
	}
	
	/**
	 * Fetches the payment options.
	 * @param session
	 * @return payment options
	 */
	public PaymentOptions getPaymentOptions(final CSFSession session) {
		PaymentOptions payload = null;
		String targetURL = makePaymentOptionsUrl(session);
		// There is no try block here, so an exception from the request or from objectFromData
		// reaches the caller, unlike the PayPal methods.
		String result = CSFNetworkUtils.getResourceAsString(session, createTargetURL(targetURL));
		payload = PaymentOptions.objectFromData(result);
		return payload;
	}

	/**
	 * For an ecommerce endpoint base B this yields B/v1/paypal/token.
	 */
	String makePayPalTokenUrl(CSFSession session) {
		StringBuilder requestUrl = new StringBuilder();
		String url = getEndpoints(session).getEcommerceEndpoint(session);
		requestUrl.append(url).append(V1).append(PAYPAL).append(TOKEN);
		return requestUrl.toString();
	}
	
	/**
	 * For an ecommerce endpoint base B this yields B/v1/config/payment/support.
	 */
	String makePaymentOptionsUrl(CSFSession session) {
		StringBuilder requestUrl = new StringBuilder();
		String url = getEndpoints(session).getEcommerceEndpoint(session);
		requestUrl.append(url).append(V1).append(CONFIG).append(PAYMENT).append(SUPPORT);
		return requestUrl.toString();
	}
	
	/**
	 * For an ecommerce endpoint base B this yields B/v1/paypal/saveTokenDetails.
	 */
	String makeSavePayPalTokenUrl(CSFSession session) {
		StringBuilder requestUrl = new StringBuilder();
		String url = getEndpoints(session).getEcommerceEndpoint(session);
		requestUrl.append(url).append(V1).append(PAYPAL).append(SAVE_TOKEN_DETAILS);
		return requestUrl.toString();
	}
	
	/**
	 * Posts a two-field JSON object and returns the paymentId string from the reply, or null if
	 * the request, the parse or the paymentId lookup fails.
	 */
	public String savePayPalTokenDetails(final CSFSession session, final String paymentToken, final String paymentMethod) {
		Response response = null;
		String paymentId = null;
		JSONObject requestObj = new JSONObject();
		String targetURL = makeSavePayPalTokenUrl(session);
		try {
			requestObj.put("paymentToken", paymentToken);
			requestObj.put("paymentMethod", paymentMethod);
			response = CSFNetworkUtils.postResource(session, createTargetURL(targetURL), requestObj);
			JSONObject responseObject = new JSONObject(response.getResponseString());
			paymentId = responseObject.getString("paymentId");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Throwable et) {
		}	
		return paymentId;
	}
}

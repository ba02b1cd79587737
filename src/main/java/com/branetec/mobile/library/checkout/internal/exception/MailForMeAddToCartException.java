/*
 * Server error for a cart that mixes a MailForMe product with other shipping options; the
 * no-argument form builds a local HTTP 400 instance, and the full form forwards every parsed
 * server field unchanged.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.library.checkout.internal.net.Response;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

/**
 * Server error raised when a MailForMe product is combined with other
 * shipping options in the cart.
 */
public class MailForMeAddToCartException extends
		CEcommerceServerErrorException {

	public MailForMeAddToCartException() {
		// Every argument but the message and HTTP 400 is null, so callers get no error root, type,
		// details or response from this form.
		super("MailForMe product cannot be combined with other shipping options", null, null, HttpURLConnection.HTTP_BAD_REQUEST, null, null, null, null);
	}

	public MailForMeAddToCartException(String errorMessageForLog,
			JSONObject errorRoot, String errorType, int httpCode,
			String errorDesc, String detailType, List<CErrorInfo> errors,
			Response response) {

		super(errorMessageForLog, errorRoot, errorType, httpCode, errorDesc, detailType, errors, response);

	}

}

/*
 * Ecommerce server error reporting that the shopping cart was cleared. The no-argument form
 * supplies a fixed message and status 400.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.checkout.internal.net.Response;

import java.util.List;

import org.json.JSONObject;

public class ShoppingCartClearedException extends CEcommerceServerErrorException {
	
	/**
	 * Every field except the message and status 400 is null, so handlers that read the JSON body
	 * or response get nothing from this form.
	 */
	@SuppressWarnings("serial")
    public ShoppingCartClearedException() {
		super("shopping cart cleared", null, null, 400, null, null, null, null);
	}
	
	public ShoppingCartClearedException(String message, JSONObject jsonObject,
			String detail, int statusCode, String status, String type,
			List<CErrorInfo> errors, Response response) {
		super(message, jsonObject, detail, statusCode, status, type, errors, response);
	} 
}

/*
 * Signals that an order can no longer be changed, reported as a CEcommerceServerErrorException.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.library.checkout.internal.net.Response;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class OrderNoLongerMutableException extends 
		CEcommerceServerErrorException {

	public OrderNoLongerMutableException(){
		// Raises the error without a server reply: fixed message and HTTP 400, with the other six
		// arguments null.
		super("order is no longer mutable", null, null,HttpURLConnection.HTTP_BAD_REQUEST,null,null,null,null);
	}
	public OrderNoLongerMutableException(String errorMsgForLog, JSONObject erroneousJsonResponse,
			String errorType, int httpCode,String errorDesc, String detailType, List<CErrorInfo> errors, Response response) {
		
		// Forwards all eight arguments unchanged, keeping the superclass's parameter order.
		super(errorMsgForLog, erroneousJsonResponse, errorType,httpCode, errorDesc, detailType, errors, response);

	}
}

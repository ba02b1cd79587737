/*
 * Server error response exception for an unsupported media type. The constructor without the log
 * flag leaves it at the parent's default of true.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.net.Response;

public class CUnsupportedMediaTypeException extends CServerErrorResponseException implements IServerErrorResponse {

	public CUnsupportedMediaTypeException(String message, String url,
			Response rawResponse, boolean logToSplunk) {
		super(message, url, rawResponse, logToSplunk);
	}

	public CUnsupportedMediaTypeException(String message, String url,
			Response rawResponse) {
		super(message, url, rawResponse);
	}

}

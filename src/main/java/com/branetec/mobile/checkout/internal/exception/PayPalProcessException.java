/*
 * Exception for a failed PayPal step of checkout: it carries the server error details of
 * CServerAPIErrorException plus an int error type, which can be changed after construction.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.checkout.internal.net.Response;

import java.util.List;

import org.json.JSONObject;

public class PayPalProcessException extends CServerAPIErrorException  {

	/**
	 * The error type codes run consecutively from 2000 to 2006, with DEFAULT last.
	 */
	public static final int  AUTH_FAILED = 2000;
	public static final int  BILLING_AGREEMENT_CREATION_FAILED = 2001;
	public static final int  REDIRECT_TO_PAYAL = 2002;
	public static final int  INVALID_BILLING_AGREEMENT = 2003;
	public static final int  DECLINED = 2004;
	public static final int  PAYPAL_ERROR = 2005;
	public static final int  DEFAULT = 2006;
	
	private int mErrorType;
	
	/**
	 * Package-private, so only code in this exception package can create one. The last argument
	 * becomes the initial error type.
	 */
	PayPalProcessException(String message, JSONObject jsonObject, String detail,
			int statusCode, String statusString, List<CErrorInfo> errors,
			Response response, int errorType) {
		super(message, jsonObject, detail, statusCode, statusString, errors, response);
		mErrorType = errorType;
	}
	
	public int getErrorType() {
		return mErrorType;
	}
	
	public void setErrorType(int errorType) {
		mErrorType = errorType;
	}

}

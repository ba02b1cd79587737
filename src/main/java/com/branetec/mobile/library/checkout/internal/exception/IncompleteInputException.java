/*
 * Carries an error message and, optionally, the JSON input judged incomplete; getMessage returns
 * the stored message, not the superclass one.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.google.gson.JsonObject;

public class IncompleteInputException extends CSFSDKException {
	String mErrorMessage;
	JsonObject mErroneousInput;

	public JsonObject getErroneousInput() {
		return mErroneousInput;
	}
		
	@Override
	public String getMessage() {
		return mErrorMessage;
	}

	public IncompleteInputException(String errorMessage, JsonObject erroneousInput){
		mErroneousInput = erroneousInput;
		mErrorMessage = errorMessage;
	}
	/**
	 * Leaves mErroneousInput null, so getErroneousInput returns null for this form.
	 */
	public IncompleteInputException(String errorMessage){
		mErrorMessage = errorMessage;
	}

}

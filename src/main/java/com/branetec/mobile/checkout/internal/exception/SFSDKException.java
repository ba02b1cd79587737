/*
 * Checked exception that pairs a string error code with the error message. Both constructors store
 * the message and also pass it to the superclass.
 */
package com.branetec.mobile.checkout.internal.exception;

public class SFSDKException extends Exception {
	
	private String m_errorCode;
	private String m_errorMessage;
	
	public SFSDKException(String errorCode, String errorMessage) {
	       super(errorMessage);
	       m_errorCode = errorCode;
	       m_errorMessage = errorMessage;
	}
	
	public String getErrorCode() {
		return m_errorCode;
	}
	
	/**
	 * Returns the stored message, which is the same string both constructors hand to the
	 * superclass.
	 */
	public String getMessage() {
	      return m_errorMessage;
	}

	public SFSDKException(String errorCode, String errorMessage, Throwable throwable) {
	      super(errorMessage, throwable);
	      m_errorCode = errorCode;
	      m_errorMessage = errorMessage;
	}
}

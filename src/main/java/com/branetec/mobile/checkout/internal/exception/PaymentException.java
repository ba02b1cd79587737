/*
 * Checkout payment failure that wraps a cause and can carry a message resource id for
 * CSFSDKException.
 */
package com.branetec.mobile.checkout.internal.exception;

public class PaymentException extends CSFSDKException {
	
	public PaymentException(String message, Throwable throwable,
			int errorMessageId) {
		super(message, throwable, errorMessageId);
	}

	public PaymentException(String message, Throwable throwable) {
		super(message, throwable);
	}
}

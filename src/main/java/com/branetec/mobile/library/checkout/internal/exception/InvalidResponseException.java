/*
 * Checked exception offering the four usual Exception constructor forms, each passing its
 * arguments straight to Exception and adding no fields.
 */
package com.branetec.mobile.library.checkout.internal.exception;

public class InvalidResponseException extends Exception {

	public InvalidResponseException() {
	}

	public InvalidResponseException(String detailMessage) {
		super(detailMessage);
	}
	
	public InvalidResponseException(Throwable throwable) {
        super(throwable);
    }

	public InvalidResponseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
}

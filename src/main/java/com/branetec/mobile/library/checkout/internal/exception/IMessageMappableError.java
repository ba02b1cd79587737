/*
 * Lets an error name the string resource id of its message.
 */
package com.branetec.mobile.library.checkout.internal.exception;

public interface IMessageMappableError {
	public int getErrorMessageId();
}

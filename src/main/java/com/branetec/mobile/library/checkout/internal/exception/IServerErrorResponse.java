/*
 * Declares getters for a server error's response code, response string, request URL and noodle
 * value.
 */
package com.branetec.mobile.library.checkout.internal.exception;

public interface IServerErrorResponse {
	public int getResponseCode();

	public String getResponseString();

	public String getRequestUrl();
	
	public String getNoodle();
	
}

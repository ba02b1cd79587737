/*
 * Gives read access to a server error's request URL, response code, body text and getNoodle value.
 */
package com.branetec.mobile.checkout.internal.exception;

public interface IServerErrorResponse {

    public String getRequestUrl();

    public int getResponseCode();

    public String getResponseString();

    public String getNoodle();

}

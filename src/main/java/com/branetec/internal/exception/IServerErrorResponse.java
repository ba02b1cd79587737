package com.branetec.internal.exception;

/**
 * Common interface for all server errors.
 */
public interface IServerErrorResponse {
    /**
     * Returns the noodle from the server response.
     *
     * @return The {@link String} representation of the noodle, or
     * <code>null</code> if the noodle was not included as part of the
     * response string.
     */
    public String getNoodle();

    /**
     * Returns the error request URL that initiated this exception.
     *
     * @return The request URL. If this exception was was not created for an
     * HTTP Request, <code>null</code> will be returned.
     */
    public String getRequestUrl();

    /**
     * Returns the response code associated with this exception. If this
     * exception was not created as a result of an error HTTP response code,
     * <code>-1</code> will be returned.
     *
     * @return The HTTP response code, or <code>-1</code>.
     */
    public int getResponseCode();

    /**
     * Returns the full HTTP response string associated with this exception.
     * This method will always return the raw HTTP response/error
     * string--i.e., it will <emph>not</emph> return the server formatted error
     * JSONObject, e.g. {"error":{"code":0,"message":"","type":""}
     * <p/>
     * If this exception was not created in response to an HTTP request, then
     * <code>null</code> will be returned.
     *
     * @return The raw response {@link String}, or <code>null</code> if a
     * response does not exist.
     */
    public String getResponseString();

}

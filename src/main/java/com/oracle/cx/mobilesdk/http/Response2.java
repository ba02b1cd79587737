/*
 * Result of an HTTP exchange: a status code and body, plus either a message (first constructor) or
 * an exception and the request's tag (second constructor). Fields the chosen constructor does not
 * set stay null, and only the tag can be changed afterwards.
 */
package com.oracle.cx.mobilesdk.http;

public class Response2 {
    private int responseCode;
    private String message;
    private String body;
    private Exception exception;
    private String requestTag;

    /**
     * Leaves exception and requestTag null.
     */
    public Response2(int responseCode, String message, String body) {
        this.responseCode = responseCode;
        this.message = message;
        this.body = body;
    }

    /**
     * Leaves message null, so getMessage returns null for responses built this way.
     */
    public Response2(int responseCode, Exception e, String body, String requestTag) {
        this.responseCode = responseCode;
        this.body = body;
        this.exception = e;
        this.requestTag = requestTag;
    }

    public String getBody() {
        return body;
    }

    public Exception getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setRequestTag(String tag) {
        this.requestTag = tag;
    }

    @Override
    public String toString() {
        return "ORAResponse{" +
                "mResponseCode=" + responseCode +
                ", mMessage='" + message + '\'' +
                ", mBody='" + body + '\'' +
                ", exception=" + exception +
                ", requestTAG='" + requestTag + '\'' +
                '}';
    }
}

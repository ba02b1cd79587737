/*
 * Callback interface with a single method that receives a Response2.
 */
package com.oracle.cx.mobilesdk.http;

public interface ResponseListener {
    void onResponse(Response2 response);
}

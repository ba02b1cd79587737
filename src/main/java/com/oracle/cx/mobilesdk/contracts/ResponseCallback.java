package com.oracle.cx.mobilesdk.contracts;

import com.oracle.cx.mobilesdk.http.ResponseListener;
import com.oracle.cx.mobilesdk.http.Request2;

/**
 * Callback receiving a request together with its response.
 */
public interface ResponseCallback {

    /**
     * Provides the {@link ResponseListener} for the given request.
     *
     * @param request  原始请求
     * @param response HTTP 响应
     */
    void onResponse(Request2 request, ResponseListener response);
}

/*
 * Runs one HTTP request through HttpRequestHandler and passes the resulting response to a
 * listener. If a send, data or IO exception occurs, it retries by recursion while retriesLeft,
 * which starts at the request's retry count, is above zero. Once retries run out it builds an
 * error Response2 with status -1 that carries the exception and passes that to the listener
 * instead. Its priority comes from the request, for executors that order PriorityCallable work.
 */
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.contracts.HttpExecutor;
import com.oracle.cx.mobilesdk.exceptions.ORAEventSendDataException;
import com.oracle.cx.mobilesdk.exceptions.ORAEventSendException;
import com.oracle.cx.mobilesdk.http.PriorityCallable;
import com.oracle.cx.mobilesdk.http.Request2;
import com.oracle.cx.mobilesdk.http.Response2;
import com.oracle.cx.mobilesdk.http.ResponseListener;
import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.io.IOException;

class RequestTask extends DebugTask<Response2> implements PriorityCallable<Response2> {

    private static final String LOG_TAG = "ORATaskRequest";
    private static final int ERROR_STATUS = -1;

    private final Request2 request;
    private ResponseListener callback;
    private final HttpExecutor client;
    /**
     * Each retry decrements this count, so it can only go down during the task's life.
     */
    private int retriesLeft;

    RequestTask(Request2 request, ResponseListener callback) {
        this.request = request;
        this.callback = callback;
        this.client = new HttpRequestHandler();
        retriesLeft = request.getRetryCount();
    }

    private Response2 performRequest() {

        LogUtil.verbose(LOG_TAG, "processing request - " + request);
        Response2 response;
        try {
            response = client.execute(request);
            // The request's tag is copied onto the response so the listener can tell which request
            // it belongs to.
            response.setRequestTag(request.getTag());

            if (callback != null) {
                callback.onResponse(response);
            }

        } catch (ORAEventSendException | ORAEventSendDataException | IOException e) {

            // Example: a retry count of 2 allows up to 3 executions. Only the last failure reaches
            // the listener.
            if (retriesLeft > 0) {
                LogUtil.debug(LOG_TAG, "Retrying request - " + request);
                retriesLeft--;
                response = performRequest();

            } else {
                // The error response keeps the exception, so listeners can branch on its type
                // through getException.
                response = new Response2(ERROR_STATUS, e, e.getLocalizedMessage(), request.getTag());

                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }

        return response;
    }

    @Override
    Response2 compute() {
        return performRequest();
    }

    @Override
    public int getPriority() {
        return request.getPriority();
    }
}

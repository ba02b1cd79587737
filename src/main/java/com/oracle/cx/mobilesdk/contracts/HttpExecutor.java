/*
 * Defines the single call through which a Request2 becomes a Response2.
 */
package com.oracle.cx.mobilesdk.contracts;

import com.oracle.cx.mobilesdk.exceptions.ORAEventSendDataException;
import com.oracle.cx.mobilesdk.exceptions.ORAEventSendException;
import com.oracle.cx.mobilesdk.http.Request2;
import com.oracle.cx.mobilesdk.http.Response2;

import java.io.IOException;

/**
 * Strategy interface for HTTP execution.
 */
public interface HttpExecutor {

    /**
     * Failures surface as one of two send exceptions or an IOException, so callers must handle all
     * three checked types.
     */
    Response2 execute(Request2 request)
            throws ORAEventSendException, ORAEventSendDataException, IOException;
}

/*
 * Commerce exception that the factory picks when the lowercased response body contains "order is
 * no longer mutable"; the full constructor passes every value through unchanged.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.checkout.internal.net.Response;

import java.util.List;

import org.json.JSONObject;

/**
 * Thrown when commerce reports that the order is no longer mutable.
 */

public class OrderNoLongerMutableException extends CEcommerceServerErrorException {

    /**
     * Uses that same phrase as the message and 400 as the status, with every other field null.
     */
    public OrderNoLongerMutableException() {
        super("order is no longer mutable", null, null, 400, null, null, null, null);
    }
    
    public OrderNoLongerMutableException(String message, JSONObject body, String errorId, int httpStatusCode, String uri, String trackerId, List<CErrorInfo> errors,
            Response response) {
       super (message, body, errorId, httpStatusCode, uri, trackerId, errors, response);
    }
}

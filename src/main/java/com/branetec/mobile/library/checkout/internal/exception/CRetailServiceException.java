/*
 * API error exception that exposes the code and description of the first entry in its error-info
 * list.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.library.checkout.internal.net.Response;

import java.util.List;

import org.json.JSONObject;

public class CRetailServiceException extends CServerAPIErrorException {

    private static final long serialVersionUID = 1L;

    public CRetailServiceException(String message, JSONObject base, String errorId, int httpStatusCode, String uri,
            List<CErrorInfo> errorInfos, Response response) {
        super(message, base, errorId, httpStatusCode, uri, errorInfos, response);
    }

    /**
     * Reads only index 0. A null list throws NullPointerException and an empty one throws
     * IndexOutOfBoundsException, so the list needs at least one entry.
     */
    public String getErrorCode() {
        return getErrorInfos().get(0).getErrorCode();
    }

    /**
     * Follows the same first-entry rule as getErrorCode.
     */
    public String getErrorDesc() {
        return getErrorInfos().get(0).getErrorDesc();
    }

}

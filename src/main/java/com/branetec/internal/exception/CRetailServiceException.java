package com.branetec.internal.exception;

import com.branetec.internal.api.CSFNetworkUtils.Response;
import com.branetec.internal.exception.util.CErrorInfo;

import java.util.List;

import org.json.JSONObject;

public class CRetailServiceException extends CServerAPIErrorException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new <code>CRetailServiceException</code> exception that includes
     * a detail message and the server's error details.
     *
     * @param message The detail message (which is saved for later retrieval by
     *                the <code>{@link #getMessage()}</code> method).
     * @param base    All the JSON details returned by the server.
     * @param errorId The error ID.
     */
    public CRetailServiceException(String message, JSONObject base, String errorId,
            int httpStatusCode, String uri, List<CErrorInfo> details,
            Response response) {
        super(message, base, errorId, httpStatusCode, uri, details, response);
    }

    /**
     * Reads only the first detail entry, so an empty list throws IndexOutOfBoundsException. The
     * factory always supplies exactly one entry.
     */
    public String getErrorCode() {
        CErrorInfo sfErrorInfo = getErrorInfos().get(0);
        return sfErrorInfo.getErrorCode();
    }

    /**
     * Follows the same first-entry rule as getErrorCode.
     */
    public String getErrorDesc() {
        CErrorInfo sfErrorInfo = getErrorInfos().get(0);
        return sfErrorInfo.getErrorDesc();
    }
}

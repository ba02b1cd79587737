package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.checkout.internal.net.Response;

import java.util.List;

import org.json.JSONObject;

/**
 * CRetailServiceException.
 */
public class CRetailServiceException extends CServerAPIErrorException {

    private static final long serialVersionUID = 1L;

    /**
     * CRetailServiceException.
     * @param message error message
     * @param base jsonobject
     * @param errorId error id
     * @param httpStatusCode status code
     * @param uri uri
     * @param errorInfos hints
     * @param response response
     */
    public CRetailServiceException(
                    String message,
                    JSONObject base,
                    String errorId,
                    int httpStatusCode,
                    String uri,
                    List<CErrorInfo> errorInfos,
                    Response response) {
        super(message, base, errorId, httpStatusCode, uri, errorInfos, response);
    }

    /**
     * Reads only the first error info; the list must be non-null and non-empty, or this throws.
     */
    public String getErrorCode() {
        return getErrorInfos().get(0).getErrorCode();
    }

    /**
     * Same precondition as getErrorCode: only the first entry is read.
     */
    public String getErrorDesc() {
        return getErrorInfos().get(0).getErrorDesc();
    }

}

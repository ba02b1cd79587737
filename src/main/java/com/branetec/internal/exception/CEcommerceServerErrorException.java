package com.branetec.internal.exception;

import com.branetec.internal.api.CSFNetworkUtils.Response;
import com.branetec.internal.exception.util.CErrorInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * Built by CServerAPIErrorExceptionFactory from a server error body that contains a CommerceError
 * object.
 */
public class CEcommerceServerErrorException extends CServerAPIErrorException {

    private static final long serialVersionUID = 1L;
    /**
     * May be null, because the factory reads trackerId with a null fallback when the server leaves
     * it out.
     */
    private String m_trackerId;

    /**
     * Creates a new <code>CEcommerceServerErrorException</code> exception that
     * includes a detail message and the server's error details.
     *
     * @param message   The detail message (which is saved for later retrieval by
     *                  the <code>{@link #getMessage()}</code> method).
     * @param base      All the JSON details returned by the server.
     * @param errorId   The error ID returned by the server.
     * @param trackerId The tracker ID returned by the server.
     */
    public CEcommerceServerErrorException(String message, JSONObject base, String errorId,
            int httpStatusCode, String uri, String trackerId, List<CErrorInfo> details,
            Response response) {
        super(message, base, errorId, httpStatusCode, uri, details, response);
        m_trackerId = trackerId;
    }

    public String getTrackerId() {
        return m_trackerId;
    }

}

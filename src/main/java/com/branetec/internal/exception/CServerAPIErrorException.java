package com.branetec.internal.exception;

import com.branetec.internal.api.CSFNetworkUtils.Response;
import com.branetec.internal.exception.util.CErrorInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This exception class will be thrown by the sdk to indicate there was some
 * error with the service.
 */
public abstract class CServerAPIErrorException extends
        CServerErrorResponseException {
    private static final long serialVersionUID = 1L;
    /** Base JSON from the server. */
    private JSONObject m_base;
    /** Holds the error ID from the server. */
    private String m_errorId;
    /** The HTTP status code. */
    private int m_httpStatusCode;
    /** The URI in which the error occurred. */
    private String m_uri;
    /**
     * The constructor replaces this with its details argument, so this empty list is discarded,
     * and a null argument leaves the field null.
     */
    private List<CErrorInfo> m_errorInfo = new ArrayList<CErrorInfo>();

    /**
     * Constructs a new <code>CServerAPIErrorException</code> exception that
     * includes a detail message and the server's error details.
     *
     * @param message        The detail message (which is saved for later retrieval
     *                       by the
     *                       <code>{@link #getMessage()}</code> method).
     * @param base           All the JSON details returned by the server.
     * @param errorId        The error ID returned by the server.
     * @param httpStatusCode The HTTP status code.
     * @param uri            The URI in which the error occurred.
     */
    CServerAPIErrorException(String message, JSONObject base, String errorId,
            int httpStatusCode, String uri, List<CErrorInfo> details,
            Response response) {
        // The superclass and this class both keep the URI; getRequestUrl returns the copy held
        // here.
        super(message, uri, response);
        m_base = base;
        m_errorId = errorId;
        // Comes from the server JSON rather than the response object, so getResponseCode reports
        // this value. The commerce builders pass 0 when the field is absent.
        m_httpStatusCode = httpStatusCode;
        m_uri = uri;
        m_errorInfo = details;
    }

    /**
     * Returns the base server error object.
     *
     * @return The {@link JSONObject} of the server error.
     */
    public JSONObject getBase() {
        return m_base;
    }

    /**
     * Returns the error ID provided in the error response.
     *
     * @return The error ID as a {@link String}. If it is not provided,
     * <code>null</code> will be returned.
     */
    public String getErrorId() {
        return m_errorId;
    }

    /**
     * Returns the error details.
     *
     * @return A {@link List} of the error details.
     */
    public List<CErrorInfo> getErrorInfos() {
        return m_errorInfo;
    }

    /**
     * Returns the HTTP status code.
     *
     * @return The HTTP error code.
     */
    public int getHttpStatusCode() {
        return m_httpStatusCode;
    }

    /**
     * Retrieves the BraneTec server error request URI.
     *
     * @return The request URI {@link String}.
     */
    @Override
    public String getRequestUrl() {
        return m_uri;
    }

    /**
     * Returns the response code.
     *
     * @return The HTTP response code.
     */
    @Override
    public int getResponseCode() {
        return m_httpStatusCode;
    }

    /**
     * Returns the response string.
     *
     * @return The message {@link String} in the payload.
     */
    @Override
    public String getResponseString() {
        // Serializes the stored JSON instead of reading the response; a null base throws
        // NullPointerException.
        return m_base.toString();
    }

    /**
     * The error URI.
     *
     * @return The error URI.
     */
    public String getUri() {
        // Returns the same value as getRequestUrl.
        return m_uri;
    }
}

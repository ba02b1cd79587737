package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.checkout.internal.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Represent API specific errors which could be from Order or Ecommerce
 * services.
 */
public abstract class CServerAPIErrorException extends CServerErrorResponseException {

    private static final long serialVersionUID = 1L;

    private JSONObject m_base;
    private String m_errorId;
    private int m_httpStatusCode;
    private String m_uri;
    /**
     * The constructor replaces this empty list with the one passed in, so getErrorInfos returns
     * null when null is passed.
     */
    private List<CErrorInfo> m_errorInfo = new ArrayList<>();

    /**
     * Construct a CServerAPIErrorException instance.
     * @param message the error message.
     * @param base object from the raw server response.
     * @param errorId error id for the error.
     * @param httpStatusCode http status code for server error.
     * @param uri URI of the resource that the server error related to.
     * @param errorInfos list of error hints.
     * @param response the server response.
     */
    CServerAPIErrorException(
                    String message,
                    JSONObject base,
                    String errorId,
                    int httpStatusCode,
                    String uri,
                    List<CErrorInfo> errorInfos,
                    Response response) {
        // The uri goes both to the parent and to m_uri; getUri and getRequestUrl both return
        // m_uri.
        super(message, uri, response);
        m_base = base;
        m_errorId = errorId;
        m_httpStatusCode = httpStatusCode;
        m_uri = uri;
        m_errorInfo = errorInfos;
    }

    /**
     * Getter for base object from the raw server response.
     * @return Object having raw server response.
     */
    public JSONObject getBase() {
        // Returns the stored object itself, so changes made by the caller affect this exception.
        return m_base;
    }

    /**
     * Getter for error Id.
     * @return String the error id.
     */
    public String getErrorId() {
        return m_errorId;
    }

    /**
     * Getter for list of error hints i.e. {@link CErrorInfo}
     * @return List of error hints
     */
    public List<CErrorInfo> getErrorInfos() {
        return m_errorInfo;
    }

    /**
     * Getter for http status code for server error.
     * @return integer status code
     */
    public int getHttpStatusCode() {
        return m_httpStatusCode;
    }

    /**
     * Getter for URI of the resource that the server error related to.
     * @return String URI
     */
    @Override
    public String getRequestUrl() {
        return m_uri;
    }

    /**
     * Getter for response code.
     * @return int http status code.
     */
    @Override
    public int getResponseCode() {
        // Same value as getHttpStatusCode.
        return m_httpStatusCode;
    }

    /**
     * Getter for raw server response.
     * @return String server response.
     */
    @Override
    public String getResponseString() {
        // Requires a non-null base; the JSON is rendered on each call, not cached.
        return m_base.toString();
    }

    /**
     * Getter for URI of the resource that the server error related to.
     * @return String url
     */
    public String getUri() {
        return m_uri;
    }

}

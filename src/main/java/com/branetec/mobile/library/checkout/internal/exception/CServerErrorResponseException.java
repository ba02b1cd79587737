/*
 * Base exception for a server error response. It keeps the request URL, the raw Response and a log
 * flag, and answers the IServerErrorResponse getters by delegating to the stored Response. The
 * three-argument constructor sets the flag to true.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.util.BranetecUtils;

import java.net.HttpURLConnection;

public class CServerErrorResponseException extends CSFSDKException implements IServerErrorResponse {
    private static final long serialVersionUID = 1L;

    protected final String m_url;
    protected final Response m_response;
    protected final boolean m_logToSplunk;
    
    public CServerErrorResponseException(String message, String requestUrl, Response response) {
    	super(message);
        m_url = requestUrl;
        m_response = response;
        m_logToSplunk = true;
    }

    public CServerErrorResponseException(String message, String requestUrl, Response response, boolean logToSplunk) {
        super(message);
        m_url = requestUrl;
        m_response = response;
        m_logToSplunk = logToSplunk;
    }    
    
    @Override
    public String getRequestUrl() {
    	return m_url;
    }
    
    @Override
    public int getResponseCode() {
    	return m_response.getResponseCode();
    }
    
    @Override
    public String getResponseString() {
    	return m_response.getResponseString();
    }

    @Override
    public String getNoodle() {
    	// Derived from the response's header fields by the network utility.
    	return CSFNetworkUtils.getNoodle(m_response.getHeaderFields());
    }
    
    /**
     * True only for a 401 status whose body contains "Expired Token", compared case-sensitively. A
     * null response or an empty body gives false. The null check must come first because
     * getResponseCode reads the stored response.
     */
    public boolean isRefreshRequired() {
        if (null == m_response)
        	return false;

        if (getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED)
            return false;
        
    	String respText = getResponseString();
        if (BranetecUtils.isEmpty(respText))
            return false;

        int idx = respText.indexOf("Expired Token");
        return idx >= 0;
    }

    public boolean shouldLogToSplunk() {
    	return m_logToSplunk;
    }
}

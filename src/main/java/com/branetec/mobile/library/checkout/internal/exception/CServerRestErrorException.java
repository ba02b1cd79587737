/*
 * REST error exception whose body must be JSON: the constructor parses it into m_base or throws a
 * CSFSDKException with the raw text. The getters read the flat top-level keys error, error_code,
 * error_description and errorid or errorId. It also keeps the Response object for getRawResponse.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CServerRestErrorException extends CServerErrorResponseException {
    private static final long serialVersionUID = 1L;
    protected String m_requestUrl;
    protected JSONObject m_base;
    protected Response rawResponse;
    
    public CServerRestErrorException(String message, String requestUrl, Response rawResponse) {
        super(message, requestUrl, rawResponse);
        m_requestUrl = requestUrl;
        try {
            m_base = new JSONObject(rawResponse.getResponseString());
        } catch (JSONException ex) {
            throw new CSFSDKException("Server response is not in JSON format: " + rawResponse.getResponseString(), ex);
        }
        
        // Assigned only after parsing succeeds; when parsing fails, construction ends with the
        // thrown exception instead.
        this.rawResponse = rawResponse;
    }
    
    public JSONObject getBase() {
        return m_base;
    }
    
    public String getError() {
        return m_base.optString("error", null);
    }
    
    public String getErrorCode() {
        return m_base.optString("error_code", null);
    }
    
    public String getErrorDescription() {
        return m_base.optString("error_description", null);
    }
    
    /**
     * The lowercase key errorid wins over errorId; null when neither exists.
     */
    public String getErrorId() {
        String errorid =  m_base.optString("errorid", null);
        if (errorid != null) {
            return errorid;
        } else {
            String errorId = m_base.optString("errorId", null);
            if (errorId != null) {
                return errorId;
            } else {
                return null;
            }
        }
    }
    
    public Response getRawResponse() {
    	return rawResponse;
    }
    
    /**
     * Returns this class's copy, the same URL given to the parent constructor.
     */
    public String getRequestUrl() {
        return m_requestUrl;
    }
    
    public String getResponse() {
        return m_base.toString();
    }
    
    /**
     * Substring test against the "error_description" value, at any index; false without one.
     */
    public boolean hasError(String error) {
        String description = getErrorDescription();
        return description != null && description.indexOf(error) >= 0;
    }
}

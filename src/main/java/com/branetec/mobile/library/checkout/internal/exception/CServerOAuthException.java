/*
 * OAuth failure exception that caches the status code, raw body and URL at construction, and holds
 * a parsed JSON body only when one is given. It overrides the parent getters to read these cached
 * fields and returns null for getErrorId and getNoodle. isRefreshRequired tests the parsed body
 * for token-expiry markers when one exists and the raw text otherwise.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONObject;

public class CServerOAuthException extends CServerErrorResponseException implements IServerErrorResponse {
    /**
     * Leaves m_base null, so the body-reading getters fall back to null or -1 and
     * isRefreshRequired uses only the raw-text checks.
     */
    public CServerOAuthException(String message, String url, Response response) {
        super(message, url, response);

        m_respString = response.getResponseString();
        m_responseCode = response.getResponseCode();
        m_url = url;
    }
    
    public CServerOAuthException(String message, String url, Response response, JSONObject base) {
        super(message, url, response);

        m_responseCode = response.getResponseCode();
        m_respString = response.getResponseString();
        m_base = base;
        m_url = url;
    }
    
    private final int m_responseCode;
    private JSONObject m_base;
    /**
     * Hides the parent's protected m_url; getRequestUrl here returns this copy, which holds the
     * same value.
     */
    private final String m_url;
    private String m_respString;
    
    public JSONObject getBase() {
        return m_base;
    }
    
    /**
     * getErrorCode, getErrorMessage and getStatusCode read m_base; without a parsed body they
     * return null or -1.
     */
    public String getErrorCode() {
        return (m_base != null) ? m_base.optString("errorCode", null) : null;
    }
    
    public String getErrorId() {
    	return null;
    }
    
    public String getErrorMessage() {
        return (m_base != null) ? m_base.optString("errorMessage", null) : null;
    }
    
    public String getRequestUrl() {
        return m_url;
    }
    
    public int getResponseCode() {
        return m_responseCode;
    }
    
    /**
     * Prefers the raw text, then the serialized parsed body, and returns an empty string rather
     * than null when both are missing.
     */
    public String getResponseString() {
        if (!BranetecUtils.isEmpty(m_respString)) {
            return m_respString;
        } else if (m_base != null) {
            return m_base.toString();
        }
        return "";
    }
    
    public int getStatusCode() {
        return (m_base != null) ? m_base.optInt("statusCode", -1) : -1;
    }
    
    public String getNoodle() {
    	return null;
    }
    
    /**
     * With a parsed body, returns true on an errorCode of token_expired; on
     * Oauth2TokenValidationFailed together with "Expired Token"; or on INVALID_TOKEN together with
     * "timesta". These text tests are case-sensitive and run on the serialized body, not the raw
     * text.
     */
    public boolean isRefreshRequired() {
        if (m_base != null) {
            if ("token_expired".equals(getErrorCode())) {
                return true;
            }

            String rawString = m_base.toString();
            if (rawString == null) {
                return false;
            }

            // example: {"CommerceError":{"uri":"\/commerce\/rest\/v1\/pricing","details":[{"commerceErrorCode":"Oauth2TokenValidationFailed","description":"Validation failed for the bearer token (#94400006)","source":{"value":"Bearer","type":"Token"}},{"commerceErrorCode":"InvalidSecurityAuthentication","description":"Security authentication information invalid (#98800026)","source":{"value":"ECommerceProcessor","type":"Service"}}],"errorId":"98800026","httpstatusCode":"401"}}
            if ((rawString.indexOf("Oauth2TokenValidationFailed") >= 0) && (rawString.indexOf("Expired Token") >= 0)) {
            	Logger.d("Commerce Oauth2TokenValidationFailed && Expired Token");
            	return true;
            }
            
            // Logged whenever the two checks above fail, before the INVALID_TOKEN check runs.
            Logger.d("Commerce refresh need is not detected.");

            // error": "INVALID_TOKEN", "oauth2_server_timesta": 1386367253099
            if ( (rawString.indexOf("INVALID_TOKEN") >= 0) &&
            	 (rawString.indexOf("timesta") >= 0) ) {
            	return true;
            }
        }
        else {
            // Without a parsed body only the raw text is tested: the same INVALID_TOKEN pair, or
            // "expired" in any letter case found past index 0.
            if (m_respString != null) {
                if ((m_respString.indexOf("INVALID_TOKEN") >= 0) && (m_respString.indexOf("timesta") >= 0)) {
                    return true;
                }
                else if (m_respString.toLowerCase().indexOf("expired") > 0) {
                    return true;
                }
            }
        }
        
        return false;
    }
}

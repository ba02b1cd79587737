package com.branetec.mobile.library.checkout.internal.core.data;

import com.branetec.android.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OAuth response
 */
public class OAuthResponse {

    private String          m_accessToken;
    private String          m_refreshToken;
    /**
     * Kept as the raw text from the response, not as a number. Callers convert it themselves.
     */
    private String          m_expiresIn;
    private String          m_userId;
    private JSONObject      m_AppMetaData;

    private JSONObject      m_accountInfo;

    /**
     * Create an OAuth response with field values from a JSONObject.
     * 
     * @param jsonObj
     *            JSONObject with the response's fields
     * @return OAuthResponse new with all fields set from JSONObject, or null if jsonObj is null
     * @throws JSONException
     */
    public static OAuthResponse newFromJSON(JSONObject jsonObj) throws JSONException {
        // Null input gives null rather than an empty response, so callers must check the result.
        if (jsonObj == null) {
            return null;
        } else {
            return new OAuthResponse().setFieldsFromJSON(jsonObj);
        }
    }

    /**
     * Leaves every field null until a setter or setFieldsFromJSON fills it.
     */
    public OAuthResponse() {
    }

    
    /**
     * @return the m_accessToken
     */
    public String getAccessToken() {
        return m_accessToken;
    }

    /**
     * @return the m_accountInfo
     */
    public JSONObject getAccountInfo() {
        return m_accountInfo;
    }

    /**
     * @return	JSON object containing application metadata
     */
    public JSONObject getAppMetaData() {
        return m_AppMetaData;
    }
    
    /**
     * @return the m_expiresIn
     */
    public String getExpiresIn() {
        return m_expiresIn;
    }

    /**
     * @return the m_refreshToken
     */
    public String getRefreshToken() {
        return m_refreshToken;
    }

    /**
     * @return the m_userId
     */
    public String getUserId() {
        return m_userId;
    }

    /**
     * @param accessToken
     *            the m_accessToken to set
     */
    public OAuthResponse setAccessToken(String accessToken) {
        // Returns this so calls can chain. setAccountInfo and setAppMetaData return void and
        // cannot be chained.
        m_accessToken = accessToken;
        return this;
    }

    /**
     * @param accountInfo
     *            the accountInfo to set
     */
    public void setAccountInfo(JSONObject accountInfo) {
        m_accountInfo = accountInfo;
    }

    /**
     * @param appMetaData	JSON object containing application metadata
     */
    public void setAppMetaData(JSONObject appMetaData) {
        m_AppMetaData = appMetaData;
    }
    
    /**
     * @param expiresIn
     *            the m_expiresIn to set
     */
    public OAuthResponse setExpiresIn(String expiresIn) {
        m_expiresIn = expiresIn;
        return this;
    }

    /**
     * Set the object's fields with the values from a JSONObject.
     * 
     * @param jsonObj with the new field values to use.
     * @throws JSONException
     */
    protected OAuthResponse setFieldsFromJSON(JSONObject jsonObj) throws JSONException {
        // Every field is overwritten from jsonObj on each call. Values from an earlier call are
        // not kept.
        setAccessToken(JSONUtils.optString(jsonObj, "access_token"));
        setRefreshToken(JSONUtils.optString(jsonObj, "refresh_token"));
        setExpiresIn(JSONUtils.optString(jsonObj, "expires_in"));
        setUserId(JSONUtils.optString(jsonObj, "userid"));
        
        // parse App MetaData
        JSONObject appJSON = JSONUtils.optJSONObject(jsonObj, "application");
        // metaData is read from inside the application object, not from the top level, e.g.
        // {"application":{"metaData":{...}}}.
        JSONObject appMetaData = JSONUtils.optJSONObject(appJSON, "metaData");
        setAppMetaData(appMetaData);
        
        // parse Account info
        JSONObject accountInfo = JSONUtils.optJSONObject(jsonObj, "account");
        // account is a top-level key, e.g. {"account":{...}}.
        setAccountInfo(accountInfo);
        
        return this;
    }

    /**
     * @param refreshToken
     *            the m_refreshToken to set
     */
    public OAuthResponse setRefreshToken(String refreshToken) {
        m_refreshToken = refreshToken;
        return this;
    }

    /**
     * @param userId
     *            the m_userId to set
     */
    public OAuthResponse setUserId(String userId) {
        m_userId = userId;
        return this;
    }

}

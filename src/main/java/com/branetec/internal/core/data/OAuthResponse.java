/*
 * Holds the string fields of an OAuth token response. newFromJSON creates an instance and fills it
 * through setFieldsFromJSON, which reads one JSON key per field with JsonHelper.getString. Each
 * field can then be read or changed through its getter and setter. Most setters return this for
 * chaining, while the two external API setters return void.
 */
package com.branetec.internal.core.data;

import com.branetec.android.json.JsonHelper;

import org.json.JSONObject;

public class OAuthResponse {
    
    /**
     * Every field starts null and changes only through its setter or setFieldsFromJSON.
     */
    private String m_accessToken;
    private String m_expiresIn;
    private String m_nsUserid;
    private String m_refreshToken;
    private String m_restEndpoint;
    private String m_uploadEndpoint;
    private String m_userId;
    private String m_extApiToken;
    private String m_extApiEndpoint; 
    
    /**
     * Creates a OAuthResponse object based on the passed in JSON.
     * 
     * @param json A <code>JSONObject</code> containing the data to create the object with
     * @return An OAuthResponse object or null if the passed in <code>JSONObject</code> is null 
     * 
     */
    public static OAuthResponse newFromJSON( JSONObject json ) {
        // A null JSONObject gives null rather than an empty object, so callers must check the
        // result.
        return ( json == null ? null : new OAuthResponse().setFieldsFromJSON( json ) );
    }
    
    public String getAccessToken() {
        return m_accessToken;
    }
    
    public String getExpiresIn() {
        return m_expiresIn;
    }
    
    public String getExtApiEndpoint() {
        return m_extApiEndpoint;
    }
    
    public String getExtApiToken() {
        return m_extApiToken;
    }
    
    public String getNamespaceUserId() {
        return m_nsUserid;
    }
    
    public String getRefreshToken() {
        return m_refreshToken;
    }
    
    public String getRestEndpoint() {
        return m_restEndpoint;
    }
    
    public String getUploadEndpoint() {
        return m_uploadEndpoint;
    }
    
    public String getUserId() {
        return m_userId;
    }
    
    public OAuthResponse setAccessToken( String accessToken ) {
        m_accessToken = accessToken;
        return this;
    }
    
    public OAuthResponse setExpiresIn( String expiresIn ) {
        m_expiresIn = expiresIn;
        return this;
    }
    
    /**
     * Returns void, so unlike setAccessToken it cannot be chained.
     */
    public void setExtApiEndpoint( String extApiEndpoint ) {
        this.m_extApiEndpoint = extApiEndpoint;
    }
    
    public void setExtApiToken( String extApiToken ) {
        this.m_extApiToken = extApiToken;
    }
    
    /**
     * Overwrites every field on each call with whatever JsonHelper.getString returns for its key,
     * and returns this so newFromJSON can hand back the filled object.
     */
    protected OAuthResponse setFieldsFromJSON( final JSONObject json ) {
        
        setAccessToken( JsonHelper.getString( json, "access_token" ) );
        // expires_in is kept as text and is not converted to a number here.
        setExpiresIn( JsonHelper.getString( json, "expires_in" ) );
        setNamespaceUserId( JsonHelper.getString( json, "namespace_userid" ) );
        setRefreshToken( JsonHelper.getString( json, "refresh_token" ) );
        setRestEndpoint( JsonHelper.getString( json, "rest_end_point" ) );
        setUploadEndpoint( JsonHelper.getString( json, "upload_end_point" ) );
        setUserId( JsonHelper.getString( json, "userid" ) );
        // The external API token is read from the "auth_code" key, not from a key named after the
        // field.
        setExtApiToken ( JsonHelper.getString( json, "auth_code" ) );
        setExtApiEndpoint( JsonHelper.getString( json, "extapi_end_point" ) );
        return this;
    }
    
    public OAuthResponse setNamespaceUserId( String nsUserid ) {
        m_nsUserid = nsUserid;
        return this;
    }
    
    public OAuthResponse setRefreshToken( String refreshToken ) {
        m_refreshToken = refreshToken;
        return this;
    }
    
    public OAuthResponse setRestEndpoint( String restEndpoint ) {
        m_restEndpoint = restEndpoint;
        return this;
    }
    
    public OAuthResponse setUploadEndpoint( String uploadEndpoint ) {
        m_uploadEndpoint = uploadEndpoint;
        return this;
    }
    
    public OAuthResponse setUserId( String userId ) {
        m_userId = userId;
        return this;
    }
}

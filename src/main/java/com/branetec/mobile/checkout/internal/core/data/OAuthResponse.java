/*
 * Turns an OAuth JSON reply into an object holding access and refresh tokens, expiry, the user
 * ids, application metadata and account data. newFromJSON creates an empty instance and hands it
 * to setFieldsFromJSON, which reads each key and stores it through the matching setter. The token
 * and id setters return this so they can be chained, while the two JSONObject setters return void.
 */
package com.branetec.mobile.checkout.internal.core.data;

import com.branetec.android.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthResponse
{
	private String m_accessToken;
	private String m_refreshToken;
	/**
	 * Kept as the string read from "expires_in", not converted to a number or a time.
	 */
	private String m_expiresIn;
	private String m_nsUserid;
	private String m_userId;
	private JSONObject m_AppMetaData;
	private JSONObject m_accountInfo;

	public OAuthResponse() {}

	/**
	 * @param jsonResponse
	 * @return OAuthResponse, or null if jsonResponse is null
	 */
	public static OAuthResponse newFromJSON(JSONObject jsonResponse) throws JSONException
	{
		// A null input returns null before any parsing, so callers must check the result.
		if (jsonResponse == null)
			return null;

		OAuthResponse authResponse = new OAuthResponse();
		// setFieldsFromJSON returns the same instance it filled, so this returns the new object.
		return authResponse.setFieldsFromJSON(jsonResponse);
	}

	public String getAccessToken()
	{
		return m_accessToken;
	}
	
	public JSONObject getAccountInfo()
	{
		return m_accountInfo;
	}

	public JSONObject getAppMetaData()
	{
		return this.m_AppMetaData;
	}
	
	public String getExpiresIn()
	{
		return m_expiresIn;
	}
	
	public String getNamespaceUserId()
	{
		return m_nsUserid;
	}
	
	public String getRefreshToken()
    {
		return m_refreshToken;
	}
	
	public String getUserId()
    {
		return m_userId;
	}
	
	public OAuthResponse setAccessToken(String accessToken)
    {
		m_accessToken = accessToken;
		return this;
	}
	
	public void setAccountInfo(JSONObject accountInfo)
	{
		m_accountInfo = accountInfo;
	}

	public void setAppMetaData(JSONObject appMetaData)
	{
		m_AppMetaData = appMetaData;
	}
	
	public OAuthResponse setExpiresIn(String expiresIn)
    {
		m_expiresIn = expiresIn;
		return this;
	}
	
	/**
	 * Protected, so subclasses can override it to read more keys while newFromJSON keeps the same
	 * entry point.
	 */
	protected OAuthResponse setFieldsFromJSON(JSONObject jsonResponse) throws JSONException
	{
		setAccessToken(JSONUtils.optString(jsonResponse, "access_token"));
		setRefreshToken(JSONUtils.optString(jsonResponse, "refresh_token"));
		setExpiresIn(JSONUtils.optString(jsonResponse, "expires_in"));

		setNamespaceUserId(JSONUtils.optString(jsonResponse, "namespace_userid"));
		setUserId(JSONUtils.optString(jsonResponse, "userid"));

		{
			// The metaData object is read from inside "application", not from the top level of the
			// reply; the block braces keep these temporaries local.
			JSONObject appObject = JSONUtils.optJSONObject(jsonResponse, "application");
			JSONObject metaObject = JSONUtils.optJSONObject(appObject, "metaData");
			setAppMetaData(metaObject);
		}

		{
			JSONObject accountInfo = JSONUtils.optJSONObject(jsonResponse, "account");
			setAccountInfo(accountInfo);
		}
		
		return this;
	}

	public OAuthResponse setNamespaceUserId(String namespaceUserId)
    {
		m_nsUserid = namespaceUserId;
		return this;
	}

	public OAuthResponse setRefreshToken(String refreshToken)
	{
		m_refreshToken = refreshToken;
		return this;
	}

	public OAuthResponse setUserId(String userId)
    {
		m_userId = userId;
		return this;
	}
}

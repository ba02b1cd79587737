package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LoginRegisterRestrictedResponse.
 */
@SuppressWarnings("nls")
public class LoginRegisterRestrictedResponse
{
	/** The mOpenSocialEndPoint. */
	private URI mOpenSocialEndPoint;
	
	/** The mUploadEndPoint. */
	private URI mUploadEndPoint;
	
	/** The mExternalAPIEndPoint. */
	private URI mExternalAPIEndPoint;
	
	/** The mExternalAPIToken. */
	private String mExternalAPIToken;
	
	/** The mOAuthToken. */
	private String mOAuthToken;
	
	/** The mOAuthTokenSecret. */
	private String mOAuthTokenSecret;
	
	/** The mUserId. */
	private String mUserId;
	
	/** The mOriginalCountryCode. */
	private String mOriginalCountryCode;
	
	/** The mOriginalCobrandName. */
	private String mOriginalCobrandName;
	
	/** The mContextCobrandName. */
	private String mContextCobrandName;
	
	/** The mOAuth2RefreshToken. */
	private String mOAuth2RefreshToken;
	
	/** The mOAuth2AccessToken. */
	private String mOAuth2AccessToken;
	
	/** The mOpenSocialEndPoint2. */
	private URI mOpenSocialEndPoint2;
	
	/** The mUploadEndPoint2. */
	private URI mUploadEndPoint2;
	
	/** The mNon_secure_access_token. */
	private String mNon_secure_access_token;
	
	/** The mAccess_token. */
	private String mAccess_token;
	
	/** The mRefresh_token. */
	private String mRefresh_token;
	
	/** The mRest_end_point. */
	private URI mRest_end_point;
	
	/** The mNamespace_userid. */
	private String mNamespace_userid;
	
	/**
	 * New from json.
	 *
	 * @param jo the JSON object
	 * @return the login register restricted response, or null if jo is null
	 */
	public static LoginRegisterRestrictedResponse newFromJSON( JSONObject jo )
	{
		// The result stays null when jo is null, so callers get null back rather than an empty
		// response and must check before use.
		LoginRegisterRestrictedResponse result = null;
		if ( jo != null )
		{
			result = new LoginRegisterRestrictedResponse();
			// This method checks no key for presence; whatever JsonHelper yields for a missing key
			// is what the field holds.
			result.setFieldsFromJSON( jo );
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj ) { return true; }
		if ( obj == null ) { return false; }
		// The test is instanceof rather than an exact class match, so an instance of a subclass
		// can compare equal to this class when all nineteen fields match.
		if ( !( obj instanceof LoginRegisterRestrictedResponse ) ) { return false; }
		LoginRegisterRestrictedResponse other = ( LoginRegisterRestrictedResponse )obj;
		// Every field follows one rule: two nulls match, a null never matches a non-null, and
		// otherwise the field's own equals decides. The fields compared here must stay the same as
		// the fields hashed in hashCode, or equal objects could land in different hash buckets.
		if ( mOpenSocialEndPoint == null )
		{
			if ( other.mOpenSocialEndPoint != null )
			{
				return false;
			}
		}
		else if ( !mOpenSocialEndPoint.equals( other.mOpenSocialEndPoint ) )
		{
			return false;
		}
		// The endpoint fields are java.net.URI values, whose equals compares parsed components.
		// Scheme and host ignore letter case, so two endpoints that differ only there compare
		// equal.
		if ( mUploadEndPoint == null )
		{
			if ( other.mUploadEndPoint != null )
			{
				return false;
			}
		}
		else if ( !mUploadEndPoint.equals( other.mUploadEndPoint ) )
		{
			return false;
		}
		if ( mExternalAPIEndPoint == null )
		{
			if ( other.mExternalAPIEndPoint != null )
			{
				return false;
			}
		}
		else if ( !mExternalAPIEndPoint.equals( other.mExternalAPIEndPoint ) )
		{
			return false;
		}
		// Token and secret strings compare exactly, letter case included.
		if ( mExternalAPIToken == null )
		{
			if ( other.mExternalAPIToken != null )
			{
				return false;
			}
		}
		else if ( !mExternalAPIToken.equals( other.mExternalAPIToken ) )
		{
			return false;
		}
		if ( mOAuthToken == null )
		{
			if ( other.mOAuthToken != null )
			{
				return false;
			}
		}
		else if ( !mOAuthToken.equals( other.mOAuthToken ) )
		{
			return false;
		}
		if ( mOAuthTokenSecret == null )
		{
			if ( other.mOAuthTokenSecret != null )
			{
				return false;
			}
		}
		else if ( !mOAuthTokenSecret.equals( other.mOAuthTokenSecret ) )
		{
			return false;
		}
		if ( mUserId == null )
		{
			if ( other.mUserId != null )
			{
				return false;
			}
		}
		else if ( !mUserId.equals( other.mUserId ) )
		{
			return false;
		}
		if ( mOriginalCountryCode == null )
		{
			if ( other.mOriginalCountryCode != null )
			{
				return false;
			}
		}
		else if ( !mOriginalCountryCode.equals( other.mOriginalCountryCode ) )
		{
			return false;
		}
		if ( mOriginalCobrandName == null )
		{
			if ( other.mOriginalCobrandName != null )
			{
				return false;
			}
		}
		else if ( !mOriginalCobrandName.equals( other.mOriginalCobrandName ) )
		{
			return false;
		}
		if ( mContextCobrandName == null )
		{
			if ( other.mContextCobrandName != null )
			{
				return false;
			}
		}
		else if ( !mContextCobrandName.equals( other.mContextCobrandName ) )
		{
			return false;
		}
		if ( mOAuth2RefreshToken == null )
		{
			if ( other.mOAuth2RefreshToken != null )
			{
				return false;
			}
		}
		else if ( !mOAuth2RefreshToken.equals( other.mOAuth2RefreshToken ) )
		{
			return false;
		}
		if ( mOAuth2AccessToken == null )
		{
			if ( other.mOAuth2AccessToken != null )
			{
				return false;
			}
		}
		else if ( !mOAuth2AccessToken.equals( other.mOAuth2AccessToken ) )
		{
			return false;
		}
		if ( mOpenSocialEndPoint2 == null )
		{
			if ( other.mOpenSocialEndPoint2 != null )
			{
				return false;
			}
		}
		else if ( !mOpenSocialEndPoint2.equals( other.mOpenSocialEndPoint2 ) )
		{
			return false;
		}
		if ( mUploadEndPoint2 == null )
		{
			if ( other.mUploadEndPoint2 != null )
			{
				return false;
			}
		}
		else if ( !mUploadEndPoint2.equals( other.mUploadEndPoint2 ) )
		{
			return false;
		}
		if ( mNon_secure_access_token == null )
		{
			if ( other.mNon_secure_access_token != null )
			{
				return false;
			}
		}
		else if ( !mNon_secure_access_token.equals( other.mNon_secure_access_token ) )
		{
			return false;
		}
		if ( mAccess_token == null )
		{
			if ( other.mAccess_token != null )
			{
				return false;
			}
		}
		else if ( !mAccess_token.equals( other.mAccess_token ) )
		{
			return false;
		}
		if ( mRefresh_token == null )
		{
			if ( other.mRefresh_token != null )
			{
				return false;
			}
		}
		else if ( !mRefresh_token.equals( other.mRefresh_token ) )
		{
			return false;
		}
		if ( mRest_end_point == null )
		{
			if ( other.mRest_end_point != null )
			{
				return false;
			}
		}
		else if ( !mRest_end_point.equals( other.mRest_end_point ) )
		{
			return false;
		}
		if ( mNamespace_userid == null )
		{
			if ( other.mNamespace_userid != null )
			{
				return false;
			}
		}
		else if ( !mNamespace_userid.equals( other.mNamespace_userid ) )
		{
			return false;
		}
		// Reached only when all nineteen fields have matched under the null rule above.
		return true;
	}
	
	/**
	 * Gets the access_token.
	 *
	 * @return the access_token
	 */
	public String getAccess_token()
	{
		return mAccess_token;
	}
	
	/**
	 * Gets the context cobrand name.
	 *
	 * @return the context cobrand name
	 */
	public String getContextCobrandName()
	{
		return mContextCobrandName;
	}
	
	/**
	 * Gets the external api end point.
	 *
	 * @return The URI of the external api endpoint.
	 */
	public URI getExternalAPIEndPoint()
	{
		return mExternalAPIEndPoint;
	}
	
	/**
	 * Gets the external api token.
	 *
	 * @return The external API token.
	 */
	public String getExternalAPIToken()
	{
		return mExternalAPIToken;
	}
	
	/**
	 * Gets the namespace_userid.
	 *
	 * @return the namespace_userid
	 */
	public String getNamespace_userid()
	{
		return mNamespace_userid;
	}
	
	/**
	 * Gets the non_secure_access_token.
	 *
	 * @return the non_secure_access_token
	 */
	public String getNon_secure_access_token()
	{
		return mNon_secure_access_token;
	}
	
	/**
	 * Gets the oauth2 access token.
	 *
	 * @return The oAuth2AccessToken.
	 */
	public String getOAuth2AccessToken()
	{
		return mOAuth2AccessToken;
	}
	
	/**
	 * Gets the oauth2 refresh token.
	 *
	 * @return The oAuth2RefreshToken.
	 */
	public String getOAuth2RefreshToken()
	{
		return mOAuth2RefreshToken;
	}
	
	/**
	 * Gets the oauth token.
	 *
	 * @return The OAuth token
	 */
	public String getOAuthToken()
	{
		return mOAuthToken;
	}
	
	/**
	 * Gets the oauth token secret.
	 *
	 * @return The oAuthTokenSecret.
	 */
	public String getOAuthTokenSecret()
	{
		return mOAuthTokenSecret;
	}
	
	/**
	 * Gets the open social end point.
	 *
	 * @return The URI of the open social end point.
	 */
	public URI getOpenSocialEndPoint()
	{
		return mOpenSocialEndPoint;
	}
	
	/**
	 * Gets the open social end point2.
	 *
	 * @return the open social end point2
	 */
	public URI getOpenSocialEndPoint2()
	{
		return mOpenSocialEndPoint2;
	}
	
	/**
	 * Gets the original cobrand name.
	 *
	 * @return the original cobrand name
	 */
	public String getOriginalCobrandName()
	{
		return mOriginalCobrandName;
	}
	
	/**
	 * Gets the original country code.
	 *
	 * @return the original country code
	 */
	public String getOriginalCountryCode()
	{
		return mOriginalCountryCode;
	}
	
	/**
	 * Gets the refresh_token.
	 *
	 * @return the refresh_token
	 */
	public String getRefresh_token()
	{
		return mRefresh_token;
	}
	
	/**
	 * Gets the rest_end_point.
	 *
	 * @return the rest_end_point
	 */
	public URI getRest_end_point()
	{
		return mRest_end_point;
	}
	
	/**
	 * Gets the uploadEndPoint.
	 *
	 * @return The URI of the upload end point.
	 */
	public URI getUploadEndPoint()
	{
		return mUploadEndPoint;
	}
	
	/**
	 * Gets the upload end point2.
	 *
	 * @return the upload end point2
	 */
	public URI getUploadEndPoint2()
	{
		return mUploadEndPoint2;
	}
	
	/**
	 * Gets the user id.
	 *
	 * @return The user id
	 */
	public String getUserId()
	{
		return mUserId;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Each step multiplies the running value by 31 and adds the next field's hash, with 0 for
		// a null field. Field order changes the result, so reordering these lines changes every
		// hash value but keeps it consistent with equals.
		final int prime = 31;
		// Starting from 1 makes an all-null instance hash to 31 raised to the nineteenth power.
		// That value overflows int and wraps, which is fine because hash codes are only compared.
		int result = 1;
		// Int arithmetic wraps silently on overflow, so no step here can throw.
		result = prime * result + ( ( mOpenSocialEndPoint == null ) ? 0 : mOpenSocialEndPoint.hashCode() );
		result = prime * result + ( ( mUploadEndPoint == null ) ? 0 : mUploadEndPoint.hashCode() );
		result = prime * result + ( ( mExternalAPIEndPoint == null ) ? 0 : mExternalAPIEndPoint.hashCode() );
		result = prime * result + ( ( mExternalAPIToken == null ) ? 0 : mExternalAPIToken.hashCode() );
		result = prime * result + ( ( mOAuthToken == null ) ? 0 : mOAuthToken.hashCode() );
		result = prime * result + ( ( mOAuthTokenSecret == null ) ? 0 : mOAuthTokenSecret.hashCode() );
		result = prime * result + ( ( mUserId == null ) ? 0 : mUserId.hashCode() );
		result = prime * result + ( ( mOriginalCountryCode == null ) ? 0 : mOriginalCountryCode.hashCode() );
		result = prime * result + ( ( mOriginalCobrandName == null ) ? 0 : mOriginalCobrandName.hashCode() );
		result = prime * result + ( ( mContextCobrandName == null ) ? 0 : mContextCobrandName.hashCode() );
		result = prime * result + ( ( mOAuth2RefreshToken == null ) ? 0 : mOAuth2RefreshToken.hashCode() );
		result = prime * result + ( ( mOAuth2AccessToken == null ) ? 0 : mOAuth2AccessToken.hashCode() );
		result = prime * result + ( ( mOpenSocialEndPoint2 == null ) ? 0 : mOpenSocialEndPoint2.hashCode() );
		result = prime * result + ( ( mUploadEndPoint2 == null ) ? 0 : mUploadEndPoint2.hashCode() );
		result = prime * result + ( ( mNon_secure_access_token == null ) ? 0 : mNon_secure_access_token.hashCode() );
		result = prime * result + ( ( mAccess_token == null ) ? 0 : mAccess_token.hashCode() );
		result = prime * result + ( ( mRefresh_token == null ) ? 0 : mRefresh_token.hashCode() );
		result = prime * result + ( ( mRest_end_point == null ) ? 0 : mRest_end_point.hashCode() );
		result = prime * result + ( ( mNamespace_userid == null ) ? 0 : mNamespace_userid.hashCode() );
		// Objects that are equal by equals always produce the same value here, since both methods
		// use the same nineteen fields and the same null handling.
		return result;
	}
	
	/**
	 * Sets the access_token.
	 *
	 * @param access_token the new access_token
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setAccess_token( String access_token )
	{
		// Each setter stores the argument as given, null included, with no check or conversion. It
		// returns this so calls can be chained.
		mAccess_token = access_token;
		return this;
	}
	
	/**
	 * Sets the context cobrand name.
	 *
	 * @param aContextCobrandName the new context cobrand name
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setContextCobrandName( String aContextCobrandName )
	{
		mContextCobrandName = aContextCobrandName;
		return this;
	}
	
	/**
	 * Sets the external api end point.
	 *
	 * @param endpoint The URI of the external api endpoint.
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setExternalAPIEndPoint( URI endpoint )
	{
		mExternalAPIEndPoint = endpoint;
		return this;
	}
	
	/**
	 * Sets the external api token.
	 *
	 * @param externalAPIToken the external API token
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setExternalAPIToken( String externalAPIToken )
	{
		mExternalAPIToken = externalAPIToken;
		return this;
	}
	
	/**
	 * Sets the fields from JSON.
	 *
	 * @param jo the JSON object
	 * @return the login register restricted response
	 */
	protected LoginRegisterRestrictedResponse setFieldsFromJSON( JSONObject jo )
	{
		// Keys are the wire names and must be spelled exactly as in toJSON, or a written value
		// will not be read back. The six URI fields go through getUri and the rest through
		// getString. This method declares no checked exception, so newFromJSON need not either.
		setOpenSocialEndPoint( JsonHelper.getUri( jo, "openSocialEndPoint" ) );
		setUploadEndPoint( JsonHelper.getUri( jo, "uploadEndPoint" ) );
		setExternalAPIEndPoint( JsonHelper.getUri( jo, "externalAPIEndPoint" ) );
		setExternalAPIToken( JsonHelper.getString( jo, "externalAPIToken" ) );
		setOAuthToken( JsonHelper.getString( jo, "oAuthToken" ) );
		setOAuthTokenSecret( JsonHelper.getString( jo, "oAuthTokenSecret" ) );
		setUserId( JsonHelper.getString( jo, "userId" ) );
		setOriginalCountryCode( JsonHelper.getString( jo, "originalCountryCode" ) );
		setOriginalCobrandName( JsonHelper.getString( jo, "originalCobrandName" ) );
		setContextCobrandName( JsonHelper.getString( jo, "contextCobrandName" ) );
		setOAuth2RefreshToken( JsonHelper.getString( jo, "oAuth2RefreshToken" ) );
		setOAuth2AccessToken( JsonHelper.getString( jo, "oAuth2AccessToken" ) );
		// The second endpoint pair has its own keys, apart from openSocialEndPoint and
		// uploadEndPoint above, so each pair can be present or absent on its own.
		setOpenSocialEndPoint2( JsonHelper.getUri( jo, "openSocialEndPoint2" ) );
		setUploadEndPoint2( JsonHelper.getUri( jo, "uploadEndPoint2" ) );
		// From here the key names use underscores, and that exact spelling is what is looked up.
		setNon_secure_access_token( JsonHelper.getString( jo, "non_secure_access_token" ) );
		setAccess_token( JsonHelper.getString( jo, "access_token" ) );
		setRefresh_token( JsonHelper.getString( jo, "refresh_token" ) );
		setRest_end_point( JsonHelper.getUri( jo, "rest_end_point" ) );
		setNamespace_userid( JsonHelper.getString( jo, "namespace_userid" ) );
		// Every setter above runs on each call, so fields are overwritten even when their key is
		// absent. A reused instance keeps none of its earlier values.
		return this;
	}
	
	/**
	 * Sets the namespace_userid.
	 *
	 * @param namespace_userid the new namespace_userid
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setNamespace_userid( String namespace_userid )
	{
		mNamespace_userid = namespace_userid;
		return this;
	}
	
	/**
	 * Sets the non_secure_access_token.
	 *
	 * @param non_secure_access_token the new non_secure_access_token
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setNon_secure_access_token( String non_secure_access_token )
	{
		mNon_secure_access_token = non_secure_access_token;
		return this;
	}
	
	/**
	 * Sets the oauth2 access token.
	 *
	 * @param oAuth2AccessToken the oAuth2AccessToken to set
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setOAuth2AccessToken( String oAuth2AccessToken )
	{
		mOAuth2AccessToken = oAuth2AccessToken;
		return this;
	}
	
	/**
	 * Sets the oauth2 refresh token.
	 *
	 * @param oAuth2RefreshToken the oAuth2RefreshToken to set
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setOAuth2RefreshToken( String oAuth2RefreshToken )
	{
		mOAuth2RefreshToken = oAuth2RefreshToken;
		return this;
	}
	
	/**
	 * Sets the oauth token.
	 *
	 * @param oAuthToken The OAuth token.
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setOAuthToken( String oAuthToken )
	{
		mOAuthToken = oAuthToken;
		return this;
	}
	
	/**
	 * Sets the oauth token secret.
	 *
	 * @param oAuthTokenSecret oAuthTokenSecret to set
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setOAuthTokenSecret( String oAuthTokenSecret )
	{
		mOAuthTokenSecret = oAuthTokenSecret;
		return this;
	}
	
	/**
	 * Sets the open social end point.
	 *
	 * @param openSocialEndPoint The URI of the open social end point.
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setOpenSocialEndPoint( URI openSocialEndPoint )
	{
		mOpenSocialEndPoint = openSocialEndPoint;
		return this;
	}
	
	/**
	 * Sets the open social end point2.
	 *
	 * @param open_social_end_point2 the new open social end point2
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setOpenSocialEndPoint2( URI open_social_end_point2 )
	{
		mOpenSocialEndPoint2 = open_social_end_point2;
		return this;
	}
	
	/**
	 * Sets the original cobrand name.
	 *
	 * @param aOriginalCobrandName the new original cobrand name
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setOriginalCobrandName( String aOriginalCobrandName )
	{
		mOriginalCobrandName = aOriginalCobrandName;
		return this;
	}
	
	/**
	 * Sets the original country code.
	 *
	 * @param aOriginalCountryCode the new original country code
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setOriginalCountryCode( String aOriginalCountryCode )
	{
		mOriginalCountryCode = aOriginalCountryCode;
		return this;
	}
	
	/**
	 * Sets the refresh_token.
	 *
	 * @param refresh_token the new refresh_token
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setRefresh_token( String refresh_token )
	{
		mRefresh_token = refresh_token;
		return this;
	}
	
	/**
	 * Sets the rest_end_point.
	 *
	 * @param rest_end_point the new rest_end_point
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setRest_end_point( URI rest_end_point )
	{
		mRest_end_point = rest_end_point;
		return this;
	}
	
	/**
	 * Sets the uploadEndPoint.
	 *
	 * @param uploadEndPoint The URI of the upload end point.
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setUploadEndPoint( URI uploadEndPoint )
	{
		mUploadEndPoint = uploadEndPoint;
		return this;
	}
	
	/**
	 * Sets the upload end point2.
	 *
	 * @param upload_end_point2 the new upload end point2
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setUploadEndPoint2( URI upload_end_point2 )
	{
		mUploadEndPoint2 = upload_end_point2;
		return this;
	}
	
	/**
	 * Sets the user id.
	 *
	 * @param userId User id to set
	 * @return this
	 */
	public LoginRegisterRestrictedResponse setUserId( String userId )
	{
		mUserId = userId;
		return this;
	}
	
	/**
	 * To json.
	 *
	 * @return the jSON object
	 * @throws JSONException the jSON exception
	 */
	public JSONObject toJSON() throws JSONException
	{
		// A fresh object is built on every call, so changes to the returned JSON never reach this
		// instance.
		JSONObject result = new JSONObject();
		// setFieldsFromJSON never reads typeName, so the key is ignored when this output is parsed
		// back through newFromJSON.
		result.put( "typeName", "loginRegisterRestrictedResponse" );
		// Each key here must mirror the one read in setFieldsFromJSON. How a null field is written
		// is up to JsonHelper.put.
		JsonHelper.put( result, "openSocialEndPoint", mOpenSocialEndPoint );
		JsonHelper.put( result, "uploadEndPoint", mUploadEndPoint );
		JsonHelper.put( result, "externalAPIEndPoint", mExternalAPIEndPoint );
		JsonHelper.put( result, "externalAPIToken", mExternalAPIToken );
		JsonHelper.put( result, "oAuthToken", mOAuthToken );
		JsonHelper.put( result, "oAuthTokenSecret", mOAuthTokenSecret );
		JsonHelper.put( result, "userId", mUserId );
		JsonHelper.put( result, "originalCountryCode", mOriginalCountryCode );
		JsonHelper.put( result, "originalCobrandName", mOriginalCobrandName );
		JsonHelper.put( result, "contextCobrandName", mContextCobrandName );
		JsonHelper.put( result, "oAuth2RefreshToken", mOAuth2RefreshToken );
		JsonHelper.put( result, "oAuth2AccessToken", mOAuth2AccessToken );
		JsonHelper.put( result, "openSocialEndPoint2", mOpenSocialEndPoint2 );
		JsonHelper.put( result, "uploadEndPoint2", mUploadEndPoint2 );
		JsonHelper.put( result, "non_secure_access_token", mNon_secure_access_token );
		JsonHelper.put( result, "access_token", mAccess_token );
		JsonHelper.put( result, "refresh_token", mRefresh_token );
		JsonHelper.put( result, "rest_end_point", mRest_end_point );
		JsonHelper.put( result, "namespace_userid", mNamespace_userid );
		// The output carries the tokens and the token secret as stored; this method masks or drops
		// no field.
		return result;
	}
}

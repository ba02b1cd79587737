package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LoginRestrictedRequest.
 */
@SuppressWarnings("nls")
public class LoginRestrictedRequest
{
	
	/** The mCobrandName. */
	private String mCobrandName;
	
	/** The mIsOAuth2. */
	private Boolean mIsOAuth2;
	
	/** The mEmail. */
	private String mEmail;
	
	/** The mPassword. */
	private String mPassword;
	
	/** The mLoginContext. */
	private String mLoginContext;
	
	/**
	 * New from json.
	 *
	 * @param jo the JSON object
	 * @return the login restricted request, or null if jo is null
	 * @throws JSONException the jSON exception
	 */
	public static LoginRestrictedRequest newFromJSON( JSONObject jo ) throws JSONException
	{
		LoginRestrictedRequest result = null;
		if ( jo != null )
		{
			result = new LoginRestrictedRequest();
			// setFieldsFromJSON declares JSONException, so a failure there reaches the caller and
			// no partly filled request is returned.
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
		if ( !( obj instanceof LoginRestrictedRequest ) ) { return false; }
		LoginRestrictedRequest other = ( LoginRestrictedRequest )obj;
		if ( mCobrandName == null )
		{
			if ( other.mCobrandName != null )
			{
				return false;
			}
		}
		else if ( !mCobrandName.equals( other.mCobrandName ) )
		{
			return false;
		}
		// mIsOAuth2 is a Boolean, not boolean, so it has three states. Null and FALSE are unequal
		// here, and in hashCode they add 0 and 1237.
		if ( mIsOAuth2 == null )
		{
			if ( other.mIsOAuth2 != null )
			{
				return false;
			}
		}
		else if ( !mIsOAuth2.equals( other.mIsOAuth2 ) )
		{
			return false;
		}
		if ( mEmail == null )
		{
			if ( other.mEmail != null )
			{
				return false;
			}
		}
		else if ( !mEmail.equals( other.mEmail ) )
		{
			return false;
		}
		// The password takes part in equals and hashCode like any other field, so two requests
		// that differ only in password are unequal.
		if ( mPassword == null )
		{
			if ( other.mPassword != null )
			{
				return false;
			}
		}
		else if ( !mPassword.equals( other.mPassword ) )
		{
			return false;
		}
		if ( mLoginContext == null )
		{
			if ( other.mLoginContext != null )
			{
				return false;
			}
		}
		else if ( !mLoginContext.equals( other.mLoginContext ) )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Gets the cobrand name.
	 *
	 * @return the cobrand name
	 */
	public String getCobrandName()
	{
		return mCobrandName;
	}
	
	/**
	 * Gets the email.
	 *
	 * @return the email
	 */
	public String getEmail()
	{
		return mEmail;
	}
	
	/**
	 * Gets whether OAuth2 is used.
	 *
	 * @return the isOAuth2 flag
	 */
	public Boolean getIsOAuth2()
	{
		return mIsOAuth2;
	}
	
	/**
	 * Gets the login context.
	 *
	 * @return the login context
	 */
	public String getLoginContext()
	{
		return mLoginContext;
	}
	
	/**
	 * Gets the password.
	 *
	 * @return the password
	 */
	public String getPassword()
	{
		return mPassword;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// With all fields null the result is 31^5 = 28629151. With only mIsOAuth2 set to TRUE
		// (hash 1231), the steps give 31, 2192, 67952, 2106512 and then 65301872.
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( mCobrandName == null ) ? 0 : mCobrandName.hashCode() );
		result = prime * result + ( ( mIsOAuth2 == null ) ? 0 : mIsOAuth2.hashCode() );
		result = prime * result + ( ( mEmail == null ) ? 0 : mEmail.hashCode() );
		result = prime * result + ( ( mPassword == null ) ? 0 : mPassword.hashCode() );
		result = prime * result + ( ( mLoginContext == null ) ? 0 : mLoginContext.hashCode() );
		return result;
	}
	
	/**
	 * Sets the cobrand name.
	 *
	 * @param cobrandName the new cobrand name
	 * @return this
	 */
	public LoginRestrictedRequest setCobrandName( String cobrandName )
	{
		mCobrandName = cobrandName;
		return this;
	}
	
	/**
	 * Sets the email.
	 *
	 * @param email the new email
	 * @return this
	 */
	public LoginRestrictedRequest setEmail( String email )
	{
		mEmail = email;
		return this;
	}
	
	/**
	 * Sets the fields from JSON.
	 *
	 * @param jo the JSON object
	 * @return the login restricted request
	 * @throws JSONException the jSON exception
	 */
	protected LoginRestrictedRequest setFieldsFromJSON( JSONObject jo ) throws JSONException
	{
		// Key names must match those written in toJSON. typeName is not read.
		setCobrandName( JsonHelper.getString( jo, "cobrandName" ) );
		setIsOAuth2( JsonHelper.getBoolean( jo, "isOAuth2" ) );
		setEmail( JsonHelper.getString( jo, "email" ) );
		setPassword( JsonHelper.getString( jo, "password" ) );
		setLoginContext( JsonHelper.getString( jo, "loginContext" ) );
		// All five setters run, so every earlier value is replaced, even for absent keys.
		return this;
	}
	
	/**
	 * Sets whether OAuth2 is used.
	 *
	 * @param isOAuth2 the new isOAuth2 flag
	 * @return this
	 */
	public LoginRestrictedRequest setIsOAuth2( Boolean isOAuth2 )
	{
		mIsOAuth2 = isOAuth2;
		return this;
	}
	
	/**
	 * Sets the login context.
	 *
	 * @param loginContext the new login context
	 * @return this
	 */
	public LoginRestrictedRequest setLoginContext( String loginContext )
	{
		mLoginContext = loginContext;
		return this;
	}
	
	/**
	 * Sets the password.
	 *
	 * @param password the new password
	 * @return this
	 */
	public LoginRestrictedRequest setPassword( String password )
	{
		mPassword = password;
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
		JSONObject result = new JSONObject();
		result.put( "typeName", "loginRestrictedRequest" );
		JsonHelper.put( result, "cobrandName", mCobrandName );
		JsonHelper.put( result, "isOAuth2", mIsOAuth2 );
		JsonHelper.put( result, "email", mEmail );
		JsonHelper.put( result, "password", mPassword );
		JsonHelper.put( result, "loginContext", mLoginContext );
		return result;
	}
	
}

package com.branetec.mobile.checkout.auth;

import android.content.Context;

import com.branetec.android.generated.v2.bean.AccountInfo;
import com.branetec.mobile.checkout.checkout.IUserData;
import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.checkout.BranetecContext;
import com.branetec.mobile.commons.Util.ApplicationMetadata;

import java.io.Serializable;

/**
 * Sessions are Serializable, so implementing classes must keep their fields serializable or
 * transient for instances to be written out.
 */
public interface ISFSession extends Serializable
{
	public boolean isActive();

	public void close();

	public boolean isClosed();

	public boolean isExpired();

	/**
	 * The resource classes read the context and locale preferences through this context.
	 */
	public Context getContext();

	public String getId();

	public void refreshToken() throws SFException;

	public SFAppCredentials getAppCredentials();

	public boolean isGuest();

	public boolean isUser();

	public boolean isClient();

	public String getNamespaceUserId();

	public String getUserId();

	public String getAccountId();

	public String getAccessToken();

	public String getEnv();

	public AccountInfo getAccountInfo();

	public BranetecContext getBranetecContext();

	/**
	 * The metadata for the current application. Note that this may be null in cases of error; check!
	 *
	 * @return
	 */
	public ApplicationMetadata getApplicationMetaData();

	/**
	 * The user data for the current user of the session
	 *
	 * @return
	 */
	public IUserData getUserData();
}

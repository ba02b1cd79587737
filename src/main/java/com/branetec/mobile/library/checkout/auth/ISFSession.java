/*
 * Declares what callers can ask of a user, guest or client session: identity and account data,
 * token state and refresh, Android and app context, credentials and metadata, and closing.
 */
package com.branetec.mobile.library.checkout.auth;

import android.content.Context;

import com.branetec.android.generated.v2.bean.AccountInfo;
import com.branetec.mobile.library.checkout.checkout.IUserData;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.checkout.BranetecContext;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations must hold only serializable or transient state to be
 * serialized.
 */
public interface ISFSession extends Serializable {

  public boolean isClient();

  public boolean isUser();

  public boolean isGuest();

  public boolean isTestAccount();

  public String getEnv();

  public String getId();

  public String getAccessToken();

  public String getUserId();

  public String getAccountId();

  public AccountInfo getAccountInfo();

  public boolean isActive();

  public boolean isExpired();

  public boolean isClosed();

  /**
   * Can fail with SFException, which callers must catch or declare.
   */
  public void refreshToken() throws SFException;

  public Context getContext();

  public BranetecContext getBranetecContext();

  public IUserData getUserData();

  public SFAppCredentials getAppCredentials();

  public ApplicationMetadata getApplicationMetaData();

  public String getAccountIdAsync();

  public void close();
}

/*
 * Holds one signed-in session: app credentials, auth type, token data (AuthData), lifecycle state
 * and optional user data. Before an API call, callers use ensureFresh, which asks OAuthResource
 * for new tokens when expiry is within three minutes and then replaces m_authData with the
 * response. toJSON writes the session into JSON, and the package-private constructor rebuilds it
 * from a CDBSession's JSON using the same keys. close marks the session CLOSED and reports it to
 * CSessionManager. Many token reads and writes synchronize on the session instance, so a refresh
 * that swaps m_authData cannot interleave with them.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import android.content.Context;

import com.branetec.android.generated.v2.bean.AccountInfo;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.checkout.api.v2.OAuthResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.checkout.SFUserData;
import com.branetec.mobile.checkout.checkout.BranetecContext;
import com.branetec.mobile.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.checkout.internal.core.data.GoogleSignInOAuthResponse;
import com.branetec.mobile.checkout.internal.core.data.OAuthResponse;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager.AuthData;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager.AuthType;
import com.branetec.mobile.checkout.internal.error.CExceptionManager;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil;

import io.reactivex.Completable;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * login is a bit more complicated.
 * 
 * a. user types the credentials and we get OauthResposne object with accessToken, refreshToken ...etc. b.
 * store the response c. when session call is made, first thing it checks if session is expired or not. if the
 * session is not expired, good to go. if expired use "refreshToken" to get new "accessToken". d. save the
 * "accessToken" e. make the api call.
 * 
 */
public class CSFSession implements ISFSession, Serializable {
  private static final long serialVersionUID = -1378524299598097855L;
  public static final String BRANETEC_DEFAULT_CONTEXT = "/hp/sf/sf-us/branetec-us";

  /**
   * isActive and isClosed test for ACTIVE and CLOSED, and toJSON stores the constant's name.
   */
  public static enum State {
    ACTIVE, BACKGROUND, CLOSED
  }

  /**
   * Created on first use by getLogger rather than when the class loads.
   */
  private static CLogger sLogger;

  // JSON keys used for persistence
  private final String SESSION_ID = "sessionId";
  /**
   * toJSON writes with these keys and the database constructor reads with them, so changing a
   * value means stored sessions are no longer found under the old key.
   */
  private final String APP_CREDENTIALS = "appCredentials";
  private final String LOCALE = "locale";
  private final String AUTH_DATA = "authData";
  private final String AUTH_TYPE = "authType";
  private final String SESSION_STATE = "state";
  private final String ACCOUNT_OID = "accountOid";
  private final String SESSION_USER_ID = "emailId";
  private final String USER_DATA = "userData";

  /**
   * Being transient, this field is null after Java deserialization until setContext restores it.
   */
  private transient Context m_context;
  private final String m_id;
  /**
   * Replaced as a whole by _refreshToken; getAuthData hands out copies, not this instance.
   */
  private AuthData m_authData;
  private State m_state;
  private final SFAppCredentials m_appCred;
  private final AuthType m_authType;
  private final String m_sessionUserId; // emailId
  /**
   * When set, this takes precedence over the namespace id inside m_authData.
   */
  private String m_namespaceUserId;
  private MessagingPreferences m_accountPreferences;

  private SFUserData m_userData;

  /**
   * Set only through setDataCenter and not written by toJSON.
   */
  private String m_dataCenter;


  CSFSession(String id, Context context, SFAppCredentials appCred, AuthType authType,
      AuthData authData, State state, String sessionUserId, SFUserData userData) {
    m_id = id;
    // Keeps the application context so that a long-lived session does not keep a shorter-lived
    // context reachable; namespace id, data center and messaging preferences start as null.
    m_context = context.getApplicationContext();
    m_appCred = appCred;
    m_authData = authData;
    m_sessionUserId = sessionUserId;
    m_userData = userData;
    m_authType = authType;
    m_state = state;
  }

  private synchronized void _refreshGoogleToken() {
    // Casts the refresh result to the Google response type and passes its access token to
    // GooglePhotosUtil; m_authData is left unchanged.
    GoogleSignInOAuthResponse oAuthResponse = (GoogleSignInOAuthResponse) OAuthResource.refreshGoogleToken(this);
    GooglePhotosUtil.updateGoogleConnectAccessData(oAuthResponse.getGoogleAccessToken());
  }

  private synchronized void _refreshToken() {
    // Any failure from OAuthResource propagates; only refreshToken wraps it into an SFException.
    OAuthResponse oauth = OAuthResource.refreshToken(this);
    // Readers that run after this line see the new tokens and expiry, because the old AuthData
    // object is discarded.
    m_authData = new AuthData(oauth);
  }

  private static CLogger getLogger() {
    if (sLogger == null) {
      sLogger = CLogger.getInstance(CSFSession.class.getName());
    }

    return sLogger;
  }

  @Override
  public void close() {
    getLogger().debug("Closing session " + m_id);

    // if the session is closed, we don't have to do anything
    if (isClosed()) {
      return;
    }

    // The state is set before the manager is notified, so the manager already sees isClosed() as
    // true.
    setState(State.CLOSED);

    CSessionManager.onSessionClosed(this);
  }

  /**
   * makes sure that the session is not expired by refreshing it once its expired
   * 
   * @return this
   */
  public synchronized CSFSession ensureFresh() {
    // This method is synchronized, so a second caller waits for a refresh in progress and then
    // rechecks isExpired against the replaced AuthData.
    if (isExpired()) {
      _refreshToken();
    }

    return this;
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || CSFSession.class != obj.getClass())
      return false;

    final CSFSession other = ((CSFSession) obj);
    if (!m_id.equals(other.m_id))
      return false;
    // The context takes part in equality, so two sessions with the same id but different contexts
    // are unequal; m_accountPreferences is ignored.
    if (!m_context.equals(other.m_context))
      return false;
    if (!m_appCred.equals(other.m_appCred))
      return false;
    if (!m_authData.equals(other.m_authData))
      return false;
    if (m_state != other.m_state)
      return false;
    if (m_authType != other.m_authType)
      return false;
    if (m_userData != null ? !m_userData.equals(other.m_userData) : other.m_userData != null)
      return false;
    if (m_sessionUserId != null ? !m_sessionUserId.equals(other.m_sessionUserId)
        : other.m_sessionUserId != null)
      return false;

    if (m_dataCenter != null ? !m_dataCenter.equals(other.m_dataCenter)
        : other.m_dataCenter != null)
      return false;
    if (m_namespaceUserId != null ? !m_namespaceUserId.equals(other.m_namespaceUserId)
        : other.m_namespaceUserId != null)
      return false;

    return true;
  }

  @SuppressWarnings("deprecation")
  public synchronized void forceRefreshGoogleToken() {
    _refreshGoogleToken();
  }


  public Completable forceRefreshGoogleTokenObservable() {
    // Runs the blocking refresh when subscribed, on the subscribing thread; RxJava's create
    // delivers a thrown exception as onError instead of onComplete.
    return Completable.create(emitter -> {
      forceRefreshGoogleToken();
      emitter.onComplete();
    });
  }


  /**
   * Tries to refresh the access token for this session
   */
  @SuppressWarnings("deprecation")
  public synchronized void forceRefreshToken() {
    _refreshToken();
  }


  public Completable forceRefreshTokenObservable() {
    // Same pattern as the Google variant: the refresh runs on subscription, and a failure reaches
    // the subscriber through onError.
    return Completable.create(emitter -> {
      forceRefreshToken();
      emitter.onComplete();
    });
  }


  @Override
  public synchronized String getAccessToken() {
    return m_authData.getAccessToken();
  }

  @Override
  public synchronized String getAccountId() {
    return m_authData.getUserId();
  }

  @Override
  public AccountInfo getAccountInfo() {
    return m_authData.getAccountInfo();
  }

  public MessagingPreferences getAccountMessagingPreferences() {
    return m_accountPreferences;
  }

  @Override
  public SFAppCredentials getAppCredentials() {
    return m_appCred;
  }

  @Override
  public ApplicationMetadata getApplicationMetaData() {

    return m_authData.getAppMetaData();
  }

  public AuthData getAuthData() {
    // cloning the authdata by creating one from JSON to avoid accidentally
    // overwriting
    // fields in the session's authData
    AuthData ret = null;
    try {
      // Round-tripping through JSON gives the caller an independent AuthData, so changes to it
      // never reach the session; on JSONException the method logs at debug level and returns null.
      ret = AuthData.newFromJSON(m_authData.toJSON());
    } catch (JSONException e) {
      getLogger().debug("Error recreating authData");
    }
    return ret;
  }

  public AuthType getAuthType() {
    return m_authType;
  }

  @Override
  public Context getContext() {
    return m_context;
  }

  public String getDataCenter() {
    return m_dataCenter;
  }

  @Override
  public String getEnv() {
    return m_appCred.getEnv();
  }

  @Override
  public String getId() {
    return m_id;
  }

  /**
   * Returns the namespace user id for this session
   */
  @Override
  public synchronized String getNamespaceUserId() {
    // A namespace id set explicitly wins; otherwise the one carried in the current auth data is
    // used.
    if (m_namespaceUserId != null) {
      return m_namespaceUserId;
    }
    return m_authData.getNamespaceUserId();
  }

  public String getRefreshToken() {
    return m_authData.getRefreshToken();
  }

  public String getSessionUserId() {
    return m_sessionUserId;
  }

  @Override
  public BranetecContext getBranetecContext() {
    // Builds a new BranetecContext from shared preferences on each call, so it needs a non-null
    // m_context.
    return new BranetecContext(CommonSettingsPreferences.getBranetecContext(m_context));
  }

  public synchronized State getState() {
    return m_state;
  }

  /**
   * Get the upload endpoint configured for this session
   * 
   * @return the upload endpoint
   */
  public synchronized String getUploadEndpoint() {
    return m_authData.getUploadEndpoint();
  }

  @Override
  public synchronized String getUserId() {
    return m_authData.getUserId();
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal sessions hash alike; state, auth data and the other
    // mutable fields feed the value, so it changes after setState, a token refresh or a setter
    // call.
    int result = m_id.hashCode();
    result = 31 * result + m_context.hashCode();
    result = 31 * result + m_appCred.hashCode();
    result = 31 * result + m_authData.hashCode();
    result = 31 * result + m_state.hashCode();
    result = 31 * result + m_authType.hashCode();
    result = 31 * result + (m_userData != null ? m_userData.hashCode() : 0);
    result = 31 * result + (m_sessionUserId != null ? m_sessionUserId.hashCode() : 0);

    result = 31 * result + (m_dataCenter != null ? m_dataCenter.hashCode() : 0);
    result = 31 * result + (m_namespaceUserId != null ? m_namespaceUserId.hashCode() : 0);

    // The key constants are fixed strings, so these terms add the same amount to every instance.
    result = 31 * result + SESSION_ID.hashCode();
    result = 31 * result + APP_CREDENTIALS.hashCode();
    result = 31 * result + LOCALE.hashCode();
    result = 31 * result + AUTH_DATA.hashCode();
    result = 31 * result + AUTH_TYPE.hashCode();
    result = 31 * result + SESSION_STATE.hashCode();
    result = 31 * result + ACCOUNT_OID.hashCode();
    result = 31 * result + SESSION_USER_ID.hashCode();
    result = 31 * result + USER_DATA.hashCode();
    return result;
  }

  @Override
  public synchronized boolean isActive() {
    return m_state.equals(State.ACTIVE);
  }

  @Override
  public boolean isClient() {
    return AuthType.CLIENT.equals(m_authType);
  }

  /**
   * Is the current session closed?
   * 
   * @return true if closed
   */
  @Override
  public synchronized boolean isClosed() {
    return m_state.equals(State.CLOSED);
  }


  @Override
  public boolean isExpired() {
    // above this limit the session is considered expired
    // we make this a little less than the actual expiration time as a buffer
    final long EXPIRATION_BUFFER = 1000 * 60 * 3; // 3 minutes
    // Counts the session as expired three minutes early: with expiredAt 1,000,000 and now 850,000,
    // 850,000 + 180,000 = 1,030,000 ≥ 1,000,000, so it is expired.
    return (System.currentTimeMillis() + EXPIRATION_BUFFER) >= m_authData.getExpiredAt();
  }

  @Override
  public boolean isGuest() {
    return AuthType.GUEST.equals(m_authType);
  }

  public boolean isNewUser() {
    try {
      try {
        // A date that fails to parse, or any other exception, is printed and yields false, as do
        // errors caught by the outer Throwable handler.
        return isNewUser(m_authData);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Throwable e) {
      // authData fields may be missing
    }

    return false;
  }

  public boolean isProduction() {
    // Matches the credentials' environment string exactly, so a null or differently cased value
    // counts as neither production nor staging.
    return "prod".equals(getEnv());
  }

  public boolean isStg() {
    return "stg".equals(getEnv());
  }

  @Override
  public boolean isUser() {
    return AuthType.PASSWORD.equals(m_authType);
  }

  /**
   * Tries to refresh the session access token
   * 
   * @throws SFException
   */
  @SuppressWarnings("deprecation")
  @Override
  public synchronized void refreshToken() throws SFException {
    // Unlike forceRefreshToken, this method turns any Throwable into an SFException through
    // CExceptionManager after logging it.
    try {

      _refreshToken();

    } catch (Throwable t) {
      getLogger().debug("Error refreshing token", t);
      throw CExceptionManager.asSFException(t, "Error refreshing token");
    }
  }

  public void setAccountMessagingPreferences(MessagingPreferences preferences) {
    m_accountPreferences = preferences;
  }

  public void setApplicationMetadata(ApplicationMetadata applicationMetaData) {
    // Writes into the live AuthData object, not into a copy.
    m_authData.setApplicationMetadata(applicationMetaData);
  }

  public synchronized CSFSession setContext(Context context) {
    // Stores the context exactly as given, unlike the constructors, which keep only the
    // application context; it restores the transient field after deserialization.
    m_context = context;
    return this;
  }

  public void setDataCenter(String dataCenter) {
    m_dataCenter = dataCenter;
  }

  public synchronized CSFSession setNamespaceUserId(String namespaceUserId) {
    m_namespaceUserId = namespaceUserId;
    return this;
  }

  public synchronized CSFSession setState(State state) {
    getLogger().debug("Setting " + getId() + " to " + state);
    m_state = state;
    return this;
  }

  public synchronized CSFSession setUserData(SFUserData userData) {
    m_userData = userData;
    return this;
  }

  /**
   * Returns a JSON version of this object
   * 
   * @return the object as JSON
   * @throws JSONException
   */
  public JSONObject toJSON() throws JSONException {
    // Writes id, credentials, auth data, state, auth type and session user id, plus userData only
    // when it is non-null; namespace id, data center and messaging preferences are not saved, so a
    // session rebuilt from the database has them null.
    JSONObject ret = new JSONObject();

    JSONUtils.putString(ret, SESSION_ID, m_id);
    ret.put(APP_CREDENTIALS, m_appCred.toJSON());
    ret.put(AUTH_DATA, m_authData.toJSON());
    JSONUtils.putString(ret, SESSION_STATE, m_state.toString());
    JSONUtils.putString(ret, AUTH_TYPE, m_authType.toString());
    JSONUtils.putString(ret, SESSION_USER_ID, m_sessionUserId);
    if (m_userData != null) {
      ret.put(USER_DATA, m_userData.toJSONForPersistence());
    }
    return ret;
  }

  @Override
  public SFUserData getUserData() {
    return m_userData;
  }

  private boolean isNewUser(AuthData authData) throws Exception {
    boolean result = false;

    if (authData != null) {
      if (authData.getAccountInfo() != null
          && authData.getAccountInfo().getCreateDate() != null) {
        String dateStr = authData.getAccountInfo().getCreateDate();
        // Parses the account's create date with this pattern, and a ParseException propagates to
        // the public isNewUser.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ");
        Timestamp tsCreatedDate = new java.sql.Timestamp(sdf.parse(dateStr).getTime());
        Timestamp tsCurrentDate = new java.sql.Timestamp((new Date()).getTime());
        long time_difference = tsCurrentDate.getTime() - tsCreatedDate.getTime();

        // account created within the last hour
        if (time_difference < 60 * 60 * 1000) {
          result = true;
        }
      }
    }

    return result;
  }


  /**
   * Creates a new session from a form saved in the database
   * 
   * @param context
   *          context for the session
   * @param dbSession
   *          a session saved in the database
   * @throws IllegalArgumentException
   *           if the session can't be created
   */
  CSFSession(Context context, CDBSession dbSession) {
    // Only a JSONException is turned into IllegalArgumentException; other failures propagate as
    // they are.
    getLogger().debug("Creating new session from db...");

    try {
      // The stored data is the JSON text that toJSON produced.
      JSONObject json = new JSONObject(dbSession.getData());

      // Stored credentials go through validateAndFixBranetecContext before the session uses them.
      SFAppCredentials appCred =
          CSessionManager.validateAndFixBranetecContext(context,
              SFAppCredentials.newFromJSON(JSONUtils.optJSONObject(json, APP_CREDENTIALS), context));

      AuthData authData = AuthData.newFromJSON(JSONUtils.optJSONObject(json, AUTH_DATA));

      // create userData
      SFUserData userData = null;
      try {
        // A user data block that is missing or fails to load leaves userData null instead of
        // failing the whole session.
        userData = SFUserData.newFromPersistedJSON(JSONUtils.optJSONObject(json, USER_DATA));
      } catch (Exception e) {
        userData = null;
      }


      // A stored name that matches no AuthType constant makes valueOf throw
      // IllegalArgumentException.
      AuthType authType = AuthType.valueOf(JSONUtils.optString(json, AUTH_TYPE));

      m_context = context.getApplicationContext();
      m_id = dbSession.getSessionId();
      m_authData = authData;
      m_appCred = appCred;
      m_authType = authType;
      // The state comes from the database row, not from the JSON state key.
      m_state = dbSession.getState();

      m_sessionUserId = JSONUtils.optString(json, SESSION_USER_ID);
      m_userData = userData;

    } catch (JSONException e) {
      throw new IllegalArgumentException("Error creating JSONObject from DB Session data");
    }
  }

}

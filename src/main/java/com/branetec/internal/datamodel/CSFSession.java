/*
 * Holds one authenticated session: app credentials, OAuth token data, auth type, user identities,
 * lifecycle state and the discovery endpoints for its environment. A session is built either from
 * a persisted database record, whose JSON layout matches what toJSON writes, or directly from its
 * parts. Token freshness is checked against the stored expiry with a one-minute margin, and
 * ensureFresh or refreshToken replace the auth data through the OAuth refresh call. Most endpoint
 * getters forward to the CSFSession$CEndpoints instance. Setters and several getters are
 * synchronized on the session object.
 */
package com.branetec.internal.datamodel;

import android.content.Context;

import com.branetec.android.json.JsonHelper;
import com.branetec.android.generated.v2.bean.Endpoint;
import com.branetec.auth.ISFSession;
import com.branetec.checkout.SFAppCredentials;
import com.branetec.checkout.SFException;
import com.branetec.checkout.SFUserData;
import com.branetec.internal.api.OAuthResource;
import com.branetec.internal.core.data.OAuthResponse;
import com.branetec.internal.error.CExceptionManager;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFSession
    implements ISFSession, Serializable {

  private static final long serialVersionUID = -1378524299598097855L;
  /**
   * Session id, taken from the DB record or from the caller; it takes part in equals and hashCode.
   */
  private final String m_id;

  /**
   * Because the field is transient, it is not serialized and is null after deserialization until
   * setContext is called. Both constructors store the application context rather than the one
   * passed in.
   */
  private transient Context m_context;
  private final String  m_sessionUserId; // what the caller used to identifier themselves
  private String  m_namespaceUserId; // what UserId in the namespace is
  
  /**
   * Token data; _refreshToken replaces the whole object rather than changing it.
   */
  private CSessionManager$AuthData m_authData;
  private final SFAppCredentials m_appCred;
  private SFUserData m_userData;

  private final CSessionManager$AuthType m_authType;
  /**
   * In the DB constructor this is looked up from CEndpointsManager by the credentials' environment
   * endpoint, not read from the stored JSON.
   */
  private CSFSession$CEndpoints m_endpoints;

  private CSFSession$State m_state;

  /**
   * Package-visible so that CSFSession$CEndpoints logs through the same logger.
   */
  static CLogger sLogger = CLogger.getInstance(CSFSession.class.getName());
  /**
   * JSON keys that the DB constructor reads. toJSON writes the same literal strings rather than
   * these constants, so any change to a key must be made in both places.
   */
  private final String SESSION_ID = "sessionId";
  private final String APP_CREDENTIALS = "appCredentials";
  private final String LOCALE = "locale";
  private final String AUTH_DATA = "authData";
  private final String AUTH_TYPE = "authType";
  private final String SESSION_STATE = "state";
  private final String ACCOUNT_OID = "accountOid";
  private final String SESSION_USER_ID = "emailId"; // emailId
  private final String USER_DATA = "userData";

  /**
   * Rebuilds a session from a stored record. The record's data must be JSON in the layout that
   * toJSON writes, while the id and state come from the record's own fields. A failure reading the
   * user-data block is swallowed and leaves userData null, and any other JSONException becomes
   * IllegalArgumentException. Unlike the other constructor, this one does not change the resource
   * locale.
   */
  CSFSession(Context context, CDBSession session) {
    sLogger.debug("Creating new session from db...");
    try {
      JSONObject jsonSession = new JSONObject(session.getData());
      SFAppCredentials appCred = SFAppCredentials.newFromJSON(JsonHelper.getJsonObject(jsonSession,
                                                                       APP_CREDENTIALS));
      CSessionManager$AuthData authData = CSessionManager$AuthData.newFromJSON(JsonHelper.getJsonObject(jsonSession,
                                                                                                AUTH_DATA));
      SFUserData userData =null;
      try {
        userData = SFUserData.newFromPersistedJSON(JsonHelper.getJsonObject(jsonSession, USER_DATA));
      } catch (Exception e) {
      }

      // Enum valueOf throws IllegalArgumentException if the stored name is not an AuthType
      // constant.
      CSessionManager$AuthType authType = CSessionManager$AuthType.valueOf(JsonHelper.getString(jsonSession,
                                                                             AUTH_TYPE));
      m_context = context.getApplicationContext();
      m_id = session.getSessionId();
      m_authData = authData;
      m_appCred = appCred;
      m_authType = authType;
      m_state = session.getState();
      // Read from the accountOid and emailId keys, which toJSON writes from the same two fields.
      m_namespaceUserId = JsonHelper.getString(jsonSession, ACCOUNT_OID);
      m_sessionUserId = JsonHelper.getString(jsonSession, SESSION_USER_ID);
      m_userData = userData;
      m_endpoints = CEndpointsManager.getEndpoints(context.getApplicationContext(), m_appCred.getEnvEndpoint());
    } catch (JSONException e) {
      throw new IllegalArgumentException("Error creating JSONObject from DB Session data");
    }
  }

  /**
   * Builds a session from its parts and, as a side effect, points the app's resources at the
   * credentials' locale.
   */
  CSFSession(String id, Context context, SFAppCredentials appCred, CSessionManager$AuthType authType,
      CSessionManager$AuthData authData, CSFSession$State state, String sessionUserId, 
      CSFSession$CEndpoints endpoints, SFUserData userData) {
    m_id = id;
    m_context = context.getApplicationContext();
    m_appCred = appCred;
    m_authData = authData;
    m_sessionUserId = sessionUserId;
    m_userData = userData;
    setLocale(
        context, appCred.getLocale());
    m_authType = authType;
    m_state = state;
    m_endpoints = endpoints;
  }

  static final String extractOpenapiEndpoint(String openapiEndpoint) {
    int pos = openapiEndpoint.indexOf("/services/rest");

    if (pos == 0) {
      throw new IllegalArgumentException("openapiEndpoint from discovery is not expected, " + openapiEndpoint);
    }

    return openapiEndpoint.substring(0, pos);
  }

  /**
   * Changes the locale of the given context's resources through BranetecUtils and returns this for
   * chaining.
   */
  private synchronized CSFSession setLocale(Context context, Locale locale) {
    sLogger.debug("Pointing resource to " + locale);
    BranetecUtils.changeLocale(locale, context.getResources());
    return this;
  }

  /**
   * Makes the refresh call with no error handling and swaps in new AuthData built from the
   * response; refreshToken is the variant that wraps failures in SFException.
   */
  public synchronized void _refreshToken() {
    OAuthResponse response = OAuthResource.refreshToken(this);
    m_authData = new CSessionManager$AuthData(response);
  }

  @Override
  public void close() {
    sLogger.debug("Closing session " + m_id);
    if (!isClosed()) {
      setState(CSFSession$State.CLOSED);
      CSessionManager.onSessionClosed(this);
    }
  }

  /**
   * Refreshes only when isExpired reports the token within a minute of expiry. It returns this, so
   * calls can chain, as in ensureFresh().getAccessToken().
   */
  public synchronized CSFSession ensureFresh() {
    if (isExpired()) {
      _refreshToken();
    }
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    CSFSession other = (CSFSession)obj;
    if ((ACCOUNT_OID == null ? other.ACCOUNT_OID != null : !ACCOUNT_OID.equals(other.ACCOUNT_OID))) return false;
    if ((APP_CREDENTIALS == null ? other.APP_CREDENTIALS != null : !APP_CREDENTIALS.equals(other.APP_CREDENTIALS))) return false;
    if ((AUTH_DATA == null ? other.AUTH_DATA != null : !AUTH_DATA.equals(other.AUTH_DATA))) return false;
    if ((AUTH_TYPE == null ? other.AUTH_TYPE != null : !AUTH_TYPE.equals(other.AUTH_TYPE))) return false;
    if ((LOCALE == null ? other.LOCALE != null : !LOCALE.equals(other.LOCALE))) return false;
    if ((SESSION_ID == null ? other.SESSION_ID != null : !SESSION_ID.equals(other.SESSION_ID))) return false;
    if ((SESSION_STATE == null ? other.SESSION_STATE != null : !SESSION_STATE.equals(other.SESSION_STATE))) return false;
    if ((SESSION_USER_ID == null ? other.SESSION_USER_ID != null : !SESSION_USER_ID.equals(other.SESSION_USER_ID))) return false;
    if ((USER_DATA == null ? other.USER_DATA != null : !USER_DATA.equals(other.USER_DATA))) return false;
    if (m_namespaceUserId == null) {
      if (other.m_namespaceUserId != null) return false;
    } else if (!m_namespaceUserId.equals(other.m_namespaceUserId)) return false;
    if (m_appCred == null) {
      if (other.m_appCred != null) return false;
    } else if (!m_appCred.equals(other.m_appCred)) return false;
    if (m_authData == null) {
      if (other.m_authData != null) return false;
    } else if (!m_authData.equals(other.m_authData)) return false;
    if (m_authType != other.m_authType) return false;
    if (m_id == null) {
      if (other.m_id != null) return false;
    } else if (!m_id.equals(other.m_id)) return false;
    if (m_sessionUserId == null) {
      if (other.m_sessionUserId != null) return false;
    } else if (!m_sessionUserId.equals(other.m_sessionUserId)) return false;
    if (m_state != other.m_state) return false;
    if (m_userData == null) {
      if (other.m_userData != null) return false;
    } else if (!m_userData.equals(other.m_userData)) return false;
    return true;
  }

  @Override
  public synchronized String getAccessToken() {
    return m_authData.getAccessToken();
  }

  public String getAccountsEndpoint() {
    return m_endpoints.getAccountsEndpoint();
  }

  @Override
  public  String getApiEndpoint() {
    return m_endpoints.getOpenApiRestEndpoint() + "/v2";
  }

  @Override
  public SFAppCredentials getAppCredentials() {
    return m_appCred;
  }

  public String getAssetAutoUploadEndpoint() {
    return m_endpoints.getAutoUploadEndpoint();
  }

  public String getAssetRendererEndpoint() {
    return m_endpoints.getAssetRendererEndpoint();
  }

  public String getAssetUploadEndpoint() {
    return m_endpoints.getUploadEndpoint();
  }

  /**
   * Returns the auth data rebuilt through toJSON and newFromJSON, or null when that round trip
   * throws JSONException.
   */
  public CSessionManager$AuthData getAuthData() {
    CSessionManager$AuthData authData = null;
    try {
      authData = CSessionManager$AuthData.newFromJSON(this.m_authData.toJSON());
    } catch (JSONException e) {
      sLogger.debug("Error recreating authData");
    }
    return authData;
  }

  public CSessionManager$AuthType getAuthType() {
    return m_authType;
  }

  public String getCartEndpoint() {
    return m_endpoints.getCartEndpoint();
  }

  public String getCommerceEndpoint() {
    return m_endpoints.getEcommerceEndpoint();
  }

  @Override
  public Context getContext() {
    return m_context;
  }

  public String getId() {
    return m_id;
  }

  public String getLibraryEndpoint() {
    return m_endpoints.getLibraryEndpoint();
  }

  @Override
  public synchronized String getNamespaceUserId() {
    return (m_namespaceUserId != null) ? m_namespaceUserId : m_authData.getNamespaceUserId();
  }

  public String getNotificationEndpoint() {
    return m_endpoints.getNotificationEndpoint();
  }

  public String getOpenApiRestEndpoint() {
    return m_endpoints.getOpenApiRestEndpoint();
  }

  public String getOpenapiEndpoint() {
    return m_endpoints.getOpenapiEndpoint();
  }

  public String getPictEndpoint() {
    return m_endpoints.getPictEndpoint();
  }

  public String getProjectEndPoint() {
    return m_endpoints.getProjectsEndPoint();
  }

  public String getRefreshToken() {
    return m_authData.getRefreshToken();
  }

  public String getRetailEndpoint() {
    return m_endpoints.getRetailEndpoint();
  }
  public String getSessionUserId(){
    return m_sessionUserId;
  }

  @Override
  public Endpoint getBranetecEndpoint() {
    return m_endpoints.getBranetecEndpoint();
  }

  public synchronized CSFSession$State getState() {
    return m_state;
  }

  public String getStorageEndpoint() {
    return m_endpoints.getStorageEndpoint();
  }

  public String getThumbnailerEndpoint() {
    return m_endpoints.getThumbnailerEndpoint();
  }

  /**
   * Unlike getAssetUploadEndpoint, this reads the upload endpoint from the auth data rather than
   * from discovery.
   */
  public synchronized String getUploadEndpoint() {
    return m_authData.getUploadEndpoint();
  }

  @Override
  public SFUserData getUserData() {
    return m_userData;
  }

  @Override
  public synchronized String getUserId() {
    return m_authData.getUserId();
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + ("accountOid" == null ? 0 : "accountOid".hashCode());
    result = 31 * result + ("appCredentials" == null ? 0 : "appCredentials".hashCode());
    result = 31 * result + ("authData" == null ? 0 : "authData".hashCode());
    result = 31 * result + ("authType" == null ? 0 : "authType".hashCode());
    result = 31 * result + ("locale" == null ? 0 : "locale".hashCode());
    result = 31 * result + ("sessionId" == null ? 0 : "sessionId".hashCode());
    result = 31 * result + ("state" == null ? 0 : "state".hashCode());
    result = 31 * result + ("emailId" == null ? 0 : "emailId".hashCode());
    result = 31 * result + ("userData" == null ? 0 : "userData".hashCode());
    result = 31 * result + (m_namespaceUserId == null ? 0 : m_namespaceUserId.hashCode());
    result = 31 * result + (m_appCred == null ? 0 : m_appCred.hashCode());
    result = 31 * result + (m_authData == null ? 0 : m_authData.hashCode());
    result = 31 * result + (m_authType == null ? 0 : m_authType.hashCode());
    result = 31 * result + (m_id == null ? 0 : m_id.hashCode());
    result = 31 * result + (m_sessionUserId == null ? 0 : m_sessionUserId.hashCode());
    result = 31 * result + (m_state == null ? 0 : m_state.hashCode());
    result = 31 * result + (m_userData == null ? 0 : m_userData.hashCode());
    return result;
  }

  @Override
  public synchronized boolean isActive() {
    return m_state.equals(CSFSession$State.ACTIVE);
  }

  @Override
  public boolean isClient() {
    return CSessionManager$AuthType.CLIENT.equals(m_authType);
  }

  @Override
  public synchronized boolean isClosed() {
    return m_state.equals(CSFSession$State.CLOSED);
  }

  @Override
  public boolean isExpired() {
    return System.currentTimeMillis() + 60000L >= m_authData.getExpiredAt();
  }

  @Override
  public boolean isGuest() {
    return CSessionManager$AuthType.GUEST.equals(m_authType);
  }

  public boolean isProduction() {
    // True only when the endpoints' environment is exactly "prod"; a null environment gives false.
    return "prod".equals(m_endpoints.getEnvironment());
  }

  @Override
  public boolean isUser() {
    // Only PASSWORD auth counts as a user session here.
    return CSessionManager$AuthType.PASSWORD.equals(m_authType);
  }

  @Override
  public synchronized void refreshToken() throws SFException {
    try {
      _refreshToken();
    } catch (Throwable e) {
      sLogger.debug("Error refreshing token", e);
      throw CExceptionManager.asSFException(e, "Error refreshing token");
    }
  }

  /**
   * Stores the context as given, not its application context; this is how a deserialized session,
   * whose context field is transient, gets a context back.
   */
  public synchronized CSFSession setContext(Context context) {
    m_context = context;
    return this;
  }

  public synchronized CSFSession setNamespaceUserId(String namespaceUserId) {
    m_namespaceUserId = namespaceUserId;
    return this;
  }

  /**
   * Does not notify CSessionManager; close() does that itself after setting CLOSED.
   */
  public synchronized CSFSession setState(CSFSession$State state) {
    sLogger.debug("Setting " + getId() + " to " + state);
    m_state = state;
    return this;
  }

  public synchronized CSFSession setUserData(SFUserData userData) {
    m_userData = userData;
    return this;
  }

  /**
   * Writes the layout that the DB constructor reads back, except that the constructor takes id and
   * state from the record's own fields. userData is written only when it is set.
   */
  public JSONObject toJSON()
    throws JSONException {
    JSONObject json = new JSONObject();
    JsonHelper.putString(json, "sessionId", m_id);
    json.put("appCredentials", m_appCred.toJSON());
    json.put("authData", m_authData.toJSON());
    JsonHelper.putString(json, "state", m_state.toString());
    JsonHelper.putString(json, "authType", m_authType.toString());
    JsonHelper.putString(json, "accountOid", m_namespaceUserId);
    JsonHelper.putString(json, "emailId", m_sessionUserId);

    if (m_userData != null) {
      json.put("userData", m_userData.toJSONForPersistence());
    }
    return json;
  }
}

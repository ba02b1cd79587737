/*
 * Holds one authenticated session: its id, app credentials, auth type, auth data with tokens and
 * account info, a state, the user who opened it and optional user data. A session is built either
 * from plain values or from a stored DB record whose JSON data is parsed, and toJSON writes the
 * same keys back. A token refresh goes through OAuthResource and swaps in a new auth data object
 * under the session lock. ensureFresh refreshes only when isExpired reports the token within three
 * minutes of expiry. close marks the session CLOSED and tells CSessionManager, unless it was
 * already closed.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import android.content.Context;

import com.branetec.android.generated.v2.bean.AccountInfo;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.checkout.api.v2.OAuthResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.checkout.SFUserData;
import com.branetec.mobile.library.checkout.checkout.BranetecContext;
import com.branetec.mobile.library.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.library.checkout.internal.core.data.GoogleSignInOAuthResponse;
import com.branetec.mobile.library.checkout.internal.core.data.OAuthResponse;
import com.branetec.mobile.library.checkout.internal.error.CExceptionManager;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil;

import io.reactivex.Completable;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, but the context is transient. A deserialized session therefore has a null context
 * until setContext is called, and equals, hashCode and getBranetecContext need it.
 */
public class CSFSession implements ISFSession, Serializable {

    public static final String BRANETEC_DEFAULT_CONTEXT = "/hp/sf/sf-us/branetec-us";
    private static final long serialVersionUID = -1378524299598097855L;

    /**
     * isActive and isClosed test for ACTIVE and CLOSED, and close moves a session to CLOSED.
     */
    public enum State {
        ACTIVE,
        BACKGROUND,
        CLOSED,
    }

    private final String m_id;
    private transient Context m_context;
    private final SFAppCredentials m_appCred;
    /**
     * Not final, because _refreshToken replaces the whole object on each refresh instead of
     * changing it.
     */
    private CSessionManager.AuthData m_authData;
    private State m_state;
    private final CSessionManager.AuthType m_authType;
    private SFUserData m_userData;
    private final String m_sessionUserId;
    /**
     * Set only through setAccountMessagingPreferences. toJSON does not write it and the DB-record
     * constructor does not restore it, so a reloaded session starts with null.
     */
    private MessagingPreferences m_accountPreferences;
    /**
     * Set only through setDataCenter. It takes part in equals and hashCode but is not persisted by
     * toJSON.
     */
    private String m_dataCenter;

    /**
     * These keys are shared by toJSON and the DB-record constructor, so renaming one makes
     * previously stored sessions unreadable.
     */
    private final String SESSION_ID = "sessionId", APP_CREDENTIALS = "appCredentials", LOCALE = "locale", AUTH_DATA = "authData",
            AUTH_TYPE = "authType", SESSION_STATE = "state", ACCOUNT_OID = "accountOid", SESSION_USER_ID = "emailId", USER_DATA = "userData";

    CSFSession(final String sessionId, final Context context, final SFAppCredentials appCred,
            final CSessionManager.AuthType authType, final CSessionManager.AuthData authData, State state, final String sessionUserId,
            final SFUserData userData) {
        m_id = sessionId;
        // The context must not be null. Only its application context is kept, so the session does
        // not hold on to a shorter-lived context such as an Activity.
        m_context = context.getApplicationContext();
        m_appCred = appCred;
        m_authData = authData;
        m_sessionUserId = sessionUserId;
        m_userData = userData;
        m_authType = authType;
        m_state = state;
    }

    /**
     * Create an CSFSession object from the DB Session
     *
     * @param context The app context
     * @param dbSession The CDBSession record
     */
    CSFSession(final Context context, final CDBSession dbSession) {
        Logger.d("Creating new session from db...");

        final JSONObject data;
        final SFAppCredentials appCredentials;
        final CSessionManager.AuthData authData;
        SFUserData userData = null;
        final String sessionUserId;
        final CSessionManager.AuthType authType;
        try {
            // A JSON failure while reading credentials or auth data becomes
            // IllegalArgumentException, so a corrupt record never yields a half-built session.
            data = new JSONObject(dbSession.getData());
            final JSONObject appCredentialsJObj = JSONUtils.optJSONObject(data, APP_CREDENTIALS);
            // The credentials are passed through CSessionManager.validateAndFixBranetecContext
            // before the session keeps them.
            appCredentials = CSessionManager.validateAndFixBranetecContext(context,
                    SFAppCredentials.newFromJSON(appCredentialsJObj, context));
            final JSONObject authDataJObj = JSONUtils.optJSONObject(data, AUTH_DATA);
            authData = CSessionManager.AuthData.newFromJSON(authDataJObj);
        } catch (final JSONException jsone) {
            throw new IllegalArgumentException("Error creating JSONObject from DB Session data");
        }

        try {
            userData = SFUserData.newFromPersistedJSON(JSONUtils.optJSONObject(data, USER_DATA));
        } catch (final Exception e) {
            // persisted user data is optional
        }

        try {
            // An auth type name that matches no constant makes valueOf throw
            // IllegalArgumentException. That exception passes straight through, because this block
            // catches only JSONException.
            authType = CSessionManager.AuthType.valueOf(JSONUtils.optString(data, AUTH_TYPE));
            sessionUserId = JSONUtils.optString(data, SESSION_USER_ID);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Error creating JSONObject from DB Session data");
        }

        m_context = context.getApplicationContext();
        m_id = dbSession.getSessionId();
        m_authData = authData;
        m_appCred = appCredentials;
        m_authType = authType;
        // The state comes from the DB record itself, not from the JSON data, even though toJSON
        // also writes a state key.
        m_state = dbSession.getState();
        m_sessionUserId = sessionUserId;
        m_userData = userData;
    }

    /**
     * Casts the refresh response to GoogleSignInOAuthResponse, so any other response type throws
     * ClassCastException. Only the Google access token is handed to GooglePhotosUtil; the
     * session's own auth data is left unchanged.
     */
    private synchronized void _refreshGoogleToken() {
        OAuthResponse response = OAuthResource.refreshGoogleToken(this);
        GoogleSignInOAuthResponse googleSignInOAuthResponse = (GoogleSignInOAuthResponse) response;
        GooglePhotosUtil.updateGoogleConnectAccessData(googleSignInOAuthResponse.getGoogleAccessToken());
    }

    /**
     * The replacement is assigned only after both fallbacks are applied. Synchronized getters
     * therefore see either the old auth data or the finished new one.
     */
    private synchronized void _refreshToken() {
        Logger.d("Session: _refreshToken()");
        final OAuthResponse response = OAuthResource.refreshToken(this);
        // Replaces the whole auth data object. The channel and application metadata set on the
        // previous one are carried over when the response brings none of its own.
        final CSessionManager.AuthData authData = new CSessionManager.AuthData(response);
        if (authData.getChannel() == null) {
            authData.setChannel(m_authData.getChannel());
        }
        // This fallback tests the raw response, while the channel fallback above tests the newly
        // built auth data.
        if (response.getAppMetaData() == null) {
            authData.setApplicationMetadata(m_authData.getAppMetaData());
        }
        m_authData = authData;
    }

    @Override
    public void close() {
        Logger.d("Closing session " + this.m_id);
        // Returning early keeps a repeated close from calling CSessionManager.onSessionClosed
        // again.
        if (isClosed()) {
            return;
        }
        // The state is set before the manager is notified, so the manager already sees this
        // session as CLOSED.
        setState(State.CLOSED);
        CSessionManager.onSessionClosed(this);
    }

    /**
     * Refreshes only when isExpired is true. Failures from _refreshToken propagate unwrapped,
     * unlike refreshToken, which turns them into SFException. Returning this allows
     * session.ensureFresh().getAccessToken().
     */
    public synchronized CSFSession ensureFresh() {
        if (isExpired()) {
            _refreshToken();
        }
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final CSFSession cSFSession = (CSFSession) o;

        if (!m_id.equals(cSFSession.m_id)) {
            return false;
        }
        if (!m_context.equals(cSFSession.m_context)) {
            return false;
        }
        if (!m_appCred.equals(cSFSession.m_appCred)) {
            return false;
        }
        if (!m_authData.equals(cSFSession.m_authData)) {
            return false;
        }
        if (m_state != cSFSession.m_state) {
            return false;
        }
        if (m_authType != cSFSession.m_authType) {
            return false;
        }
        if (m_userData != null ? !m_userData.equals(cSFSession.m_userData) : cSFSession.m_userData != null) {
            return false;
        }
        if (m_sessionUserId != null ? !m_sessionUserId.equals(cSFSession.m_sessionUserId) : cSFSession.m_sessionUserId != null) {
            return false;
        }
        if (m_dataCenter != null ? !m_dataCenter.equals(cSFSession.m_dataCenter) : cSFSession.m_dataCenter != null) {
            return false;
        }

        return true;
    }

    public synchronized void forceRefreshGoogleToken() {
        _refreshGoogleToken();
    }

    public Completable forceRefreshGoogleTokenObservable() {
        // The refresh runs only when the Completable is subscribed, on whatever thread the
        // subscriber uses. Completable.create passes an exception thrown by the refresh to the
        // subscriber as an error.
        return Completable.create(e -> {
            forceRefreshGoogleToken();
            e.onComplete();
        });
    }

    public synchronized void forceRefreshToken() {
        _refreshToken();
    }

    public Completable forceRefreshTokenObservable() {
        // Same deferred pattern for the main token: nothing is refreshed until the Completable is
        // subscribed.
        return Completable.create(e -> {
            Logger.d("Session: forceRefreshTokenObservable()");
            forceRefreshToken();
            e.onComplete();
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

    /**
     * Gets account id without synchronizing on the session.
     *
     * @return account id for this session
     */
    @Override
    public String getAccountIdAsync() {
        // Because it takes no lock, it can return the user id from the old auth data while a
        // refresh is still running.
        return m_authData.getUserId();
    }

    @Override
    public AccountInfo getAccountInfo() {
        // Not synchronized, unlike getAccessToken, so it reads whichever auth data object is
        // current at that moment.
        return m_authData.getAccountInfo();
    }

    /**
     * Returns the account messaging preferences if they are cached with the session. If the
     * messaging preferences were not cached with the session upon session establish
     * then null will be returned;
     * <p>
     * note: account preferences should be set when the session is established
     * </p>
     *
     * @return messaging preferences
     */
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

    /**
     * Returns a copy made by a round trip through JSON, so changes to the result do not reach the
     * session. A JSONException is only logged and yields null, so callers must handle null.
     */
    public CSessionManager.AuthData getAuthData() {
        CSessionManager.AuthData a = null;
        try {
            a = CSessionManager.AuthData.newFromJSON(m_authData.toJSON());
        } catch (final JSONException jsone) {
            Logger.d("Error recreating authData");
        }
        return a;
    }

    /**
     * Identifies whether client-cred, user-cred, or guest session
     *
     * @return auth type of the session
     */
    public CSessionManager.AuthType getAuthType() {
        return m_authType;
    }

    public synchronized String getChannel() {
        return m_authData.getChannel();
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
        // isProduction and isStg compare this value to fixed, case-sensitive strings, and a null
        // env gives false for both.
        return m_appCred.getEnv();
    }

    @Override
    public String getId() {
        return m_id;
    }

    public String getRefreshToken() { return m_authData.getRefreshToken(); }

    @Override
    public SFUserData getUserData() {
        return m_userData;
    }

    /**
     * Identifies the account that opened this session (applies to user-, but not client-authed sessions).
     * <p>
     * (will return null for any session that doesn't know what account opened it)
     *
     * @return account id
     */
    public String getSessionUserId() {
        return m_sessionUserId;
    }

    @Override
    public BranetecContext getBranetecContext() {
        // Builds a new BranetecContext on every call from the value in common settings
        // preferences, not from the session's credentials.
        return new BranetecContext(CommonSettingsPreferences.getBranetecContext(m_context));
    }

    public State getState() {
        return m_state;
    }

    public synchronized String getUploadEndpoint() {
        return m_authData.getUploadEndpoint();
    }

    @Override
    public synchronized String getUserId() {
        return m_authData.getUserId();
    }

    /**
     * Gets user id without synchronizing on the session.
     *
     * @return user id for this session
     */
    public String getUserIdAsync() {
        return m_authData.getUserId();
    }

    @Override
    public int hashCode() {
        // Mixes the same nine fields that equals compares, using the multiplier 31, then the nine
        // key-name strings. Those strings are the same in every instance, so they change the
        // number but not which sessions collide. State, auth data and user data take part, so the
        // hash changes after setState, setUserData or a refresh, and a session stored as a hash
        // key can no longer be found.
        int result = m_id.hashCode();
        result = 31 * result + m_context.hashCode();
        result = 31 * result + m_appCred.hashCode();
        result = 31 * result + m_authData.hashCode();
        result = 31 * result + m_state.hashCode();
        result = 31 * result + m_authType.hashCode();
        result = 31 * result + (m_userData != null ? m_userData.hashCode() : 0);
        result = 31 * result + (m_sessionUserId != null ? m_sessionUserId.hashCode() : 0);
        result = 31 * result + (m_dataCenter != null ? m_dataCenter.hashCode() : 0);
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
        return CSessionManager.AuthType.CLIENT.equals(m_authType);
    }

    @Override
    public synchronized boolean isClosed() {
        return m_state.equals(State.CLOSED);
    }

    @Override
    public boolean isExpired() {
        // treat the token as expired three minutes ahead of time
        return System.currentTimeMillis() + 180000L >= m_authData.getExpiredAt();
    }

    @Override
    public boolean isGuest() {
        return CSessionManager.AuthType.GUEST.equals(m_authType);
    }

    public boolean isNewUser() {
        // Returns false on any failure. An Exception is logged, and any other Throwable, including
        // one thrown while logging, is dropped by the outer catch, so this method never throws.
        try {
            try {
                return isNewUser(m_authData);
            } catch (final Exception e) {
                Logger.e(e);
                return false;
            }
        } catch (final Throwable t) {
            // we don't care
        }
        return false;
    }

    public boolean isProduction() {
        return "prod".equals(getEnv());
    }

    public boolean isStg() {
        return "stg".equals(getEnv());
    }
    /** Identifies whether the current account is a test account or not **/
    @Override
    public boolean isTestAccount() {
        boolean isTestAccount = false;
        // Each link in the chain is null-checked, so a missing account info or an unset test flag
        // means false. The flag is unboxed only once it is known to be non-null.
        if(m_authData != null && m_authData.getAccountInfo() != null && m_authData.getAccountInfo().getTestAccount() != null) {
            isTestAccount = m_authData.getAccountInfo().getTestAccount();
        }
        return isTestAccount;
    }

    @Override
    public boolean isUser() {
        // Only the PASSWORD auth type counts as a user session; CLIENT and GUEST are tested by
        // isClient and isGuest.
        return CSessionManager.AuthType.PASSWORD.equals(m_authType);
    }

    /**
     * gurantee to refresh the token, if the credential is not valid, an exception should throw
     *
     * @throws SFException problem occured, should go to it to have details
     */
    @Override
    public synchronized void refreshToken() throws SFException {
        // Unlike ensureFresh, this always refreshes. Any Throwable, Errors included, is logged and
        // rethrown as SFException through CExceptionManager.
        try {
            _refreshToken();
        } catch (final Throwable t) {
            Logger.e("Error refreshing token", t);
            throw CExceptionManager.asSFException(t, "Error refreshing token");
        }
    }

    /**
     * Sets the account messaging preferences for the session
     *
     * @param accountPreferences messaging preferences for account on the session
     */
    public void setAccountMessagingPreferences(final MessagingPreferences accountPreferences) {
        m_accountPreferences = accountPreferences;
    }

    public void setApplicationMetadata(ApplicationMetadata aplicationMetadata) {
        // Changes the current auth data in place. The next refresh keeps the value only when the
        // response carries no metadata, because only then does _refreshToken copy it forward.
        m_authData.setApplicationMetadata(aplicationMetadata);
    }

    public void setChannel(String channel) {
        // Also changes the auth data in place. _refreshToken carries the channel forward only when
        // the new auth data has none.
        m_authData.setChannel(channel);
    }

    public synchronized CSFSession setContext(final Context context) {
        // Stores the context as given, unlike the constructors, which keep its application
        // context.
        m_context = context;
        return this;
    }

    public void setDataCenter(String dataCenter) {
        m_dataCenter = dataCenter;
    }

    public synchronized CSFSession setState(final State state) {
        Logger.d("Setting " + getId() + " to " + state);
        m_state = state;
        return this;
    }

    public synchronized CSFSession setUserData(final SFUserData userData) {
        m_userData = userData;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        // Writes the keys that the DB-record constructor reads back. Messaging preferences and
        // data center are left out, and user data is written only when present, matching the
        // constructor's tolerance of its absence.
        final JSONObject json = new JSONObject();
        JSONUtils.putString(json, SESSION_ID, m_id);
        json.put(APP_CREDENTIALS, m_appCred.toJSON());
        json.put(AUTH_DATA, m_authData.toJSON());

        JSONUtils.putString(json, SESSION_STATE, m_state.toString());
        JSONUtils.putString(json, AUTH_TYPE, m_authType.toString());
        JSONUtils.putString(json, SESSION_USER_ID, m_sessionUserId);

        if (null != m_userData) {
            json.put(USER_DATA, m_userData.toJSONForPersistence());
        }
        return json;
    }

    private boolean isNewUser(final CSessionManager.AuthData authData) throws Exception {
        // Parses the create date with this pattern in the default locale, so a string that does
        // not fit throws ParseException to the caller. For example, an account created 30 minutes
        // ago gives a gap of 1,800,000 ms, below 3,600,000, so the result is true; a date in the
        // future gives a negative gap and is also true.
        if (authData != null && authData.getAccountInfo() != null && authData.getAccountInfo().getCreateDate() != null) {
            final String createDate = authData.getAccountInfo().getCreateDate();
            final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ");
            final Timestamp accCreationTimeStamp = new Timestamp(formatter.parse(createDate).getTime());
            final Timestamp currentTimeStamp = new Timestamp(new Date().getTime());
            // an account created within the last hour counts as new
            return (currentTimeStamp.getTime() - accCreationTimeStamp.getTime()) < 3600000L;
        }
        return false;
    }
}

/*
 * Keeps track of the one active checkout session, creating guest, password, Google and background
 * client sessions from OAuth responses and storing them in an in-memory cache and an SQLite
 * "session" table. The login, registration and reset flows authenticate first and then build a
 * CSFSession through createNewSessionAndFillNeccessaryData. Most of them then pass it to
 * onSessionOpened, which closes the previously active session, makes the new one active, caches it
 * and writes it to the database together with the last-open and last-login pointers. On a cold
 * start, getActiveSession(Context) rebuilds the session from the row that the last-open pointer
 * names. Shared state is the static active session, the five-entry cache and s_dbLock, which
 * guards both the in-memory fields and the database work.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.LruCache;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.branetec.android.generated.v2.bean.AccountInfo;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.AccountResource;
import com.branetec.mobile.checkout.api.v2.NotificationsResource;
import com.branetec.mobile.checkout.api.v2.OAuthResource;
import com.branetec.mobile.checkout.api.v2.ResetPasswordResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.checkout.CSDKVersionInfo;
import com.branetec.mobile.checkout.checkout.ErrorCodes;
import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.checkout.SFSdk;
import com.branetec.mobile.checkout.checkout.SFUserData;
import com.branetec.mobile.checkout.datamodel.account.Account;
import com.branetec.mobile.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.checkout.internal.core.data.GoogleSignInOAuthResponse;
import com.branetec.mobile.checkout.internal.core.data.OAuthResponse;
import com.branetec.mobile.checkout.internal.database.CDatabase;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CResetPasswordEvent;
import com.branetec.mobile.checkout.internal.event.CUserLoggedInEvent;
import com.branetec.mobile.checkout.internal.event.CUserRegisteredEvent;
import com.branetec.mobile.checkout.internal.event.SessionClosedEvent;
import com.branetec.mobile.checkout.internal.exception.CInvalidLoginCredentialException;
import com.branetec.mobile.checkout.internal.exception.CServerOAuthErrorException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.internal.service.ATask;
import com.branetec.mobile.checkout.internal.service.CTaskQueue;
import com.branetec.mobile.checkout.internal.service.ITask;
import com.branetec.mobile.checkout.ui.CLoginActivity;
import com.branetec.mobile.checkout.ui.CRegistrationActivity;
import com.branetec.mobile.checkout.util.CDeviceContext;
import com.branetec.mobile.checkout.util.CImageUtils;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUserUtil;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.commons.event.UpdateApplicationDataEvent;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil;

import f.a.d1.b_2;
import f.a.k0;
import f.a.u0.c_2;

import java.io.IOException;
import java.io.Serializable;
import java.security.GeneralSecurityException;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members except getActiveSessionObservable and getCurrentSessionOrCreateGuestSession are
 * static. The private constructor and the single instance exist only so that those two instance
 * methods can be called.
 */
public class CSessionManager {
   /**
    * Column order ROWID, session_id, state, data is what newFromCursor reads by index 0 to 3. The
    * query in findDBSessionBySessionId repeats this text literally.
    */
   private static final String SELECT_BY_SESSION_ID = "select ROWID, session_id, state, data  from session where session_id=?";
   private static final String BY_SESSION_ID = "session_id=?";
   private static final String SELECT_FIELDS = "select ROWID, session_id, state, data ";
   /**
    * Table and column names shared with CDatabase calls. The last-open and last-login keys name
    * rows in the app-state store, not columns of this table.
    */
   public static final String TABLE_SESSION = "session";
   public static final String LAST_LOGIN_SESSION_ID = "last_login_session_id";
   public static final String LAST_OPEN_SESSION_ID = "last_open_session_id";
   public static final String SESSION_ID = "session_id";
   public static final String STATE = "state";
   public static final String DATA = "data";
   private static final String SESSION_PACKAGENAME = "packageName";
   private static final String SESSION_APPKEY = "appKey";
   private static final String SESSION_LOCALE = "locale";
   private static final String SESSION_ENVENDPOINT = "envEndpoint";
   private static final String SESSION_AUTHTYPE = "authType";
   private static final String USER_ID = "userId";
   /**
    * The single session the app currently uses. It is replaced only in updateCacheOnSessionOpened
    * and cleared only in updateCacheOnSessionClosed, both under s_dbLock.
    */
   private static CSFSession s_activeSession;
   /**
    * Captured from getActiveSession just before a login or link flow runs, so the resulting event
    * can carry the session that was active before the user signed in.
    */
   private static CSFSession s_mostRecentGuestSession;
   /**
    * Holds at most five sessions. Beyond that, the least recently used one is evicted, and
    * getSessionById and getSessionFromIntent then return null for it because they never consult
    * the database.
    */
   private static final LruCache<String, CSFSession> s_sessionCache = new LruCache<>(5);
   private static final String SESSION_DEMIN = ":";
   private static final String SESSION_PREFIX = "[Session:";
   private static final String SESSION_SUFIX = "]";
   /**
    * Monitor shared by the active-session field, cache writes and every database read or write in
    * this class. It is separate from the class monitor that the static synchronized methods take.
    */
   private static Object s_dbLock = new Object();
   private static CSessionManager instance = new CSessionManager();
   private static final String EQUAL = "=";
   private static CLogger sLogger = CLogger.getInstance(CSessionManager.class.getName());

   private CSessionManager() {
   }

   /**
    * Guest sessions are keyed by the device-based userId passed in by openGuestSessionv2. The
    * guest password sent to the server is the SHA sum of that same userId, so the same device
    * always presents the same credentials. A client session is opened first; the server guest
    * login only happens when neither the cache nor the database already holds a session for the
    * derived key.
    */
   private static synchronized CSFSession _loginAsGuest(Context context, CDatabase db, SFAppCredentials appCred, SFUserData userData, String userId) {
      String sessionId = makeKey(context, appCred, CSessionManager.AuthType.GUEST, userId);
      CSFSession clientSession = openBackgroundClientSession(context, appCred);
      // Returns a cached or database-restored session, or null. A restored one is reused below
      // instead of authenticating again.
      CSFSession session = getCachedSession(context, db, sessionId);
      if(session == null) {
         CSessionManager.AuthData authData;
         try {
            OAuthResponse response = OAuthResource.getInstance().authenticateGuest(clientSession, userId, CUserUtil.generateSHAsum(userId));
            authData = new CSessionManager.AuthData(response);
         } catch (CInvalidLoginCredentialException e) {
            throw e;
         }

         session = createNewSessionAndFillNeccessaryData(sessionId, context, appCred, CSessionManager.AuthType.GUEST, authData, CSFSession.State.ACTIVE, userId, userData);
      } else {
         // A reused session is reactivated here, but it is only made the active session and
         // persisted when the caller passes it to onSessionOpened.
         session.setState(CSFSession.State.ACTIVE);
         // When no user data is supplied, the reused session gets a minimal SFUserData holding
         // only the guest userId as its email address.
         session.setUserData(userData == null?(new SFUserData()).setEmailAddress(userId):userData);
      }

      return session;
   }

   /**
    * Builds a PASSWORD session keyed by the user id, which fetches the account, and immediately
    * makes it active and persisted. Because the key depends only on app settings and the user id,
    * logging the same user in again produces the same session id, so insertOrUpdate overwrites the
    * earlier row rather than adding one.
    */
   static synchronized CSFSession _openUserSession(Context context, CDatabase db, SFAppCredentials appCred, CSessionManager.AuthData authData, String userId) {
      String sessionId = makeKey(context, appCred, CSessionManager.AuthType.PASSWORD, userId);
      sLogger.debug("Opening User Session with id=" + sessionId + ".");
      CSFSession session = createNewSessionAndFillNeccessaryData(sessionId, context, appCred, CSessionManager.AuthType.PASSWORD, authData, CSFSession.State.ACTIVE, userId, null);
      sLogger.debug("onSessionOpened saving to db: " + session.getUserId());
      onSessionOpened(db.getDatabase(), session, context);
      return session;
   }

   /**
    * Cold-start path: reads the last_open_session_id pointer, loads and decrypts that row, marks
    * the session ACTIVE and runs onSessionOpened so it becomes the in-memory active session again.
    * Returns null when there is no pointer or the row cannot be found or read. The database is
    * closed in the finally block on every path.
    */
   private static CSFSession _restoreLastOpenSession(Context context) {
      sLogger.debug("_restoreLastOpenSession called");
      CDatabase db = null;

      CSFSession result;
      try {
         db = CDatabase.open(context);
         SQLiteDatabase sqlDb = db.getDatabase();
         // An empty or missing pointer means no session was left open, for instance after
         // updateDBOnSessionClosed removed it.
         String sessionId = getLastOpenSessionId(sqlDb);
         if(!BranetecUtils.isEmpty(sessionId)) {
            CDBSession dbSession = findDBSessionBySessionId(sqlDb, sessionId, context);
            if(dbSession != null) {
               CSFSession session = new CSFSession(context, dbSession);
               session.setState(CSFSession.State.ACTIVE);
               onSessionOpened(sqlDb, session, context);
               sLogger.debug("session restored from db: " + session.getUserId());
               return session;
            }

            return null;
         }

         result = null;
      } finally {
         CDatabase.closeDB(db);
      }

      return result;
   }

   /**
    * The emitter lambda records the currently active session as the previous one, logs the user in
    * (which makes the new user session active) and emits a CUserLoggedInEvent pairing both
    * sessions. The following lambda hands that event to updatePushNotificationPreferences.
    */
   public static k0<CUserLoggedInEvent> accountLoginObservable(Context context, SFAppCredentials appCred, String username, char[] password) {
      return k0.A((emitter) -> {
         CDatabase db = CDatabase.open(context);
         s_mostRecentGuestSession = getActiveSession();
         sLogger.debug("before log in user, session: " + s_mostRecentGuestSession);
         CSFSession userSession = loginUser(context, db, appCred, username, password);
         CUserLoggedInEvent userLoggedInEvent = new CUserLoggedInEvent(userSession, s_mostRecentGuestSession);
         emitter.onSuccess(userLoggedInEvent);
      }).U((accountEvent) -> updatePushNotificationPreferences(accountEvent));
   }

   /**
    * Size is logged before and after to show evictions. A put that pushes the cache past five
    * entries leaves the size unchanged.
    */
   private static void addToCache(String sessionId, CSFSession session) {
      sLogger.debug("Before adding entry, cache size is " + s_sessionCache.size());
      synchronized(s_dbLock) {
         s_sessionCache.put(sessionId, session);
      }

      sLogger.debug("After adding entry, cache size is " + s_sessionCache.size());
   }

   /**
    * Queued on the NETWORK task queue, so the work runs after this method returns and its failures
    * surface in the task, not to the caller.
    */
   public static void asyncResetPassword(Context context, SFAppCredentials appCred, final String userId, final char[] tempPwd, final char[] newPwd) {
      ATask task = new ATask() {
         @Override
         public void runTask(Context context, CDatabase db) throws Throwable {
            try {
               // Captured before the reset so the published event can report the session that was
               // active beforehand.
               CSFSession authHeaderSession = CSessionManager.getActiveSession();
               CSFSession clientSession = CSessionManager.openBackgroundClientSession(context, appCred);
               ResetPasswordResource rsResource = ResetPasswordResource.getInstance();
               // The reset call is authorised by a fresh client session, not the user's. On
               // success the new password is used right away to log in, and that session becomes
               // active via _openUserSession.
               rsResource.put(clientSession, tempPwd, newPwd, userId);
               CSessionManager.AuthData authData = CSessionManager.authenticateUser(context, appCred, userId, newPwd);
               CSFSession userSession = CSessionManager._openUserSession(context, db, appCred, authData, userId);
               CEventManager.publish(context, new CResetPasswordEvent(userSession, authHeaderSession));
            } catch (CServerRestErrorException e) {
               CServerOAuthErrorException oe = new CServerOAuthErrorException("Password Reset Issue", e.getRequestUrl(), e.getRawResponse());
               throw oe;
            }
         }
      };
      CTaskQueue.enqueueTask(context, task, CTaskQueue.Type.NETWORK);
   }

   /**
    * Trades the server auth code from Google sign-in for an OAuth response at the gateway endpoint
    * chosen for the credentials' environment and the stored context.
    */
   private static OAuthResponse authenticateGoogleUser(Context context, ISFSession clientSession, SFAppCredentials appCred, String authCode) throws Exception {
      CEndpoints endpoints = CEndpointsManager.getEndpointsByEnv(context, appCred.getEnv(), CommonSettingsPreferences.getBranetecContext(context));
      OAuthResponse response = OAuthResource.exchangeGoogleAuthCodeForOAuthResponse(context, clientSession, endpoints.getGatewayEndpoint(), authCode);
      return response;
   }

   /**
    * Password login against the accounts endpoint, using the API key, secret and context held in
    * CommonSettingsPreferences rather than values from appCred. Only the environment comes from
    * appCred.
    */
   private static CSessionManager.AuthData authenticateUser(Context context, SFAppCredentials appCred, String userId, char[] password) {
      CEndpoints endpoints = CEndpointsManager.getEndpointsByEnv(context, appCred.getEnv(), CommonSettingsPreferences.getBranetecContext(context));
      OAuthResponse response = OAuthResource.authenticateUser(context, CommonSettingsPreferences.getApiKey(context), CommonSettingsPreferences.getApiSecret(context), CommonSettingsPreferences.getBranetecContext(context), endpoints.getAccountsEndpoint(), userId, password);
      CSessionManager.AuthData data = new CSessionManager.AuthData(response);
      return data;
   }

   /**
    * The partnerIntent flag is set to true and the optional continuation bundle is attached only
    * when non-null.
    */
   public static Intent createLoginIntent(Context context, Bundle continuation) {
      Intent result = new Intent(context, CLoginActivity.class);
      result.putExtra("partnerIntent", true);
      if(continuation != null) {
         result.putExtra("continuation", continuation);
      }

      return result;
   }

   /**
    * Shared constructor for every session type. The given user data is cloned, or an email-only
    * default is built from sessionUserId, which is null for CLIENT sessions. For PASSWORD and
    * GUEST, the account is then fetched with the new session's own credentials and converted,
    * replacing that data. This makes a network call, so a session is never returned before the
    * account lookup finishes.
    */
   static CSFSession createNewSessionAndFillNeccessaryData(String sessionId, Context context, SFAppCredentials appCred, CSessionManager.AuthType authType, CSessionManager.AuthData authData, CSFSession.State state, String sessionUserId, SFUserData userData) {
      userData = userData != null?userData.clone():(new SFUserData()).setEmailAddress(sessionUserId);
      CSFSession userSession = new CSFSession(sessionId, context, appCred, authType, authData, state, sessionUserId, userData);
      if(CSessionManager.AuthType.PASSWORD.equals(authType) || CSessionManager.AuthType.GUEST.equals(authType)) {
         AccountResource accountResource = AccountResource.getInstance();
         Account account = accountResource.get(userSession);
         SFUserData sfUserData = CAccountManager.convertAccountToSFUserData(account, userSession);
         userSession.setUserData(sfUserData);
      }

      return userSession;
   }

   /**
    * The credentials are put into the intent as the "appcred" extra, and the partner flag is taken
    * from the caller.
    */
   public static Intent createRegistrationIntent(Context context, SFAppCredentials appCred, boolean isPartnerIntent) {
      Intent result = new Intent(context, CRegistrationActivity.class);
      result.putExtra("partnerIntent", isPartnerIntent);
      result.putExtra("appcred", appCred);
      return result;
   }

   /**
    * Any failure, including a bad state name, a decryption error or a database error, is reported
    * as LoadSessionFailure and returned as null. To callers, an unreadable row therefore looks the
    * same as a missing one.
    */
   private static CDBSession findDBSessionBySessionId(SQLiteDatabase db, String sessionId, Context context) {
      sLogger.debug("Query session " + sessionId);
      synchronized(s_dbLock) {
         Cursor c = null;

         try {
            // String.valueOf turns a null id into the text "null", so the query still runs and
            // simply finds no row.
            c = CDatabase.rawQuery(db, "select ROWID, session_id, state, data  from session where session_id=?", new String[]{String.valueOf(sessionId)});
            if(c.moveToFirst()) {
               sLogger.debug("Found sessionId " + sessionId + " in DB.");
               CDBSession sessionObject = newFromCursor(c, context);
               return sessionObject;
            }

            sLogger.debug(sessionId + " is not found in the DB.");
            return null;
         } catch (Throwable e) {
            SplunkReporter.getInstance().reportAppErrorEvent("LoadSessionFailure", CSessionManager.class.getSimpleName(), e.getMessage(), e);
            return null;
         } finally {
            CDatabase.closeCursor(c);
         }
      }
   }

   /**
    * Converts the Google OAuth response, builds a throwaway ACTIVE session under the temporary
    * session's id and forces a token refresh on it. It then opens the real PASSWORD session keyed
    * by the Google account email with the refreshed auth data. That last step makes it active and
    * persisted.
    */
   static CSFSession finishGoogleLogin(OAuthResponse oAuthResponse, CSFSession tempSession, Context context, SFAppCredentials appCred, GoogleSignInAccount acct) throws Exception {
      CSessionManager.AuthData authResponse = new CSessionManager.AuthData(oAuthResponse);
      // Only when the account granted Google Photos access is the stored photo OAuth data cleared
      // and replaced with the new Google access token.
      if(GooglePhotosUtil.googlePhotosGranted(acct)) {
         HpBranetecApp.getAppParameters().clearAppGooglePhotoOAuthData();
         GooglePhotosUtil.updateGoogleConnectAccessData(authResponse.m_googleAccessToken);
      }

      CSFSession openSession = new CSFSession(tempSession.getId(), context, appCred, CSessionManager.AuthType.PASSWORD, authResponse, CSFSession.State.ACTIVE, acct.getEmail(), SFSdk.getUserData(context));
      openSession.forceRefreshToken();
      CDatabase db = CDatabase.open(context);
      CSFSession registeredSession = _openUserSession(context, db, appCred, openSession.getAuthData(), acct.getEmail());
      return registeredSession;
   }

   /**
    * Memory only. Unlike getActiveSession(Context), this never falls back to the database, so it
    * returns null after a process restart until something restores or opens a session.
    */
   public static CSFSession getActiveSession() {
      synchronized(s_dbLock) {
         return s_activeSession;
      }
   }

   /**
    * Looks in the in-memory cache first, then in the database. A session rebuilt from the database
    * is returned without being cached or activated, and keeps whatever state its stored data gives
    * it. Returns null when neither source has the id.
    */
   public static synchronized CSFSession getCachedSession(Context context, CDatabase db, String id) {
      sLogger.debug("Search cached session for " + id);
      CSFSession session = getFromCache(id);
      if(session != null) {
         return session;
      } else {
         sLogger.debug("No in-memory cached session found for id " + id + ". Looking into DB...");

         SQLiteDatabase sqlDb = db.getDatabase();
         CDBSession dbSession = findDBSessionBySessionId(sqlDb, id, context);

         if(dbSession == null) {
            sLogger.debug("No finding it in DB either.");
            return session;
         } else {
            sLogger.debug("Found session in DB");
            CSFSession restoredSession = new CSFSession(context, dbSession);
            return restoredSession;
         }
      }
   }

   /**
    * Synchronizes on the cache object itself. Writes through addToCache lock s_dbLock instead.
    */
   private static final CSFSession getFromCache(String id) {
      CSFSession retSession = null;
      synchronized(s_sessionCache) {
         retSession = s_sessionCache.get(id);
         return retSession;
      }
   }

   public static CSessionManager getInstance() {
      return instance;
   }

   /**
    * Returns the session id stored under last_open_session_id in the app-state store, or whatever
    * CAppStateManager yields when the key is absent.
    */
   static String getLastOpenSessionId(SQLiteDatabase db) {
      synchronized(s_dbLock) {
         return CAppStateManager.get(db, "last_open_session_id");
      }
   }

   public static CSFSession getSessionById(String sessionId) {
      CSFSession restoredSession = getFromCache(sessionId);
      return restoredSession;
   }

   /**
    * The sessionId parameter is the name of the intent extra, not the id itself; the extra's
    * string value is the cache key. Returns null for a null intent, a missing extra or an evicted
    * session. Otherwise it rebinds the session to the application context.
    */
   public static CSFSession getSessionFromIntent(Context context, Intent intent, String sessionId) {
      CSFSession session = null;
      if(intent == null) {
         return null;
      } else if(!intent.hasExtra(sessionId)) {
         return session;
      } else {
         String restoredSession = intent.getStringExtra(sessionId);
         session = getSessionById(restoredSession);
         // The session may no longer be in the in-memory cache
         if(session == null) {
            return null;
         }
         sLogger.debug("Got " + sessionId + " from intent " + session.getId());
         return session.setContext(context.getApplicationContext());
      }
   }

   /**
    * The whole session is serialized to JSON and encrypted, with the session id as an input to the
    * encryption, while the state is stored unencrypted in its own column. A JSON failure becomes
    * IllegalArgumentException, and encryption failures propagate to the caller.
    */
   static synchronized void insertOrUpdateSession(SQLiteDatabase db, CSFSession session, Context context) throws GeneralSecurityException, IOException {
      String sessionId = session.getId();
      String data = "";

      try {
         data = session.toJSON().toString();
      } catch (JSONException e) {
         throw new IllegalArgumentException("Error converting session to JSON.");
      }

      ContentValues cv = new ContentValues();
      cv.put("session_id", sessionId);
      cv.put("state", session.getState().toString());
      String encryptedData = EncryptionUtil.Companion.encrypt(data, context, sessionId);
      cv.put("data", encryptedData);
      synchronized(s_dbLock) {
         // The write and the follow-up read run under s_dbLock so that no other session write
         // interleaves between them.
         CDatabase.insertOrUpdate(db, "session", cv, "session_id=?", new String[]{session.getId()});
         findDBSessionBySessionId(db, session.getId(), context);
      }
   }

   /**
    * Any text that org.json can parse as an object counts as valid. newFromCursor uses this to
    * tell plain rows from encrypted ones.
    */
   private static boolean isValidJSON(String attrFromDB_string) {
      try {
         new JSONObject(attrFromDB_string);
         return true;
      } catch (JSONException e) {
         return false;
      }
   }

   /**
    * The emitter lambda records the active session and extends it with the Google account, using
    * the token, email and password. It emits a login event with the previous session, or routes
    * any exception to emitter.onError after printing it. The next lambda updates push preferences.
    */
   public static k0<CUserLoggedInEvent> linkGoogleAccount(final Context context, final SFAppCredentials appCred, final char[] password, final GoogleSignInAccount acct, final String googleAccessToken) {
      return k0.A((emitter) -> {
         try {
            s_mostRecentGuestSession = getActiveSession();
            CSFSession userSession = linkGoogleUser(s_mostRecentGuestSession, context, googleAccessToken, acct.getEmail(), password, acct, appCred);
            CUserLoggedInEvent userLoggedInEvent = new CUserLoggedInEvent(userSession, s_mostRecentGuestSession);
            emitter.onSuccess(userLoggedInEvent);
         } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
         }

      }).U((accountEvent) -> updatePushNotificationPreferences(accountEvent));
   }

   /**
    * Links the Google account to sessionToExtend on the server, then finishes the login so that
    * the linked account gets its own active PASSWORD session.
    */
   static synchronized CSFSession linkGoogleUser(CSFSession sessionToExtend, Context context, String googleAccessToken, String displayName, char[] password, GoogleSignInAccount acct, SFAppCredentials appCred) throws Exception {
      OAuthResponse response = OAuthResource.linkGoogleAccount(sessionToExtend, context, appCred, googleAccessToken, displayName, password);
      return finishGoogleLogin(response, sessionToExtend, context, appCred, acct);
   }

   /**
    * Same shape as linkGoogleAccount, but it signs in with the Google server auth code. The
    * previously active session is passed in as the client session and later cast to CSFSession.
    */
   public static k0<CUserLoggedInEvent> loginGoogleAccountSingle(final Context context, final SFAppCredentials appCred, final GoogleSignInAccount acct) {
      return k0.A((emitter) -> {
         try {
            s_mostRecentGuestSession = getActiveSession();
            CSFSession userSession = loginGoogleUser(context, s_mostRecentGuestSession, appCred, acct);
            CUserLoggedInEvent userLoggedInEvent = new CUserLoggedInEvent(userSession, s_mostRecentGuestSession);
            emitter.onSuccess(userLoggedInEvent);
         } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
         }

      }).U((accountEvent) -> updatePushNotificationPreferences(accountEvent));
   }

   /**
    * The clientSession must be a CSFSession, because finishGoogleLogin reuses its id for the
    * temporary session.
    */
   static synchronized CSFSession loginGoogleUser(Context context, ISFSession clientSession, SFAppCredentials appCred, GoogleSignInAccount acct) throws Exception {
      OAuthResponse response = authenticateGoogleUser(context, clientSession, appCred, acct.getServerAuthCode());
      return finishGoogleLogin(response, (CSFSession)clientSession, context, appCred, acct);
   }

   /**
    * Authentication and session opening both happen under the class lock, so two concurrent logins
    * cannot interleave their activation steps.
    */
   static synchronized CSFSession loginUser(Context context, CDatabase db, SFAppCredentials appCred, String userId, char[] password) {
      CSessionManager.AuthData authData = authenticateUser(context, appCred, userId, password);
      return _openUserSession(context, db, appCred, authData, userId);
   }

   /**
    * Builds a readable description such as
    * "[Session:packageName=p:appKey=k:locale=l:envEndpoint=e:authType=GUEST:userId:u]" and returns
    * its hash from CImageUtils.generateMD5Sum. For CLIENT sessions uid is null, so the userId part
    * is omitted. Changing the app key, locale or environment therefore yields a different id, and
    * a stored session for the old settings is no longer found.
    */
   private static String makeKey(Context context, SFAppCredentials appCred, CSessionManager.AuthType auth, String uid) {
      StringBuilder result = new StringBuilder();
      result.append("[Session:");
      result.append("packageName=").append(context.getPackageName() + ":");
      result.append("appKey=").append(CommonSettingsPreferences.getApiKey(context) + ":");
      result.append("locale=").append(CommonSettingsPreferences.getAppLocale(context).toString() + ":");
      result.append("envEndpoint=").append(appCred.getEnv() + ":");
      result.append("authType=").append(auth.toString() + ":");
      if(uid != null) {
         result.append("userId").append(":").append(uid);
      }

      result.append("]");
      String fResult = CImageUtils.generateMD5Sum(result.toString());
      sLogger.debug("Generated SessionId: \'" + fResult + "\'");
      return fResult;
   }

   /**
    * Reads columns by position in SELECT order. An unknown state name makes valueOf throw, which
    * the caller turns into a null result.
    */
   private static CDBSession newFromCursor(Cursor c, Context context) throws GeneralSecurityException, IOException {
      long id = c.getLong(0);
      String sessionId = c.getString(1);
      CSFSession.State attrFromDB = CSFSession.State.valueOf(c.getString(2));
      String attrFromDB1 = c.getString(3);
      // Older rows hold plain JSON, newer ones are encrypted
      if(!isValidJSON(attrFromDB1)) {
         attrFromDB1 = EncryptionUtil.Companion.decrypt(attrFromDB1, context, sessionId);
      }

      CDBSession session1 = new CDBSession(id, sessionId, attrFromDB, attrFromDB1);
      return session1;
   }

   /**
    * Publishes the metadata on the RxBus under the "UpdateApplicationDataEvent" key. AuthData's
    * response constructor calls this every time a response is converted, including for background
    * client authentication.
    */
   public static void notifyActivitiesOfNewTokenData(ApplicationMetadata appMetaData) {
      RxBus.getInstance().publish("UpdateApplicationDataEvent", new UpdateApplicationDataEvent(appMetaData));
   }

   /**
    * Updates memory first (clearing the active session if it is this one), then marks the row
    * CLOSED and drops the state pointers, and finally calls ShortcutBadger with the session's
    * context.
    */
   static void onSessionClosed(CSFSession session) {
      updateCacheOnSessionClosed(session);
      updateDBOnSessionClosed(session);
      ShortcutBadger.f(session.getContext());
   }

   /**
    * Passing the object that is already active only logs, so a repeated call does not close and
    * reopen it. Otherwise the previous session is closed, the new one is activated and cached, and
    * it is written to the database. A database failure is reported as SaveSessionFailure but not
    * thrown, so the in-memory switch stands even when the write failed.
    */
   private static synchronized void onSessionOpened(SQLiteDatabase db, CSFSession session, Context context) {
      if(session == null) {
         throw new IllegalArgumentException("Cannot update null session.");
      } else {
         CSDKVersionInfo.getInstance(session.getContext());
         sLogger.debug("onSessionOpen for " + session.getId() + " isUser=" + session.isUser());
         // Uses reference identity, not id equality. A different object with the same id, such as
         // one restored from the database, still goes through the full open path.
         if(session == getActiveSession()) {
            sLogger.debug("Session is already the opened session.");
         } else {
            updateCacheOnSessionOpened(session);

            try {
               updateDBOnSessionOpened(db, session, context);
            } catch (Throwable e) {
               SplunkReporter.getInstance().reportAppErrorEvent("SaveSessionFailure", CSessionManager.class.getSimpleName(), e.getMessage(), e);
            }

         }
      }
   }

   /**
    * Every call authenticates the client again and returns a new BACKGROUND session. It is neither
    * cached nor persisted here, and because it is of type CLIENT no account lookup is made.
    */
   public static CSFSession openBackgroundClientSession(Context context, SFAppCredentials appCred) {
      sLogger.debug("Opening background client session...");
      String sessionId = makeKey(context, appCred, CSessionManager.AuthType.CLIENT, null);
      CEndpoints endpoints = CEndpointsManager.getEndpointsByEnv(context, appCred.getEnv(), CommonSettingsPreferences.getBranetecContext(context));
      CSessionManager.AuthData authData = new CSessionManager.AuthData(OAuthResource.getInstance().authenticateClient(context, endpoints.getAccountsEndpoint()));
      return createNewSessionAndFillNeccessaryData(sessionId, context, appCred, CSessionManager.AuthType.CLIENT, authData, CSFSession.State.BACKGROUND, null, null);
   }

   /**
    * Validates the credentials, opens the database, reuses or creates the guest session for this
    * device's UUID and makes it active. The database is closed in finally even when validation or
    * login throws.
    */
   public static synchronized CSFSession openGuestSessionv2(Context context, SFAppCredentials appCred, SFUserData optionalUserData) throws SFException {
      validateAppCreditials(appCred);
      CDatabase db = null;

      CSFSession result;
      try {
         sLogger.debug("openGuestSession...");
         db = CDatabase.open(context);
         CSFSession session = _loginAsGuest(context, db, appCred, optionalUserData, CDeviceContext.getUuid(context));
         onSessionOpened(db.getDatabase(), session, context);
         result = session;
      } finally {
         CDatabase.closeDB(db);
      }

      return result;
   }

   /**
    * The database is opened from the session's own context, while the passed context is used for
    * encryption. Failures are reported as SaveSessionFailure and swallowed, so callers cannot tell
    * whether the save succeeded.
    */
   public static synchronized void persistUpdateSession(CSFSession session, Context context) {
      synchronized(s_dbLock) {
         CDatabase cdb = CDatabase.open(session.getContext());
         SQLiteDatabase db = cdb.getDatabase();

         try {
            insertOrUpdateSession(db, session, context);
         } catch (Throwable e) {
            SplunkReporter.getInstance().reportAppErrorEvent("SaveSessionFailure", CSessionManager.class.getSimpleName(), e.getMessage(), e);
         } finally {
            CDatabase.closeDB(cdb);
         }

      }
   }

   /**
    * Runs later as a Critical-priority task on the TRANSIENT queue. It reports the event named by
    * from, then runs onSessionOpened, which does nothing beyond logging if this session object is
    * still the active one.
    */
   public static synchronized void reEstablishSessionOnError(final String from, final CSFSession session) {
      ATask task = new ATask(ITask.Priority.Critical.getPriority()) {
         @Override
         public void runTask(Context context, CDatabase db) throws Throwable {
            SplunkReporter.getInstance().reportEvent(context, session, from, new JSONObject());
            CSessionManager.onSessionOpened(db.getDatabase(), session, context);
         }
      };
      CTaskQueue.enqueueTask(session.getContext(), task, CTaskQueue.Type.TRANSIENT);
   }

   /**
    * The emitter lambda registers the account and opens the new user session, emitting a
    * registered event with the session active before registration, or passing any Throwable to
    * onError. The following lambda builds account messaging preferences from the new session and
    * the old session's app metadata and sets the promotional email opt-in. It then saves them
    * through the active session, which is the newly registered one by then, and stores the
    * server's returned preferences on it.
    */
   public static k0<CUserRegisteredEvent> registerAccountSingle(Context context, SFAppCredentials appCred, Account account, char[] password, boolean accountOptIn) {
      return k0.A((emitter) -> {
         try {
            CDatabase db = CDatabase.open(context);
            CSFSession currentSession = getActiveSession();
            CSFSession userSession = registerAndOpenUserSession(context, db, appCred, account, password);
            CUserRegisteredEvent registeredEvent = new CUserRegisteredEvent(userSession, currentSession);
            emitter.onSuccess(registeredEvent);
         } catch (Throwable e) {
            emitter.onError(e);
         }

      }).r0((newEvent) -> {
         if(newEvent.getUserSession() != null) {
            MessagingPreferences newMessagingPreferences = MessagingPreferencesManager.getInstance().buildAccountMessagingPreferences(newEvent.getUserSession(), newEvent.getOldSession().getApplicationMetaData());
            newMessagingPreferences.getPromotional().getEmail().setOptIn(accountOptIn);
            MessagingPreferences result = NotificationsResource.getInstance().setUserPreferences(getActiveSession(), newMessagingPreferences);
            getActiveSession().setAccountMessagingPreferences(result);
         }

         return newEvent;
      });
   }

   /**
    * _openUserSession already makes the new session active, so the onSessionOpened call that
    * follows finds the same object active and only logs. The session id is derived from the
    * account's primary email, not from the server's user id.
    */
   static synchronized CSFSession registerAndOpenUserSession(Context context, CDatabase db, SFAppCredentials appCred, Account account, char[] password) {
      CSessionManager.AuthData authData = registerUserv2(context, appCred, account, password);
      sLogger.debug("AuthData for newly registered user: " + authData.getUserId());
      CSFSession registeredSession = _openUserSession(context, db, appCred, authData, account.getGlobalInfo().getCore().getPrimaryEmail());
      onSessionOpened(db.getDatabase(), registeredSession, context);
      return registeredSession;
   }

   /**
    * Reuses the Google login flow and turns its login event into a registered event with the same
    * new and old sessions. It then applies the same promotional email opt-in step as
    * registerAccountSingle.
    */
   public static k0<CUserRegisteredEvent> registerGoogleAccountSingle(final Context context, final SFAppCredentials appCred, boolean accountOptIn, final GoogleSignInAccount acct) {
      return loginGoogleAccountSingle(context, appCred, acct).r0((newEvent) -> new CUserRegisteredEvent(newEvent.getSession(), newEvent.getOldSession())).r0((newEvent) -> {
         if(newEvent.getUserSession() != null) {
            MessagingPreferences newMessagingPreferences = MessagingPreferencesManager.getInstance().buildAccountMessagingPreferences(newEvent.getUserSession(), newEvent.getOldSession().getApplicationMetaData());
            newMessagingPreferences.getPromotional().getEmail().setOptIn(accountOptIn);
            MessagingPreferences result = NotificationsResource.getInstance().setUserPreferences(getActiveSession(), newMessagingPreferences);
            getActiveSession().setAccountMessagingPreferences(result);
         }

         return newEvent;
      });
   }

   /**
    * Registration is authorised by a fresh client session. A null response is only logged here;
    * converting it to AuthData then dereferences it.
    */
   private static CSessionManager.AuthData registerUserv2(Context context, SFAppCredentials appCred, Account account, char[] password) {
      CSFSession clientSession = openBackgroundClientSession(context, appCred);
      OAuthResponse authResponse = null;

      sLogger.debug("registerUserV2 - clientSession: " + clientSession.getId());

      authResponse = OAuthResource.getInstance().registerUser(clientSession, account, password);
      if(authResponse != null) {
         sLogger.debug("registerUserV2 - authResponse: " + authResponse.getUserId());
         sLogger.debug("registerUserV2 - authResponse: " + authResponse.getUserId());
      } else {
         sLogger.debug("registerUserV2 - authResponse: is NULL ");
      }

      return new CSessionManager.AuthData(authResponse);
   }

   /**
    * Removes the pointer only if it still names this session. A pointer already moved to a newer
    * session is left in place.
    */
   private static void removeStateForSession(CDatabase db, String state, CSFSession session) {
      sLogger.debug("Removing " + state + " from App state.");
      synchronized(s_dbLock) {
         String sessionIdAttrFromDB = CAppStateManager.get(db.getDatabase(), state);
         if(session.getId().equals(sessionIdAttrFromDB)) {
            CAppStateManager.remove(db.getDatabase(), state);
            sLogger.debug(state + " is removed.");
         }

      }
   }

   /**
    * Guest sessions stay in the cache after closing, so a later guest login on this device can
    * find and reuse them through getCachedSession. User sessions are evicted.
    */
   private static void updateCacheOnSessionClosed(CSFSession session) {
      synchronized(s_dbLock) {
         String sessionId = session.getId();
         if(s_activeSession != null && s_activeSession.getId().equals(sessionId)) {
            s_activeSession = null;
         }

         if(!session.isGuest()) {
            s_sessionCache.remove(sessionId);
         }

      }
   }

   /**
    * The previously active session is closed before the new one is installed. The install itself
    * and the cache insert then run together under s_dbLock.
    */
   static synchronized void updateCacheOnSessionOpened(CSFSession session) {
      if(getActiveSession() != null) {
         sLogger.debug("First close the current session");
         getActiveSession().close();
      }

      synchronized(s_dbLock) {
         sLogger.debug("Setting current open to :" + session.getId());
         s_activeSession = session;
         addToCache(session.getId(), session);
      }
   }

   /**
    * Marks the row CLOSED and drops last_open_session_id, plus last_login_session_id for user
    * sessions, but only where they point at this session. It publishes SessionClosedEvent only
    * after those writes; if they throw, the event is skipped and the database is still closed.
    */
   static void updateDBOnSessionClosed(CSFSession session) {
      CDatabase db = null;

      try {
         Context context = session.getContext();
         db = CDatabase.open(context);
         synchronized(s_dbLock) {
            updateStateBySessionId(db.getDatabase(), session.getId(), CSFSession.State.CLOSED);
            if(session.isUser()) {
               removeStateForSession(db, "last_login_session_id", session);
            }

            removeStateForSession(db, "last_open_session_id", session);
         }
         CEventManager.publish(context, new SessionClosedEvent());
      } finally {
         CDatabase.closeDB(db);
      }

   }

   /**
    * Writes the session row and then moves the last-open pointer, and for user sessions also the
    * last-login pointer, to it. _restoreLastOpenSession relies on that pointer to bring the
    * session back after a restart.
    */
   static synchronized void updateDBOnSessionOpened(SQLiteDatabase db, CSFSession session, Context context) throws GeneralSecurityException, IOException {
      synchronized(s_dbLock) {
         insertOrUpdateSession(db, session, context);
         CAppStateManager.put(db, "last_open_session_id", session.getId());
         if(session.isUser()) {
            CAppStateManager.put(db, "last_login_session_id", session.getId());
         }

      }
   }

   /**
    * The two logging lambdas discard the preference value and the exception. The value this method
    * returns is taken from the final call of the chain.
    */
   private static c_2 updatePushNotificationPreferences(CUserLoggedInEvent accountEvent) {
      return MessagingPreferencesManager.getInstance().updatePushNotificationPreferences(accountEvent.getSession()).G0(b_2.d()).U((pref) -> {
         sLogger.debug("update messaging prefs on login - success");
      }).R((ex) -> {
         sLogger.error("update messaging prefs on login - failed");
      }).W0();
   }

   /**
    * Changes only the state column and leaves the encrypted data untouched, so the JSON inside a
    * closed row may still hold the earlier state. Returns the count that CDatabase.update gives.
    */
   private static int updateStateBySessionId(SQLiteDatabase db, String sessionId, CSFSession.State state) {
      ContentValues cv = new ContentValues();
      cv.put("state", state.toString());
      return CDatabase.update(db, "session", cv, "session_id=?", new String[]{String.valueOf(sessionId)});
   }

   /**
    * The resource string R.string.sf_default_context is treated as the authoritative context.
    * Credentials that match it are returned unchanged, and null credentials are passed through.
    * Any mismatch is reported with both values, an empty string standing in for a missing context,
    * and replaced by new credentials built from the resource context and the original environment.
    */
   public static SFAppCredentials validateAndFixBranetecContext(Context context, SFAppCredentials appCred) {
      if(appCred == null) {
         return appCred;
      } else {
         String validBranetecContext = context.getResources().getString(R.string.sf_default_context);
         if(validBranetecContext == null) {
            return appCred;
         } else if(appCred.getBranetecContext() != null && appCred.getBranetecContext().getFullContext() != null && validBranetecContext.equals(appCred.getBranetecContext().getFullContext())) {
            sLogger.debug("Found valid sfContext: " + appCred.getBranetecContext().getFullContext());
            return appCred;
         } else {
            JSONObject splunkData = new JSONObject();

            try {
               if(appCred.getBranetecContext() != null && appCred.getBranetecContext().getFullContext() != null) {
                  splunkData.put("InvalidSfContext", appCred.getBranetecContext().getFullContext());
               } else {
                  splunkData.put("InvalidSfContext", "");
               }

               splunkData.put("ValidSfContext", validBranetecContext);
               ISFSession activeSession = SFSessionManager.getActiveSession();
               SplunkReporter.getInstance().reportGenericError("app_cred_context_mismatch", activeSession, null, splunkData);
            } catch (JSONException e) {
            }

            return new SFAppCredentials(validBranetecContext, appCred.getEnv());
         }
      }
   }

   /**
    * Only the credentials themselves and their environment are checked; an empty environment is
    * rejected the same way as a null one.
    */
   public static void validateAppCreditials(SFAppCredentials appCred) throws SFException {
      if(appCred == null) {
         throw new SFException(ErrorCodes.INVALID_APP_CREDENTIAL.toString(), "AppCredential cannot be null");
      } else if(BranetecUtils.isEmpty(appCred.getEnv())) {
         throw new SFException(ErrorCodes.INVALID_APP_CREDENTIAL.toString(), "Env cannot be null");
      }
   }

   public static void validateContext(Context context) throws SFException {
      if(context == null) {
         sLogger.debug("Context passed in is null...");
         throw new SFException(ErrorCodes.CONTEXT_IS_NULL.toString(), "Context is null.");
      }
   }

   /**
    * Accepts only non-null, non-closed CSFSession instances, so any other ISFSession
    * implementation is rejected even if it is open.
    */
   public static final CSFSession validateSessionFromAppOrThrow(ISFSession session) throws SFException {
      if(session == null) {
         throw new SFException(ErrorCodes.INVALID_SESSION.getErrorCode(), "Session cannot be null");
      } else if(!(session instanceof CSFSession)) {
         throw new SFException(ErrorCodes.INVALID_SESSION.getErrorCode(), "Invalid Session - Not a ISFSession object.");
      } else if(session.isClosed()) {
         throw new SFException(ErrorCodes.INVALID_SESSION.getErrorCode(), "Invalid Session - Session has been closed.");
      } else {
         return (CSFSession)session;
      }
   }

   /**
    * The emitter lambda resolves a session through getCurrentSessionOrCreateGuestSession and emits
    * it, or routes any Throwable to onError. The next lambda calls
    * MessagingPreferencesManager.updatePushNotificationPreferences only for user sessions,
    * discards that call's result and passes the session on unchanged.
    */
   public k0<ISFSession> getActiveSessionObservable(Context context) {
      return k0.A((emitter) -> {
         try {
            ISFSession activeSession = this.getCurrentSessionOrCreateGuestSession(context);
            emitter.onSuccess(activeSession);
         } catch (Throwable e) {
            emitter.onError(e);
         }

      }).r0((activeSession) -> {
         if(activeSession.isUser()) {
            MessagingPreferencesManager.getInstance().updatePushNotificationPreferences((CSFSession)activeSession);
         }

         return activeSession;
      });
   }

   /**
    * Lookup order is the in-memory active session, then the database restore through
    * getActiveSession(appContext), and only then a new guest session from
    * SFSessionManager.openGuestSession. Validation runs first, so a null context throws before any
    * lookup.
    */
   public synchronized ISFSession getCurrentSessionOrCreateGuestSession(Context context) throws SFException {
      validateContext(context);
      Context appContext = context.getApplicationContext();
      CSFSession currentSession = getActiveSession();
      if(currentSession != null) {
         return currentSession;
      } else if((currentSession = getActiveSession(appContext)) != null) {
         return currentSession;
      } else {
         return SFSessionManager.openGuestSession(appContext);
      }
   }

   /**
    * Holds the class monitor and s_dbLock while restoring from the database, so concurrent callers
    * wait rather than restoring the same session twice.
    */
   public static synchronized CSFSession getActiveSession(Context context) throws SFException {
      synchronized(s_dbLock) {
         if(s_activeSession != null) {
            sLogger.debug("returning s_activeSession from memory: " + s_activeSession);
            return s_activeSession;
         } else {
            validateContext(context);
            return _restoreLastOpenSession(context);
         }
      }
   }

   /**
    * The type is part of the makeKey input, so guest, password and client sessions for the same
    * user get different ids. PASSWORD and GUEST trigger an account fetch when a session is
    * created.
    */
   public enum AuthType {
      GUEST,
      PASSWORD,
      CLIENT
   }

   /**
    * Token and user data carried by a session and serialized inside its encrypted JSON row.
    * m_expiresAt is an absolute wall-clock time in milliseconds, not a duration.
    */
   public static class AuthData implements Serializable {
      private static final String GOOGLE_ACCESS_TOKEN = "googleAccessToken";
      private static final String ACCESS_TOKEN = "accessToken";
      private static final String EXPIRED_AT = "expiredAt";
      private static long DEFAULT_TOKEN_VALID_DURATION = 1800000L;
      private static final long serialVersionUID = 6999013050527511024L;
      private static final String REFRESH_TOKEN = "refreshToken";
      private static final String REST_ENDPOINT = "restEndpoint";
      private static final String UPLOAD_ENDPOINT = "uploadEndpoint";
      private static final String NAMESPACE_USERID = "nsUserId";
      private static final String USERID = "userId";
      private static final String ACCOUNT_INFO = "account";
      private static final String META_DATA = "metaData";
      private String m_accessToken;
      private Long m_expiresAt;
      private String m_googleAccessToken;
      private String m_nsUserid;
      private String m_refreshToken;
      private String m_restEndpoint;
      private String m_uploadEndpoint;
      private String m_userId;
      private AccountInfo m_accountInfo;
      private String m_namespaceUserId;
      private ApplicationMetadata m_appMetaData;

      /**
       * Used by newFromJSON to restore stored data. This is the only constructor that sets the
       * REST and upload endpoints.
       */
      public AuthData(String accessToken, Long expiresAt, String nsUserid, String refreshToken, String restEndpoint, String uploadEndpoint, String userId, ApplicationMetadata appMetaData, AccountInfo accountInfo) {
         this.m_accessToken = accessToken;
         this.m_expiresAt = expiresAt;
         this.m_nsUserid = nsUserid;
         this.m_refreshToken = refreshToken;
         this.m_restEndpoint = restEndpoint;
         this.m_uploadEndpoint = uploadEndpoint;
         this.m_userId = userId;
         this.m_appMetaData = appMetaData;
         this.m_accountInfo = accountInfo;
      }

      /**
       * Built from a server response. For example, with expiresIn "3600000" received at time t,
       * m_expiresAt becomes t + 3600000. When expiresIn is null, m_expiresAt stays null and the
       * response is given "0". Every conversion also broadcasts the response's app metadata
       * through notifyActivitiesOfNewTokenData.
       */
      public AuthData(OAuthResponse response) {
         if(response instanceof GoogleSignInOAuthResponse) {
            this.m_googleAccessToken = ((GoogleSignInOAuthResponse)response).getGoogleAccessToken();
         }

         this.m_accessToken = response.getAccessToken();
         if(response.getExpiresIn() != null) {
            this.m_expiresAt = System.currentTimeMillis() + Long.parseLong(response.getExpiresIn());
         } else {
            response.setExpiresIn("0");
         }

         this.m_nsUserid = response.getNamespaceUserId();
         this.m_refreshToken = response.getRefreshToken();
         this.m_userId = response.getUserId();
         JSONObject applicationMetadata = response.getAppMetaData();
         this.m_appMetaData = ApplicationMetadata.newFromJSON(applicationMetadata);
         this.setAccountInfo(response);
         CSessionManager.notifyActivitiesOfNewTokenData(ApplicationMetadata.newFromJSON(applicationMetadata));
      }

      /**
       * Compares the access token, Google token, expiry, refresh token, both endpoints and the
       * user id. The namespace user id, account info and metadata are ignored, and instances of a
       * subclass never equal this class.
       */
      @Override
      public boolean equals(Object obj) {
         if(this == obj) {
            return true;
         } else if(obj == null) {
            return false;
         } else if(CSessionManager.AuthData.class != obj.getClass()) {
            return false;
         } else {
            CSessionManager.AuthData other = (CSessionManager.AuthData)obj;
            if(this.m_accessToken == null) {
               if(other.m_accessToken != null) {
                  return false;
               }
            } else if(!this.m_accessToken.equals(other.m_accessToken)) {
               return false;
            }

            if(this.m_googleAccessToken == null) {
               if(other.m_googleAccessToken != null) {
                  return false;
               }
            } else if(!this.m_googleAccessToken.equals(other.m_googleAccessToken)) {
               return false;
            }

            if(this.m_expiresAt == null) {
               if(other.m_expiresAt != null) {
                  return false;
               }
            } else if(!this.m_expiresAt.equals(other.m_expiresAt)) {
               return false;
            }

            if(this.m_refreshToken == null) {
               if(other.m_refreshToken != null) {
                  return false;
               }
            } else if(!this.m_refreshToken.equals(other.m_refreshToken)) {
               return false;
            }

            if(this.m_restEndpoint == null) {
               if(other.m_restEndpoint != null) {
                  return false;
               }
            } else if(!this.m_restEndpoint.equals(other.m_restEndpoint)) {
               return false;
            }

            if(this.m_uploadEndpoint == null) {
               if(other.m_uploadEndpoint != null) {
                  return false;
               }
            } else if(!this.m_uploadEndpoint.equals(other.m_uploadEndpoint)) {
               return false;
            }

            if(this.m_userId == null) {
               if(other.m_userId != null) {
                  return false;
               }
            } else if(!this.m_userId.equals(other.m_userId)) {
               return false;
            }

            return true;
         }
      }

      String getAccessToken() {
         return this.m_accessToken;
      }

      public AccountInfo getAccountInfo() {
         return this.m_accountInfo;
      }

      public ApplicationMetadata getAppMetaData() {
         return this.m_appMetaData;
      }

      Long getExpiredAt() {
         return this.m_expiresAt;
      }

      String getNamespaceUserId() {
         return this.m_nsUserid;
      }

      String getRefreshToken() {
         return this.m_refreshToken;
      }

      String getUploadEndpoint() {
         return this.m_uploadEndpoint;
      }

      String getUserId() {
         return this.m_userId;
      }

      /**
       * Uses exactly the fields that equals compares, with 0 for nulls and the usual 31
       * multiplier, so equal objects get equal hashes.
       */
      @Override
      public int hashCode() {
         int result = 1;
         result = 31 * result + (this.m_accessToken == null?0:this.m_accessToken.hashCode());
         result = 31 * result + (this.m_expiresAt == null?0:this.m_expiresAt.hashCode());
         result = 31 * result + (this.m_googleAccessToken == null?0:this.m_googleAccessToken.hashCode());
         result = 31 * result + (this.m_refreshToken == null?0:this.m_refreshToken.hashCode());
         result = 31 * result + (this.m_restEndpoint == null?0:this.m_restEndpoint.hashCode());
         result = 31 * result + (this.m_uploadEndpoint == null?0:this.m_uploadEndpoint.hashCode());
         result = 31 * result + (this.m_userId == null?0:this.m_userId.hashCode());
         return result;
      }

      /**
       * Reads the keys that toJSON writes, except the Google access token. Absent values come back
       * as whatever the JSONUtils opt readers return, and missing metadata or account objects go
       * to their own newFromJSON.
       */
      static CSessionManager.AuthData newFromJSON(JSONObject authData) {
         try {
            JSONObject metaDataJson = JSONUtils.optJSONObject(authData, "metaData");
            JSONObject accountInfo = JSONUtils.optJSONObject(authData, "account");
            ApplicationMetadata metaData = ApplicationMetadata.newFromJSON(metaDataJson);
            AccountInfo account = AccountInfo.newFromJSON(accountInfo);
            return new CSessionManager.AuthData(JSONUtils.optString(authData, "accessToken"), JSONUtils.optLong(authData, "expiredAt"), JSONUtils.optString(authData, "nsUserId"), JSONUtils.optString(authData, "refreshToken"), JSONUtils.optString(authData, "restEndpoint"), JSONUtils.optString(authData, "uploadEndpoint"), JSONUtils.optString(authData, "userId"), metaData, account);
         } catch (JSONException e) {
            throw new IllegalArgumentException("Error deserializing AuthData from JSON");
         }
      }

      /**
       * A missing account leaves the field null, and an account that fails to parse is also stored
       * as null rather than failing the whole conversion.
       */
      private void setAccountInfo(OAuthResponse response) {
         try {
            if(response.getAccountInfo() != null) {
               this.m_accountInfo = AccountInfo.newFromJSON(response.getAccountInfo());
            }
         } catch (JSONException e) {
            this.m_accountInfo = null;
         }

      }

      public void setApplicationMetadata(ApplicationMetadata metadata) {
         this.m_appMetaData = metadata;
      }

      /**
       * The metadata object is written unconditionally, while the account and the Google token are
       * written only when present. The key names must stay in step with newFromJSON, because this
       * output ends up inside the encrypted session row.
       */
      JSONObject toJSON() throws JSONException {
         CSessionManager.sLogger.debug(" inserting user ID: " + this.m_userId);
         JSONObject result = new JSONObject();
         JSONUtils.putString(result, "accessToken", this.m_accessToken);
         JSONUtils.putLong(result, "expiredAt", this.m_expiresAt);
         JSONUtils.putString(result, "nsUserId", this.m_nsUserid);
         JSONUtils.putString(result, "refreshToken", this.m_refreshToken);
         JSONUtils.putString(result, "restEndpoint", this.m_restEndpoint);
         JSONUtils.putString(result, "uploadEndpoint", this.m_uploadEndpoint);
         JSONUtils.putString(result, "userId", this.m_userId);
         if(this.m_googleAccessToken != null) {
            JSONUtils.putString(result, "googleAccessToken", this.m_googleAccessToken);
         }

         JSONUtils.putJSONObject(result, "metaData", this.m_appMetaData.toJSON());
         if(this.m_accountInfo != null) {
            JSONUtils.putJSONObject(result, "account", this.m_accountInfo.toJSON());
         }

         return result;
      }

      @Override
      public String toString() {
         StringBuilder authData = new StringBuilder();
         authData.append("accessToken=" + this.m_accessToken + "; ");
         authData.append("refreshToken=" + this.m_refreshToken + "; ");
         // The label says expiredIn, but the value is the absolute expiry time in milliseconds.
         authData.append("expiredIn=" + this.m_expiresAt + "; ");
         authData.append("restEndpoint=" + this.m_restEndpoint + "; ");
         authData.append("uploadEndpoint=" + this.m_uploadEndpoint + "; ");
         if(this.m_googleAccessToken != null) {
            authData.append("googleAccessToken=" + this.m_googleAccessToken + ";");
         }

         authData.append("userId=" + this.m_userId + ". ");
         return authData.toString();
      }
   }
}

/*
 * Keeps checkout sessions in three places: one active session in a static field, an LRU cache of
 * up to five sessions in memory, and a SQLite "session" table whose data column holds encrypted
 * JSON keyed by session id. Guest, password, Google and client sessions are built from OAuth
 * responses wrapped in AuthData and given an MD5 id by makeKey. They then pass through
 * onSessionOpened, which closes the previous active session, caches the new one and records it in
 * app state as last open, and as last login for users. Startup restores the session named by the
 * last-open pointer, and closing clears those pointers again. Static synchronized methods hold the
 * class monitor and nest s_dbLock around shared fields and DB access. The Rx Singles wrap login
 * and registration and then set messaging preferences without failing the sign-in.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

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
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.AccountResource;
import com.branetec.mobile.library.checkout.api.v2.NotificationsResource;
import com.branetec.mobile.library.checkout.api.v2.OAuthResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.CSDKVersionInfo;
import com.branetec.mobile.library.checkout.checkout.ErrorCodes;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.checkout.SFUserData;
import com.branetec.mobile.library.checkout.datamodel.account.Account;
import com.branetec.mobile.library.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.library.checkout.internal.core.data.GoogleSignInOAuthResponse;
import com.branetec.mobile.library.checkout.internal.core.data.OAuthResponse;
import com.branetec.mobile.library.checkout.internal.database.CDatabase;
import com.branetec.mobile.library.checkout.internal.event.CUserLoggedInEvent;
import com.branetec.mobile.library.checkout.internal.event.CUserRegisteredEvent;
import com.branetec.mobile.library.checkout.internal.exception.CInvalidLoginCredentialException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.internal.service.ATask;
import com.branetec.mobile.library.checkout.internal.service.CTaskQueue;
import com.branetec.mobile.library.checkout.internal.service.ITask;
import com.branetec.mobile.library.checkout.ui.CLoginActivity;
import com.branetec.mobile.library.checkout.ui.CRegistrationActivity;
import com.branetec.mobile.library.checkout.util.CDeviceContext;
import com.branetec.mobile.library.checkout.util.CImageUtils;
import com.branetec.mobile.library.checkout.util.CUserUtil;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.event.UpdateApplicationDataEvent;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class CSessionManager {

    public static final String DATA = "data";
    public static final String GOOGLE_LINKED_ACCOUNT_CHANNEL = "LNK";
    public static final String GOOGLE_LOGIN_CHANNEL = "LGN";
    public static final String GOOGLE_REG_CHANNEL = "REG";
    public static final String LAST_LOGIN_SESSION_ID = "last_login_session_id";
    public static final String LAST_OPEN_SESSION_ID = "last_open_session_id";
    public static final String SESSION_ID = "session_id";
    public static final String STATE = "state";
    public static final String TABLE_SESSION = "session";
    /**
     * Guards s_activeSession, cache writes, DB reads and writes and the app-state pointers.
     * Synchronized methods take the class monitor first and this lock second, so code that needs
     * both should take them in that order.
     */
    private static Object s_dbLock;
    /**
     * Keyed by session id. getFromCache locks on the cache object while addToCache writes under
     * s_dbLock, so reads and writes do not share one monitor.
     */
    private static final LruCache<String, CSFSession> s_sessionCache;
    /**
     * Filled by the login Singles just before the login replaces the active session, and handed to
     * the login event as the old session.
     */
    private static CSFSession s_mostRecentGuestSession = null;
    /**
     * The one session treated as open; only the methods in this class assign it, and every write
     * happens under s_dbLock.
     */
    private static CSFSession s_activeSession = null;
    private final static CSessionManager instance;
    /**
     * Column order matters: newFromCursor reads indexes 0 to 3 as ROWID, session_id, state, data.
     */
    private static final String SELECT_FIELDS = "select ROWID, session_id, state, data ";
    private static final String EQUAL = "=";
    /**
     * Where clause "session_id=?", shared by the select, the upsert and the state update, so each
     * of them matches rows by session id only.
     */
    private static final String BY_SESSION_ID = SESSION_ID + EQUAL + "?";
    private static final String SELECT_BY_SESSION_ID = SELECT_FIELDS + " from " + TABLE_SESSION + " where " + BY_SESSION_ID;
    /**
     * These constants build the plain text that makeKey hashes; changing any of them changes every
     * generated session id, and rows already saved under the old ids are no longer found.
     */
    private static final String SESSION_PREFIX = "[Session:";
    private static final String SESSION_SUFIX = "]";
    private static final String SESSION_PACKAGENAME = "packageName";
    private static final String SESSION_APPKEY = "appKey";
    private static final String SESSION_LOCALE = "locale";
    private static final String SESSION_ENVENDPOINT = "envEndpoint";
    private static final String SESSION_AUTHTYPE = "authType";
    private static final String SESSION_DEMIN = ":";
    private static final String USER_ID = "userId";

    /**
     * Part of the session key, so the same app and user get different ids per type. PASSWORD and
     * GUEST sessions also have their account fetched when created, while CLIENT sessions do not.
     */
    public enum AuthType {
        GUEST, PASSWORD, CLIENT
    }

    private CSessionManager() { }

    static {
        instance = new CSessionManager();
        // LruCache counts entries when sizeOf is not overridden, so at most five sessions stay
        // cached and the least recently used one is evicted on the sixth put.
        s_sessionCache = new LruCache<>(5);
        s_dbLock = new Object();
    }

    /**
     * Stores the session (encrypted) in the DB and makes it the active session.
     */
    static synchronized void insertOrUpdateSession(final SQLiteDatabase db, final CSFSession session, final Context c) throws GeneralSecurityException, IOException {
        // The session is serialized first, so a JSON failure aborts before the DB is touched.
        String data;
        try {
            data = session.toJSON().toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Error converting session to JSON.");
        }

        ContentValues map = new ContentValues();
        map.put(SESSION_ID, session.getId());
        // State is stored as the enum name in its own plain column, so updateStateBySessionId can
        // change it without decrypting data, and newFromCursor turns it back with valueOf.
        map.put(STATE, session.getState().toString());
        // Only the data column is encrypted, with the session id passed along; newFromCursor must
        // pass the same id to decrypt, and the id and state columns stay readable for queries.
        final String encryptedData = EncryptionUtil.Companion.encrypt(data, c, session.getId());
        map.put(DATA, encryptedData);

        synchronized (s_dbLock) {
            // Upsert matched on session id, so saving the same session again replaces its row
            // instead of adding one.
            CDatabase.insertOrUpdate(db, TABLE_SESSION, map, BY_SESSION_ID, new String[] { session.getId() });
            // Any save through this method also makes the session active, including
            // persistUpdateSession and the refresh path in getCurrentSessionOrCreateGuestSession.
            s_activeSession = session;

            // Reading is just for validation.
            findDBSessionBySessionId(db, session.getId(), c);
        }
    }

    /**
     * Broadcasts the metadata on RxBus under the event-name key; the AuthData constructor calls it
     * for every OAuth response it wraps.
     */
    public static void notifyActivitiesOfNewTokenData(ApplicationMetadata appMeta) {
        RxBus.getInstance().publish("UpdateApplicationDataEvent", new UpdateApplicationDataEvent(appMeta));
    }

    /**
     * Package-visible way in to the private onSessionOpened; the re-establish task in
     * reEstablishSessionOnError uses it.
     */
    static void notifySessionOpened(SQLiteDatabase db, CSFSession session, Context c) {
        onSessionOpened(db, session, c);
    }

    /**
     * @param session
     *            the session object.
     */
    static void onSessionClosed(CSFSession session) {
        // Memory is cleared before the DB, so getActiveSession stops returning the session even if
        // the DB update then throws, which would also skip the badge reset.
        updateCacheOnSessionClosed(session);
        updateDBOnSessionClosed(session);
        ShortcutBadger.removeCount(session.getContext());   // Remove the badge.
    }

    /**
     * @param session
     *            the session that is opened.
     */
    private static synchronized void onSessionOpened(SQLiteDatabase database, CSFSession session, Context context) {
        // A null session is rejected before the identity check below.
        if (session == null) {
            throw new IllegalArgumentException("Cannot update null session.");
        }

        // Called only for its side effect; the returned version info is discarded.
        CSDKVersionInfo.getInstance(session.getContext());  // Gets the SDK Version info,
        Logger.d("onSessionOpen for " + session.getId() + " isUser=" + session.isUser() + ", BranetecUserId=" + session.getUserIdAsync());
        // Compares by reference: the same object returns at once with no cache or DB work, but a
        // different object with the same id goes through the full open.
        if (session == getActiveSession()) {
            Logger.d("Session is already the opened session.");
            return;
        }

        // The memory update, including closing the previous session, happens before the save, so
        // the new session is active even if saving fails.
        updateCacheOnSessionOpened(session);
        try {
            // Save failures are reported and swallowed, so callers cannot tell whether the session
            // row and the last-open pointer were written.
            updateDBOnSessionOpened(database, session, context);
        } catch (Throwable e) {
            SplunkReporter.getInstance().reportAppErrorEvent("SaveSessionFailure", CSessionManager.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Update the session and persist it to DB.
     *
     * @param updatedSession
     *            the session object to update.
     */
    public static synchronized void persistUpdateSession(CSFSession updatedSession, Context context) {
        // Takes the class monitor and then s_dbLock inside the delegate, so it cannot overlap
        // other static synchronized session work.
        persistUpdateSessionInDBNonSync(updatedSession, context);
    }

    // Persist this when there is no concurrent update.
    public static void persistUpdateSessionInDBNonSync(final CSFSession session, final Context c) {
        // The DB is opened from the session's own context; the c argument is used only for
        // encryption. Save errors are reported and swallowed, and the DB is closed in every case.
        synchronized (s_dbLock) {
            CDatabase cdb = CDatabase.open(session.getContext());
            SQLiteDatabase db = cdb.getDatabase();
            try {
                insertOrUpdateSession(db, session, c);
            } catch (Throwable e) {
                SplunkReporter.getInstance().reportAppErrorEvent("SaveSessionFailure", CSessionManager.class.getSimpleName(), e.getMessage(), e);
            } finally {
                CDatabase.closeDB(cdb);
            }
        }
    }

    // Removes the app state entry if it points to this session
    private static void removeStateForSession(CDatabase db, final String stateToRemove, final CSFSession session) {
        // A pointer is removed only when it still names this session, so closing an older session
        // leaves a newer session's last-open or last-login entry alone.
        Logger.d("Removing " + stateToRemove + " from App state.");
        synchronized (s_dbLock) {
            String state = CAppStateManager.get(db.getDatabase(), stateToRemove);
            if (session.getId().equals(state)) {
                CAppStateManager.remove(db.getDatabase(), stateToRemove);
                Logger.d(stateToRemove + " is removed.");
            }
        }
    }

    /**
     * @return The current open session, could be null if no session is being opened.
     */
    public static CSFSession getActiveSession() {
        // Taking s_dbLock makes the read wait for an open, close or save that is in progress on
        // another thread.
        synchronized (s_dbLock) {
            return s_activeSession;
        }
    }

    /**
     * @return The current open session non blocking version
     */
    public static CSFSession getActiveSessionNonBlocking() {
        // Reads without any lock, so it does not block during DB work but may see a value that
        // another thread is about to replace.
        return s_activeSession;
    }

    /**
     * Looks the session up in the in-memory cache first, then in the DB.
     *
     * @param id
     *            - the session id to open.
     * @return - the session for the id and <code>null</code> if no such session exists.
     */
    public static synchronized CSFSession getCachedSession(Context c, CDatabase db, String id) {
        // Looks in memory first and then in the DB. A DB hit builds a fresh CSFSession from the
        // row without adding it to the cache or making it active, and a load failure looks the
        // same as a missing row (null).
        Logger.d("Search cached session for " + id);

        CSFSession session = getFromCache(id);
        if (session != null) {
            return session;
        }
        // Lookup session by ID
        Logger.d("No in-memory cached session found for id " + id + ". Looking into DB...");
        CDBSession dbSession = findDBSessionBySessionId(db.getDatabase(), id, c);
        if (dbSession == null) {
            Logger.d("No finding it in DB either.");
            session = null;
        } else {
            Logger.d("Found session in DB");
            session = new CSFSession(c, dbSession);
        }

        return session;
    }

    /**
     * Returns the active session, restores it from DB or opens a guest session.
     *
     * @param context  must not be null
     * @return the never null session.
     */
    public synchronized ISFSession getCurrentSessionOrCreateGuestSession(Context context) throws SFException {
        // A null context is rejected with CONTEXT_IS_NULL. This method locks the singleton
        // instance, not the class, so it does not exclude the static synchronized methods.
        validateContext(context);

        Context c = context.getApplicationContext();

        // The in-memory active session wins; only when it is null does the code try the DB and
        // then a new guest session.
        CSFSession session = getActiveSession();

        if (session != null) {
            return session;
        }

        Logger.d("Session: Session is null. Attempt restore from DB. ");
        // When it finds a row, this restore also opens the session, so it is already active and
        // cached by the time it is returned.
        session = getActiveSession(c);

        if (session == null) {
            Logger.d("Session: No Session found. openGuestSession");
            // No current session for context, create guest session.
            return SFSessionManager.openGuestSession(c);
        } else {
            // An expired restored session has its token refreshed and is saved again, which
            // rewrites the encrypted row with the new auth data.
            if (session.isExpired()) {
                Logger.d("Session: session from DB is expired, refreshing");
                session.refreshToken();
                persistUpdateSessionInDBNonSync(session, context);
            } else {
                Logger.d("Session: session from DB is not expired, continue");
            }
        }

        return session;
    }

    /**
     * Work is queued as a critical transient task rather than run inline. Because onSessionOpened
     * returns early for the object that is already active, reopening has an effect only when
     * another session, or none, is active by the time the task runs.
     */
    public static synchronized void reEstablishSessionOnError(String theRequestUrl, final CSFSession theSession) {
        CTaskQueue.enqueueTask(theSession.getContext(), new ATask(ITask.Priority.Critical.getPriority()) {
            @Override
            public void runTask(Context c, CDatabase db) throws Throwable {
                SplunkReporter.getInstance().reportEvent(c, theSession, theRequestUrl, new JSONObject());
                notifySessionOpened(db.getDatabase(), theSession, c);
            }
        }, CTaskQueue.Type.TRANSIENT);
    }

    /**
     * Gets the current active session from memory, or restores the last open session from DB.
     *
     * @param c
     *            the context
     * @return the current session, or <code>null</code> if none could be restored.
     */
    public static synchronized CSFSession getActiveSession(Context c) throws SFException {
        // The context is checked only when a restore is needed, so a null context still returns a
        // session that is already in memory.
        synchronized (s_dbLock) {
            if (s_activeSession == null) {
                validateContext(c);
                return _restoreLastOpenSession(c);
            } else {
                Logger.d("Session: returning s_activeSession from memory: " + s_activeSession);
                return s_activeSession;
            }
        }
    }

    /**
     * A null credential is returned unchanged. When the credential's Branetec context is missing
     * or differs from the resource value, the mismatch is reported and a new credential is
     * returned that has the resource context and the original env.
     */
    public static SFAppCredentials validateAndFixBranetecContext(Context applicationContext, SFAppCredentials appCredential) {
        if (appCredential == null) {
            return appCredential;
        }
        // The expected context comes from the library's string resource; only its full form is
        // compared below.
        String contextFromXML = applicationContext.getResources().getString(R.string.sf_default_context);

        if (contextFromXML == null) {
            // Failed to find the current context from XML.
            return appCredential;
        }

        String context = appCredential.getBranetecContext() != null ? appCredential.getBranetecContext().getFullContext() : null;
        // Example: if the credential carries context "x" (or none) and the resource says "y", the
        // mismatch is reported with both values and a new credential built from "y" and the
        // original env is returned.
        if (context == null || !contextFromXML.equals(context)) {
            JSONObject details = new JSONObject();
            try {
                if (appCredential.getBranetecContext() != null && appCredential.getBranetecContext().getFullContext() != null) {
                    details.put("InvalidSfContext", appCredential.getBranetecContext().getFullContext());
                } else {
                    details.put("InvalidSfContext", "");
                }
                details.put("ValidSfContext", contextFromXML);
                // A JSON failure while building the report is ignored; the corrected credential is
                // still returned.
                ISFSession session = SFSessionManager.getActiveSession();
                SplunkReporter.getInstance().reportGenericError("app_cred_context_mismatch", session, null, details);
            } catch (JSONException e) {
                //ignored
            }
            return new SFAppCredentials(contextFromXML, appCredential.getEnv());
        }
        Logger.d("Found valid sfContext: " + context);
        return appCredential;
    }

    /**
     * Both checks throw INVALID_APP_CREDENTIAL; the env must be non-empty because makeKey and
     * endpoint lookup both use it.
     */
    public static void validateAppCreditials(SFAppCredentials appCredential) throws SFException {
        if (appCredential == null) {
            throw new SFException(ErrorCodes.INVALID_APP_CREDENTIAL.toString(), "AppCredential cannot be null");
        }
        if (BranetecUtils.isEmpty(appCredential.getEnv())) {
            throw new SFException(ErrorCodes.INVALID_APP_CREDENTIAL.toString(), "Env cannot be null");
        }

    }

    /**
     * The only check is null; callers like getActiveSession(Context) call it just before DB
     * access.
     */
    public static void validateContext(Context c) throws SFException {
        if (c == null) {
            Logger.d("Context passed in is null...");
            throw new SFException(ErrorCodes.CONTEXT_IS_NULL.toString(), "Context is null.");
        }
    }

    /**
     * Checks run in order (null, then type, then closed), so a closed session of a foreign type
     * reports the type error first.
     */
    public static final CSFSession validateSessionFromAppOrThrow(ISFSession session) throws SFException {
        if (session == null) {
            throw new SFException(ErrorCodes.INVALID_SESSION.getErrorCode(), "Session cannot be null");
        }

        if (!(session instanceof CSFSession)) {
            throw new SFException(ErrorCodes.INVALID_SESSION.getErrorCode(), "Invalid Session - Not a ISFSession object.");
        }
        if (session.isClosed()) {
            throw new SFException(ErrorCodes.INVALID_SESSION.getErrorCode(), "Invalid Session - Session has been closed.");
        }
        return (CSFSession) session;
    }

    /**
     * Finds a session in the DB by id, it uses a lock so only one thread can read from DB at a time.
     *
     * @return the session record in the db, or <code>null</code> if none is found.
     */
    private static CDBSession findDBSessionBySessionId(final SQLiteDatabase db, final String sessionId, Context c) {
        // Holds s_dbLock for the query and the decrypt. Any throwable, including a bad state name
        // or a failed decrypt, is reported as LoadSessionFailure and becomes null, so a corrupt
        // row looks like a missing one.
        Logger.d("Query session " + sessionId);
        synchronized (s_dbLock) {
            Cursor cursor = null;
            try {
                cursor = CDatabase.rawQuery(db, SELECT_BY_SESSION_ID, new String[] { String.valueOf(sessionId) });
                // Only the first matching row is read.
                if (cursor.moveToFirst()) {
                    Logger.d("Found sessionId " + sessionId + " in DB.");
                    return newFromCursor(cursor, c);
                } else {
                    Logger.d(sessionId + " is not found in the DB.");
                    return null;
                }
            } catch (Throwable error) {
                SplunkReporter.getInstance().reportAppErrorEvent("LoadSessionFailure", CSessionManager.class.getSimpleName(), error.getMessage(), error);
                return null;
            } finally {
                CDatabase.closeCursor(cursor);
            }
        }
    }

    /**
     * LruCache.get also marks the entry as most recently used, so looking a session up here delays
     * its eviction.
     */
    private static final CSFSession getFromCache(String id) {
        synchronized (s_sessionCache) {
            return s_sessionCache.get(id);
        }
    }

    public static CSessionManager getInstance() {
        return instance;
    }

    /**
     * Gets the last open session id from DB.
     */
    static String getLastOpenSessionId(SQLiteDatabase db) {
        // Returns the id saved by updateDBOnSessionOpened, or whatever the app-state store gives
        // when no pointer is set; _restoreLastOpenSession treats an empty value as no session.
        synchronized (s_dbLock) {
            return CAppStateManager.get(db, LAST_OPEN_SESSION_ID);
        }
    }

    /**
     * Memory only: a session that was evicted or never cached returns null here even if its row
     * exists.
     */
    public static CSFSession getSessionById(final String id) {
        return getFromCache(id);
    }

    /**
     * Returns null when the intent is null, lacks the extra, or names an id that is not in the
     * cache; no DB lookup is attempted.
     */
    public static CSFSession getSessionFromIntent(final Context c, final Intent intent, final String sessionTagName) {
        if (intent == null) {
            return null;
        }
        if (!intent.hasExtra(sessionTagName)) {
            return null;
        }
        final String sessionId = intent.getStringExtra(sessionTagName);
        CSFSession session = getSessionById(sessionId);
        if (session == null) {
            return null;
        }
        Logger.d("Got " + sessionTagName + " from intent " + session.getId());

        // Make sure the session has the context.
        return session.setContext(c.getApplicationContext());
    }

    /**
     * Reads the first entry of Error.details from the server error body. A DuplicateKeyException
     * description means preferences already exist, so it retries the update (login) path; a
     * NotFound error code means none exist, so it retries the add (registration) path. Anything
     * else, or any other throwable, ends in the original error.
     */
    private static Completable handleErrorExceptionFromMessagingService(Throwable t, CSFSession session, ApplicationMetadata appMeta, boolean emailOptIn) {
        if (t instanceof CServerRestErrorException) {
            if (((CServerRestErrorException) t).getBase() != null) {
                try {
                    JSONObject jsonObject = ((CServerRestErrorException) t).getBase().getJSONObject("Error").getJSONArray("details").getJSONObject(0);
                    if (jsonObject.getString("description").contains("DuplicateKeyException")) {
                        Logger.e("Error adding new messaging preferences to account. Will attempt to update with existing preferences.");
                        return MessagingPreferencesManager.getInstance().setMessagingPreferencesForGoogleLogin(session, emailOptIn);
                    } else if (jsonObject.getString("errorCode").equalsIgnoreCase("NotFound")) {
                        Logger.e("Error updating messaging preferences to account. Will attempt to add new messaging preferences.");
                        return MessagingPreferencesManager.getInstance().setMessagingPreferencesForGoogleRegistration(session, appMeta, emailOptIn);
                    } else {
                        //error not covered
                        return Completable.error(t);
                    }
                } catch (JSONException jsonExcept) {
                    // A body without the expected Error, details or description fields lands here,
                    // and the parse error replaces the server error.
                    Logger.e("Failed parsing message preference API error.", jsonExcept);
                    return Completable.error(jsonExcept);
                }
            }
        }
        return Completable.error(t);
    }

    /**
     * Used by newFromCursor to keep rows stored as plain JSON as they are and decrypt only the
     * others.
     */
    private static boolean isValidJSON(String jsonData) {

        try {
            // check if it's a valid json
            new JSONObject(jsonData);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Nothing runs until subscription, and the login runs on the subscriber's thread. A throwable
     * from the create lambda reaches the subscriber as an error, so a failed login never starts
     * the preference update.
     */
    public static Single<CUserLoggedInEvent> accountLoginObservable(Context applicationContext, SFAppCredentials appCredential, String userName, char[] pw) {
        return Single.<CUserLoggedInEvent>create(emitter -> {
                    CDatabase db = CDatabase.open(applicationContext);
                    // The guest session is captured before loginUser runs, because opening the
                    // user session closes and replaces the active session.
                    s_mostRecentGuestSession = getActiveSession();
                    Logger.d("before log in user, session: " + s_mostRecentGuestSession);
                    CSFSession userSession = CSessionManager.loginUser(applicationContext, db, appCredential, userName, pw);
                    emitter.onSuccess(new CUserLoggedInEvent(userSession, s_mostRecentGuestSession));
                }
        ).doOnSuccess(val -> updatePushNotificationPreferences(val.getSession())
                .subscribe(() -> { }, e -> Logger.d("update messaging prefs on login - failed: " + e)));
    }

    /**
     * Errors from the session lookup, including the SFException for a null context, are delivered
     * through onError rather than thrown.
     */
    public Single<ISFSession> getActiveSessionObservable(Context applicationContext) {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(getCurrentSessionOrCreateGuestSession(applicationContext));
            } catch (Throwable e) {
                emitter.onError(e);
            }
        });
    }

    public static Intent createLoginIntent(final Context c, final Bundle continuation) {

        final Intent i = new Intent(c, CLoginActivity.class);
        // Always marked as a partner intent; the continuation bundle is attached only when given.
        i.putExtra("partnerIntent", true);

        if (continuation != null) {
            i.putExtra("continuation", continuation);
        }
        return i;
    }

    /**
     * @param c               the context must not be null
     * @param appCred         The application credential of the caller. must not be null
     * @param partnerIntent   <code>true</code> if this is being called from a partner, <code>false</code> otherwise.
     * @return the intent that starts the CRegistrationActivity
     */
    public static Intent createRegistrationIntent(final Context c, final SFAppCredentials appCred, final boolean partnerIntent) {

        final Intent i = new Intent(c, CRegistrationActivity.class);
        i.putExtra("partnerIntent", partnerIntent);
        i.putExtra("appcred", appCred);
        return i;
    }

    /**
     * The session that was active before registration is kept as the old session, and its
     * application metadata is later used to add messaging preferences, so this flow assumes a
     * session was active beforehand.
     */
    public static Single<CUserRegisteredEvent> registerAccountSingle(Context applicationContext, SFAppCredentials appCredential, Account account, final char[] password, final boolean emailOptIn, final boolean useSecondaryEmail) {
        return Single.<CUserRegisteredEvent>create(emitter -> {
                    try {
                        CDatabase db = CDatabase.open(applicationContext);
                        CSFSession oldSession = getActiveSession();
                        CSFSession newSession = registerAndOpenUserSession(applicationContext, db, appCredential, account, password, useSecondaryEmail);
                        emitter.onSuccess(new CUserRegisteredEvent(newSession, oldSession));
                    } catch (Throwable t) {
                        emitter.onError(t);
                    }
                }
        ).flatMap(event -> MessagingPreferencesManager.getInstance().addNewMessagePreferences(event.getUserSession(),
                event.getOldSession().getApplicationMetaData(),
                emailOptIn).andThen(Single.just(event)).onErrorReturnItem(event));
    }

    /**
     * Eviction happens inside put when the cache already holds five entries; the size logs before
     * and after show whether that happened.
     */
    private static void addToCache(String id, CSFSession session) {
        LruCache<String, CSFSession> cache = s_sessionCache;
        Logger.d("Before adding entry, cache size is " + cache.size());
        synchronized (s_dbLock) {
            cache.put(id, session);
        }
        Logger.d("After adding entry, cache size is " + cache.size());
    }

    /**
     * Endpoints are chosen by the credential's env and the stored context; the Google server auth
     * code is exchanged at the gateway endpoint with the guest session attached.
     */
    private static OAuthResponse authenticateGoogleUser(Context applicationContext, ISFSession guestSession, SFAppCredentials appCredential, String serverAuthCode) throws Exception {
        CEndpoints endpoints = CEndpointsManager.getEndpointsByEnv(applicationContext, appCredential.getEnv(),
                CommonSettingsPreferences.getBranetecContext(applicationContext));

        return OAuthResource.exchangeGoogleAuthCodeForOAuthResponse(applicationContext, guestSession, endpoints.getGatewayEndpoint(), serverAuthCode);
    }

    /**
     * Signs in with the stored API key, secret and context against the accounts endpoint, then
     * wraps the response so the token expiry becomes an absolute time.
     */
    private static AuthData authenticateUser(Context applicationContext, SFAppCredentials appCredential, String userName, char[] pw) {
        CEndpoints endpoints = CEndpointsManager.getEndpointsByEnv(applicationContext, appCredential.getEnv(),
                CommonSettingsPreferences.getBranetecContext(applicationContext));

        OAuthResponse authResponse = OAuthResource.authenticateUser(applicationContext,
                CommonSettingsPreferences.getApiKey(applicationContext), CommonSettingsPreferences.getApiSecret(applicationContext),
                CommonSettingsPreferences.getBranetecContext(applicationContext), endpoints.getAccountsEndpoint(), userName, pw);

        return new AuthData(authResponse);
    }

    /**
     * Authenticate the CAppCredential as a session with BranetecID server.
     *
     * @param applicationContext
     *            the context
     * @param db
     *            the database
     * @param appCredential
     *            app credential
     * @return session
     */
    private static synchronized CSFSession _loginAsGuest(Context applicationContext, CDatabase db, SFAppCredentials appCredential, SFUserData newClientUserData, String sessionID) {
        // The id comes from GUEST plus the device id, so one device keeps the same guest id for a
        // given app, locale and env.
        final AuthType authType = AuthType.GUEST;
        String id = makeKey(applicationContext, appCredential, authType, sessionID);
        // A client session is authenticated over the network on every call, even when a cached
        // guest session is reused below.
        CSFSession clientSession = openBackgroundClientSession(applicationContext, appCredential);
        // check if guest session exist locally
        CSFSession session = CSessionManager.getCachedSession(applicationContext, db, id);
        if (session == null) {
            // if it's not in cache, authenticate to branetecID and create new session
            AuthData authData;
            try {
                // The guest is authenticated with the session id and its SHA sum; a credential
                // failure is rethrown unchanged.
                OAuthResponse oauthResponse = OAuthResource.getInstance().authenticateGuest(clientSession, sessionID, CUserUtil.generateSHAsum(sessionID));
                authData = new AuthData(oauthResponse);
            } catch (CInvalidLoginCredentialException ex) {
                throw ex;
            }
            session = createNewSessionAndFillNeccessaryData(id, applicationContext, appCredential, authType, authData,
                    CSFSession.State.ACTIVE, sessionID, newClientUserData);
        } else {
            // A reused guest keeps its stored tokens; only its state and user data change, and the
            // user data defaults to an email address equal to the session id when none is given.
            session.setState(CSFSession.State.ACTIVE);
            // save back the updated client user data
            session.setUserData(newClientUserData == null ? new SFUserData().setEmailAddress(sessionID) : newClientUserData);
        }
        return session;
    }

    /**
     * Authenticate with branetec login server using the userName and pw.
     *
     * @param applicationContext
     *            the context
     * @param appCredential
     *            app credential.
     * @param userName
     *            user's name
     * @param pw
     *            user's password
     */
    static synchronized CSFSession loginUser(Context applicationContext, CDatabase db, SFAppCredentials appCredential, String userName, char[] pw) {
        // The session key includes userName, so the same user in the same app, locale and env
        // always maps to the same session id.
        AuthData authData = authenticateUser(applicationContext, appCredential, userName, pw);

        return _openUserSession(applicationContext, db, appCredential, authData, userName);
    }

    static synchronized CSFSession loginGoogleUser(Context context, ISFSession guestSession, SFAppCredentials appCredential, GoogleSignInAccount account) throws Exception {
        String serverAuthCode = account.getServerAuthCode();

        // Uses the guest session and the server auth code from the Google account; network and
        // parse errors propagate as exceptions.
        OAuthResponse loginData = authenticateGoogleUser(context, guestSession, appCredential, serverAuthCode);

        // The guest session must be a CSFSession, since finishGoogleLogin reads its id.
        return finishGoogleLogin(loginData, (CSFSession)guestSession, context, appCredential, account);
    }

    static CSFSession finishGoogleLogin(OAuthResponse loginData, CSFSession oldSession, Context applicationContext,
                                              SFAppCredentials appCredential, GoogleSignInAccount account) throws Exception {

        AuthData authData = new AuthData(loginData);

        // With Photos granted, stored photo OAuth data is cleared before the new Google access
        // token from this response is saved.
        if (GooglePhotosUtil.googlePhotosGranted(account)) {
            LibraryObject.INSTANCE.getAppParams().clearAppGooglePhotoOAuthData();
            GooglePhotosUtil.updateGoogleConnectAccessData(AuthData.getGoogleAccessToken(authData));
        }

        // This interim session reuses the old session's id with PASSWORD type only to force a
        // token refresh; its refreshed auth data is then handed to _openUserSession, which
        // computes the real id from the email.
        CSFSession newUserSession = new CSFSession(oldSession.getId(), applicationContext, appCredential, AuthType.PASSWORD, authData,
                CSFSession.State.ACTIVE, account.getEmail(), SFSdk.getUserData(applicationContext));

        newUserSession.forceRefreshToken();

        CDatabase db = CDatabase.open(applicationContext);
        CSFSession session = _openUserSession(applicationContext, db, appCredential, newUserSession.getAuthData(), account.getEmail());

        Logger.d("CHANNEL_DATA: %s", authData.getChannel());
        // The channel from the exchange response is copied onto the returned session;
        // setupMessagingPreferencesForGoogleSignIn reads it to choose the registration or login
        // path.
        session.setChannel(authData.getChannel());

        return session;
    }

    /**
     * Clears the active field only when the closing session has the active id. Guest sessions stay
     * cached, so getCachedSession can hand the same guest back later.
     */
    private static void updateCacheOnSessionClosed(CSFSession session) {
        synchronized (s_dbLock) {
            String id = session.getId();
            CSFSession activeSession = s_activeSession;
            if (activeSession != null && activeSession.getId().equals(id)) {
                s_activeSession = null;
            }

            if (!session.isGuest()) {
                s_sessionCache.remove(id);
            }
        }
    }

    /**
     * The previous session is closed before the new one is set, and the close runs outside
     * s_dbLock while still holding the class monitor.
     */
    static synchronized void updateCacheOnSessionOpened(CSFSession session) {
        CSFSession currentActiveSession = getActiveSession();
        if (currentActiveSession != null) {
            Logger.d("First close the current session");
            currentActiveSession.close();
        }
        synchronized (s_dbLock) {
            Logger.d("Setting current open to :" + session.getId());
            s_activeSession = session;
            addToCache(session.getId(), session);
        }
    }

    /**
     * The row stays in the table marked CLOSED; only user sessions clear last login, while both
     * kinds clear last open when it names them. The DB is closed even when an update throws, and
     * the exception still propagates.
     */
    static void updateDBOnSessionClosed(CSFSession session) {
        Context c = session.getContext();
        CDatabase db = null;
        try {
            db = CDatabase.open(c);
            synchronized (s_dbLock) {
                updateStateBySessionId(db.getDatabase(), session.getId(), CSFSession.State.CLOSED);
                if (session.isUser()) {
                    removeStateForSession(db, LAST_LOGIN_SESSION_ID, session);
                }
                removeStateForSession(db, LAST_OPEN_SESSION_ID, session);
            }
        } finally {
            CDatabase.closeDB(db);
        }
    }

    /**
     * The row is written, which also sets it active, before the pointers, so last open and last
     * login name a row that already exists.
     */
    static synchronized void updateDBOnSessionOpened(SQLiteDatabase db, CSFSession session, Context c) throws GeneralSecurityException, IOException {

        synchronized (s_dbLock) {
            String sessionId = session.getId();

            insertOrUpdateSession(db, session, c);
            CAppStateManager.put(db, LAST_OPEN_SESSION_ID, sessionId);

            if (session.isUser()) {
                CAppStateManager.put(db, LAST_LOGIN_SESSION_ID, sessionId);
            }
        }
    }

    /**
     * Runs on the io scheduler. A 404 from the update is taken to mean the account has no
     * preferences yet, so they are built from the session's metadata and set; the value is then
     * dropped by ignoreElement.
     */
    private static Completable updatePushNotificationPreferences(CSFSession session) {
        return MessagingPreferencesManager.getInstance().updatePushNotificationPreferences(session)
                .subscribeOn(Schedulers.io())
                .doOnSuccess((messagingPrefs) -> Logger.d("update messaging prefs on login - success"))
                .onErrorReturn((e) -> {
                    try {
                        if (e instanceof CServerRestErrorException) {
                            // messaging prefs not created on account, create them
                            Logger.d("got messaging error: " + ((CServerRestErrorException) e).getErrorCode());
                            if (((CServerRestErrorException) e).getRawResponse().getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                                MessagingPreferences accountPrefs = MessagingPreferencesManager.getInstance().buildAccountMessagingPreferences(session, session.getApplicationMetaData());
                                return NotificationsResource.getInstance().setUserPreferences(session, accountPrefs);
                            }
                        }
                    } catch (Throwable t) {
                        SplunkReporter.getInstance().report("messaging_prferences_retry_update_failed", session, null, t);
                    }
                    return null;
                }).ignoreElement();
    }

    /**
     * Changes only the state column and returns the number of rows updated, 0 when no row has that
     * id.
     */
    private static int updateStateBySessionId(SQLiteDatabase db, final String id, final CSFSession.State state) {
        ContentValues params = new ContentValues();
        params.put(STATE, state.toString());
        return CDatabase.update(db, TABLE_SESSION, params, BY_SESSION_ID, new String[] { String.valueOf(id) });
    }

    /**
     * Always builds a new session and fetches the account, even when a session with this id is
     * cached, then opens it so it replaces the current active session.
     */
    static synchronized CSFSession _openUserSession(Context applicationContext, CDatabase db, SFAppCredentials appCredential, AuthData userOAuth, String userName) {

        final String id = makeKey(applicationContext, appCredential, AuthType.PASSWORD, userName);
        Logger.d("Opening User Session with id=" + id + ".");
        // Always refresh the general information when we open a new user session.
        CSFSession newSession = createNewSessionAndFillNeccessaryData(id, applicationContext, appCredential, AuthType.PASSWORD, userOAuth,
                CSFSession.State.ACTIVE, userName, null);

        Logger.d("onSessionOpened saving to db: " + newSession.getUserId());
        onSessionOpened(db.getDatabase(), newSession, applicationContext);

        return newSession;
    }

    /**
     * Restores the last open session from DB and opens it.
     */
    private static CSFSession _restoreLastOpenSession(Context c) {
        // Returns null when the last-open pointer is empty or the row cannot be loaded; the DB is
        // closed in the finally block either way.
        Logger.d("Session: _restoreLastOpenSession called");
        CDatabase db = null;
        try {
            db = CDatabase.open(c);
            SQLiteDatabase database = db.getDatabase();
            String lastSessionId = getLastOpenSessionId(database);

            if (!BranetecUtils.isEmpty(lastSessionId)) {
                // Restore the last open session.

                CDBSession session = findDBSessionBySessionId(database, lastSessionId, c);
                if (session != null) {
                    CSFSession sess = new CSFSession(c, session);
                    // The state is set to ACTIVE before opening, so the row saved by
                    // onSessionOpened stores ACTIVE and not the state read from the DB.
                    sess.setState(CSFSession.State.ACTIVE);   // Active right away.
                    onSessionOpened(database, sess, c);
                    Logger.d("Session: session restored from db: " + sess.getUserId());
                    return sess;
                } else {
                    Logger.d("Session: session not found in db.");
                }
            }
        } finally {
            CDatabase.closeDB(db);
        }

        return null;
    }

    /**
     * @param applicationContext
     *            the context.
     * @param appCredential
     *            the app credential.
     * @return a background client session.
     */
    public static CSFSession openBackgroundClientSession(final Context applicationContext, final SFAppCredentials appCredential) {
        // No user part goes into the key, and every call authenticates the client again. The
        // session is created in BACKGROUND state and is neither opened nor cached, so it never
        // replaces the active session.
        Logger.d("Opening background client session...");
        final AuthType authType = AuthType.CLIENT;
        String id = makeKey(applicationContext, appCredential, authType, null);
        CEndpoints endpoints = CEndpointsManager.getEndpointsByEnv(applicationContext, appCredential.getEnv(), CommonSettingsPreferences.getBranetecContext(applicationContext));
        OAuthResponse authData = OAuthResource.getInstance().authenticateClient(applicationContext, endpoints.getAccountsEndpoint());

        return createNewSessionAndFillNeccessaryData(id, applicationContext, appCredential, authType, new AuthData(authData), CSFSession.State.BACKGROUND, null, null);
    }

    /**
     * The credential is validated before any DB or network work. The guest key comes from the
     * device UUID, and the session is opened and saved before the DB is closed. A session that is
     * active by then (a sign-in holds this same lock) is returned and stays active.
     */
    public static synchronized CSFSession openGuestSessionv2(Context applicationContext, SFAppCredentials appCredential, SFUserData newClientUserData) throws SFException {
        validateAppCreditials(appCredential);
        CSFSession active = getActiveSession();
        if (active != null) {
            return active;
        }

        CDatabase db = null;
        try {
            Logger.d("openGuestSession...");
            db = CDatabase.open(applicationContext);
            // The device UUID is the guest identity; it feeds both the session key and the guest
            // authentication.
            String sessionID = CDeviceContext.getUuid(applicationContext);

            CSFSession session = _loginAsGuest(applicationContext, db, appCredential, newClientUserData, sessionID);
            // Opening saves the session and its last-open pointer through this same DB before the
            // finally block closes it.
            onSessionOpened(db.getDatabase(), session, applicationContext);
            return session;

        } finally {
            CDatabase.closeDB(db);
        }
    }

    public static Single<CUserRegisteredEvent> registerGoogleAccountSingle(Context applicationContext, SFAppCredentials appCredential, boolean emailOptIn,
                                                                           GoogleSignInAccount account, String callingClass) {
        // Runs the same Google login flow and only maps the login event to a registration event
        // with the same user and old sessions.
        return loginGoogleAccountSingle(applicationContext, appCredential, account, emailOptIn, callingClass).map(val -> new CUserRegisteredEvent(val.getSession(), val.getOldSession()));
    }

    public static Single<CUserLoggedInEvent> loginGoogleAccountSingle(Context applicationContext, SFAppCredentials appCredential, GoogleSignInAccount account, boolean emailOptIn, String callingClass) {
        return Single.<CUserLoggedInEvent>create(emitter -> {
            try {
                // The active session before login is both the guest passed to the token exchange
                // and the old session in the event, and its metadata is used for preference setup.
                CSFSession oldSession = getActiveSession();
                s_mostRecentGuestSession = oldSession;
                CSFSession userSession = loginGoogleUser(applicationContext, oldSession, appCredential, account);
                emitter.onSuccess(new CUserLoggedInEvent(userSession, s_mostRecentGuestSession));
            } catch (Exception e) {
                Logger.e(e);
                emitter.onError(e);
            }
        }).flatMap((value) -> setupMessagingPreferencesForGoogleSignIn(value, emailOptIn).andThen(Single.just(value)).doOnSuccess(val -> {
            SplunkReporter.getInstance().reportEvent(
                    "GoogleSignInMessagingPreferenceSuccess",
                    val.getSession(),
                    new JSONObject().put("callingClass", callingClass).put("channel", val.getSession().getChannel()).put("emailOptIn", emailOptIn));
        }).onErrorResumeNext((throwable) -> {
            SplunkReporter.getInstance().reportAppErrorEvent(
                    "GoogleSignInMessagingPreferenceFailed",
                    callingClass,
                    null,
                    throwable,
                    new JSONObject().put("channel", value.getSession().getChannel()));
            return Single.just(value);
        }));
    }

    private static Completable setupMessagingPreferencesForGoogleSignIn(CUserLoggedInEvent event, boolean emailOptIn) {
        // The "REG" channel (the same text as GOOGLE_REG_CHANNEL) means the account was just
        // created, so preferences are added; other channels update them. Example: if the add fails
        // with DuplicateKeyException, the handler retries through the login path.
        if (event.getSession().getChannel().equalsIgnoreCase("REG")) {
            return MessagingPreferencesManager
                    .getInstance().setMessagingPreferencesForGoogleRegistration(event.getSession(), event.getOldSession().getApplicationMetaData(), emailOptIn)
                    .onErrorResumeNext((throwable -> handleErrorExceptionFromMessagingService(throwable, event.getSession(), event.getOldSession().getApplicationMetaData(), emailOptIn)));
        } else {
            return MessagingPreferencesManager
                    .getInstance().setMessagingPreferencesForGoogleLogin(event.getSession(), emailOptIn)
                    .onErrorResumeNext((throwable -> handleErrorExceptionFromMessagingService(throwable, event.getSession(), event.getOldSession().getApplicationMetaData(), emailOptIn)));
        }
    }

    /**
     * Authenticate with branetec server to register the account.
     *
     * @param applicationContext
     *            the app context.
     * @param appCredential
     *            the app credential.
     * @param account
     *            - the user account information.
     * @param password
     *            - password
     */
    static synchronized CSFSession registerAndOpenUserSession(Context applicationContext, CDatabase db, SFAppCredentials appCredential,
                                                              Account account, final char[] password, final boolean useSecondaryEmail) {
        // Registration goes through a fresh client session, and the user session is then keyed by
        // the account's primary email.
        AuthData authData = registerUser(applicationContext, appCredential, account, password, useSecondaryEmail);
        Logger.d("AuthData for newly registered user: " + authData.getUserId());

        CSFSession newUserSession = _openUserSession(applicationContext, db, appCredential, authData,
                account.getGlobalInfo().getCore().getPrimaryEmail());

        // _openUserSession has already made this session active, so this second open returns early
        // at the identity check.
        onSessionOpened(db.getDatabase(), newUserSession, applicationContext);

        return newUserSession;
    }

    /**
     * Registers the user through a background client session.
     *
     * @return the auth data of the registered user
     */
    private static AuthData registerUser(Context applicationContext, SFAppCredentials appCredential, Account account, final char[] password, final boolean useSecondaryEmail) {
        // A new client session is authenticated for each registration and is not kept afterwards.
        CSFSession clientSession = openBackgroundClientSession(applicationContext, appCredential);
        Logger.d("registerUserV2 - clientSession: " + clientSession.getId());

        OAuthResponse authResponse = OAuthResource.getInstance().registerUser(clientSession, account, password, useSecondaryEmail, new CommonSettingsPreferences());

        if (authResponse != null) {
            Logger.d("registerUserV2 - authResponse: received");
            Logger.d("registerUserV2 - authResponse: received");
        } else {
            Logger.d("registerUserV2 - authResponse: is NULL ");
        }

        return new AuthData(authResponse);
    }

    static CSFSession createNewSessionAndFillNeccessaryData(String id, Context applicationContext, SFAppCredentials appCredential, AuthType authType, AuthData authData, CSFSession.State state, String userName, SFUserData newClientUserData) {
        // Caller-supplied user data is cloned, so later changes to the session do not reach the
        // caller's object; without it, user data starts as just the email set to userName.
        SFUserData userData = newClientUserData == null ? new SFUserData().setEmailAddress(userName) : newClientUserData.clone();
        CSFSession session = new CSFSession(id, applicationContext, appCredential, authType, authData, state, userName, userData);

        // PASSWORD and GUEST sessions fetch the account over the network and replace the user data
        // with it, so supplied user data survives only for CLIENT sessions.
        if (AuthType.PASSWORD.equals(authType) || AuthType.GUEST.equals(authType)) {
            AccountInfo account = AccountResource.getInstance().get(session);
            // convert to SFUserData
            session.setUserData(CAccountManager.convertAccountToSFUserData(account, session));
        }
        return session;
    }

    /**
     * Create a session key that is guaranteed to be unique (no collision) for the given lengthy input parameters.
     *
     * If userId is <code>null</code>, no user part is added to the key.
     *
     * @param c
     *            the context.
     * @param credential
     *            the credential
     * @return the md5 key.
     */
    private static String makeKey(Context c, SFAppCredentials credential, AuthType authType, String userId) {
        // Example: package p, API key k, locale en_US, env e, type PASSWORD and user u give
        // "[Session:packageName=p:appKey=k:locale=en_US:envEndpoint=e:authType=PASSWORD:userId:u]",
        // which is then MD5-hashed. A change of locale or env therefore yields a different session
        // id.
        StringBuilder builder = new StringBuilder();
        builder.append(SESSION_PREFIX);

        builder.append(SESSION_PACKAGENAME);
        builder.append(EQUAL);
        builder.append(c.getPackageName() + SESSION_DEMIN);

        builder.append(SESSION_APPKEY);
        builder.append(EQUAL);
        builder.append(CommonSettingsPreferences.getApiKey(c) + SESSION_DEMIN);

        builder.append(SESSION_LOCALE);
        builder.append(EQUAL);
        builder.append(CommonSettingsPreferences.getAppLocale(c).toString() + SESSION_DEMIN);

        builder.append(SESSION_ENVENDPOINT);
        builder.append(EQUAL);
        builder.append(credential.getEnv() + SESSION_DEMIN);

        builder.append(SESSION_AUTHTYPE);
        builder.append(EQUAL);
        builder.append(authType.toString() + SESSION_DEMIN);

        if (userId != null) {
            builder.append(USER_ID + SESSION_DEMIN);
            builder.append(userId);
        }

        builder.append(SESSION_SUFIX);
        String sessionKey = builder.toString();
        String id = CImageUtils.generateMD5Sum(sessionKey);
        Logger.d("Generated SessionId: '" + id + "'");
        return id;
    }

    /**
     * Reads columns by position in SELECT_FIELDS order. valueOf throws for an unknown state name,
     * and findDBSessionBySessionId turns that into a null result.
     */
    private static CDBSession newFromCursor(Cursor c, Context context) throws GeneralSecurityException, IOException {
        int i = 0;
        long rowId = c.getLong(i++);
        String id = c.getString(i++);
        CSFSession.State state = CSFSession.State.valueOf(c.getString(i++));
        String data = c.getString(i);
        // Data that parses as JSON is used as it is; anything else is decrypted with the session
        // id, matching how insertOrUpdateSession encrypted it.
        if (!isValidJSON(data)){
            // Since it's not a JSON the data must have been encrypted and needs decryption
            data = EncryptionUtil.Companion.decrypt(data, context, id);
        }
        return new CDBSession(rowId, id, state, data);
    }

    /**
     * Holds the tokens, absolute expiry, endpoints, user id, app metadata and account info from
     * one OAuth response; sessions save it with toJSON and rebuild it with newFromJSON.
     */
    public static class AuthData implements Serializable {
        private static long DEFAULT_TOKEN_VALID_DURATION = 1800000L;
        private final static String GOOGLE_ACCESS_TOKEN = "googleAccessToken";
        private final static String CHANNEL = "channel";
        private static final long serialVersionUID = 6999013050527511024L;
        private static final String ACCESS_TOKEN = "accessToken";
        private static final String EXPIRED_AT = "expiredAt";
        private static final String REFRESH_TOKEN = "refreshToken";
        private static final String REST_ENDPOINT = "restEndpoint";
        private static final String UPLOAD_ENDPOINT = "uploadEndpoint";
        private static final String USERID = "userId";
        private static final String META_DATA = "metaData";
        private static final String NAMESPACE_USERID = "nsUserId";
        private static final String ACCOUNT_INFO = "account";
        private String m_accessToken;
        /**
         * Absolute expiry in epoch milliseconds, not a duration.
         */
        private Long m_expiresAt;
        private String m_refreshToken;
        private String m_restEndpoint;
        private String m_uploadEndpoint;
        private String m_userId;
        private String m_googleAccessToken;
        private String m_channel;

        // Application metadata from the OAuth response
        private ApplicationMetadata m_appMetaData;

        // Account information, if available
        private AccountInfo m_accountInfo;

        /**
         * Used when rebuilding from storage; the Google access token and channel stay null with
         * this constructor.
         */
        public AuthData(String accessToken, Long expiresAt, String refreshToken, String restEndpoint, String uploadEndpoint, String userId,
                        ApplicationMetadata metaData, AccountInfo accountInfo) {
            m_accessToken = accessToken;
            m_expiresAt = expiresAt;
            m_refreshToken = refreshToken;
            m_restEndpoint = restEndpoint;
            m_uploadEndpoint = uploadEndpoint;
            m_userId = userId;
            m_appMetaData = metaData;
            m_accountInfo = accountInfo;
        }

        /**
         * Metadata and account blocks are optional in the JSON; a parse failure is rethrown as
         * IllegalArgumentException.
         */
        static AuthData newFromJSON(JSONObject obj) {
            try {
                JSONObject metaData = JSONUtils.optJSONObject(obj, META_DATA);
                JSONObject account = JSONUtils.optJSONObject(obj, ACCOUNT_INFO);
                ApplicationMetadata appMetaData = ApplicationMetadata.newFromJSON(metaData);
                AccountInfo accountInfo = AccountInfo.newFromJSON(account);

                return new AuthData(JSONUtils.optString(obj, ACCESS_TOKEN), JSONUtils.optLong(obj, EXPIRED_AT), JSONUtils.optString(obj, REFRESH_TOKEN),
                        JSONUtils.optString(obj, REST_ENDPOINT), JSONUtils.optString(obj, UPLOAD_ENDPOINT), JSONUtils.optString(obj, USERID), appMetaData, accountInfo);
            } catch (JSONException e) {
                throw new IllegalArgumentException("Error deserializing AuthData from JSON");
            }

        }

        /**
         * Builds the auth data from the OAuth response, including the account info when present.
         *
         * @param resp the OAuth response
         */
        public AuthData(OAuthResponse resp) {

            // Only Google sign-in responses carry the Google access token and the channel; for
            // other responses both stay null.
            if (resp instanceof GoogleSignInOAuthResponse) {
                GoogleSignInOAuthResponse response = (GoogleSignInOAuthResponse)resp;
                m_googleAccessToken = response.getGoogleAccessToken();
                m_channel = response.getChannel();
            }

            m_accessToken = resp.getAccessToken();
            if (resp.getExpiresIn() != null) {
                // The expires-in text is parsed as milliseconds and added to the current time; for
                // example "1800000" expires thirty minutes after the response is wrapped. Text
                // that is not numeric throws NumberFormatException, and without expires-in the
                // expiry stays null.
                m_expiresAt = System.currentTimeMillis() + Long.parseLong(resp.getExpiresIn());
            } else {
                resp.setExpiresIn("0");

            }
            m_refreshToken = resp.getRefreshToken();
            m_userId = resp.getUserId();
            JSONObject appMetaData = resp.getAppMetaData();

            // The metadata JSON is parsed twice: one copy is stored here and a separate copy is
            // sent to listeners.
            m_appMetaData = ApplicationMetadata.newFromJSON(appMetaData);
            setAccountInfo(resp);

            // since the account info has been updated the local app data should be updated
            notifyActivitiesOfNewTokenData(ApplicationMetadata.newFromJSON(appMetaData));
        }

        /**
         * Account info is optional: a missing block leaves the field unset and a parse failure
         * sets it to null, so construction never fails because of it.
         */
        private void setAccountInfo(final OAuthResponse resp) {
            try {
                if (resp.getAccountInfo() != null) {
                    m_accountInfo = AccountInfo.newFromJSON(resp.getAccountInfo());
                }
            } catch (JSONException e) {
                // Do not fail if Account can not be created, Account Info is just not available
                m_accountInfo = null;
            }
        }

        /**
         * Compares tokens, channel, expiry, endpoints and user id; metadata and account info are
         * ignored, so two responses that differ only there are equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            AuthData other = (AuthData)obj;
            if (m_accessToken == null) {
                if (other.m_accessToken != null) {
                    return false;
                }
            } else if (!m_accessToken.equals(other.m_accessToken)) {
                return false;
            }
            if (m_googleAccessToken == null) {
                if (other.m_googleAccessToken != null) {
                    return false;
                }
            } else if (!m_googleAccessToken.equals(other.m_googleAccessToken)) {
                return false;
            }
            if (m_channel == null) {
                if (other.m_channel != null) {
                    return false;
                }
            } else if (!m_channel.equals(other.m_channel)) {
                return false;
            }
            if (m_expiresAt == null) {
                if (other.m_expiresAt != null) {
                    return false;
                }
            } else if (!m_expiresAt.equals(other.m_expiresAt)) {
                return false;
            }
            if (m_refreshToken == null) {
                if (other.m_refreshToken != null) {
                    return false;
                }
            } else if (!m_refreshToken.equals(other.m_refreshToken)) {
                return false;
            }
            if (m_restEndpoint == null) {
                if (other.m_restEndpoint != null) {
                    return false;
                }
            } else if (!m_restEndpoint.equals(other.m_restEndpoint)) {
                return false;
            }
            if (m_uploadEndpoint == null) {
                if (other.m_uploadEndpoint != null) {
                    return false;
                }
            } else if (!m_uploadEndpoint.equals(other.m_uploadEndpoint)) {
                return false;
            }
            if (m_userId == null) {
                if (other.m_userId != null) {
                    return false;
                }
            } else if (!m_userId.equals(other.m_userId)) {
                return false;
            }
            return true;
        }

        String getAccessToken() {
            return m_accessToken;
        }

        @SuppressWarnings("unused")
        public AccountInfo getAccountInfo() {
            return m_accountInfo;
        }

        public ApplicationMetadata getAppMetaData() {
            return m_appMetaData;
        }

        String getChannel() {
            return m_channel;
        }

        Long getExpiredAt() {
            return m_expiresAt;
        }

        String getRefreshToken() {
            return m_refreshToken;
        }

        String getUploadEndpoint() {
            return m_uploadEndpoint;
        }

        String getUserId() {
            return m_userId;
        }

        /**
         * Static accessor because the field has no instance getter; finishGoogleLogin uses it to
         * save the token for Photos access.
         */
        static String getGoogleAccessToken(AuthData authData) {
            return authData.m_googleAccessToken;
        }

        /**
         * Uses the equality fields except channel, which still gives equal objects equal hashes.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (m_accessToken == null ? 0 : m_accessToken.hashCode());
            result = prime * result + (m_expiresAt == null ? 0 : m_expiresAt.hashCode());
            result = prime * result + (m_googleAccessToken == null ? 0 : m_googleAccessToken.hashCode());
            result = prime * result + (m_refreshToken == null ? 0 : m_refreshToken.hashCode());
            result = prime * result + (m_restEndpoint == null ? 0 : m_restEndpoint.hashCode());
            result = prime * result + (m_uploadEndpoint == null ? 0 : m_uploadEndpoint.hashCode());
            result = prime * result + (m_userId == null ? 0 : m_userId.hashCode());
            return result;
        }

        public void setApplicationMetadata(ApplicationMetadata obj) {
            m_appMetaData = obj;

        }

        public void setChannel(String channel) {
            m_channel = channel;
        }

        /**
         * @return convert this object to a JSON object.
         */
        JSONObject toJSON() throws JSONException {
            // The metadata must be non-null, since its toJSON is called unconditionally; the
            // Google token, channel and account keys are written only when those fields are set.
            Logger.d(" inserting user ID: " + m_userId);
            JSONObject jObj = new JSONObject();
            JSONUtils.putString(jObj, ACCESS_TOKEN, m_accessToken);
            JSONUtils.putLong(jObj, EXPIRED_AT, m_expiresAt);
            JSONUtils.putString(jObj, REFRESH_TOKEN, m_refreshToken);
            JSONUtils.putString(jObj, REST_ENDPOINT, m_restEndpoint);
            JSONUtils.putString(jObj, UPLOAD_ENDPOINT, m_uploadEndpoint);
            JSONUtils.putString(jObj, USERID, m_userId);
            if (m_googleAccessToken != null) {
                JSONUtils.putString(jObj, GOOGLE_ACCESS_TOKEN, m_accessToken);
            }
            if (m_channel != null) {
                JSONUtils.putString(jObj, CHANNEL, m_channel);
            }
            JSONUtils.putJSONObject(jObj, META_DATA, m_appMetaData.toJSON());

            if (m_accountInfo != null) {
                JSONUtils.putJSONObject(jObj, ACCOUNT_INFO, m_accountInfo.toJSON());
            }

            return jObj;
        }

        /**
         * The value printed as expiredIn is the absolute expiry in milliseconds; the Google token
         * and channel appear only when set.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("accessToken=%s; ", m_accessToken));
            builder.append(String.format("refreshToken=%s; ", m_refreshToken));
            builder.append(String.format("expiredIn=%s; ", m_expiresAt));
            builder.append(String.format("restEndpoint=%s; ", m_restEndpoint));
            builder.append(String.format("uploadEndpoint=%s; ", m_uploadEndpoint));
            if (m_googleAccessToken != null) {
                builder.append(String.format("googleAccessToken=%s;", m_googleAccessToken));
            }
            if (m_channel != null) {
                builder.append(String.format("channel=%s;", m_channel));
            }
            builder.append(String.format("userId=%s. ", m_userId));
            return builder.toString();
        }
    }

}

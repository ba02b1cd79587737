/*
 * Manages SDK sessions. It opens client, guest, password (user) and background sessions by
 * authenticating over OAuth or by registering, and names each session with an MD5 key built from
 * the app credentials, auth type and user id. Sessions are kept in a five-entry in-memory LRU
 * cache and in the SQLite "session" table, and one of them is tracked as the active session.
 * Nearly every opening path ends in onSessionOpened, which closes the previous active session,
 * makes the new one active and cached, then upserts its row and records the last-open and
 * last-login ids in app state; onSessionClosed undoes this. The async variants run the same flows
 * as queued network tasks and publish events that carry both the new and the previous active
 * session.
 */
package com.branetec.internal.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.LruCache;

import com.branetec.android.json.JsonHelper;
import com.branetec.android.generated.bean.AccountType;
import com.branetec.android.generated.bean.LoginRegisterRestrictedResponse;
import com.branetec.android.generated.bean.RegistrationRestrictedRequest;
import com.branetec.android.generated.bean.ResetPasswordRequest;
import com.branetec.android.generated.bean.ResetPasswordResponse;
import com.branetec.auth.ISFSession;
import com.branetec.auth.SFSessionManager;
import com.branetec.checkout.CSDKVersionInfo;
import com.branetec.checkout.ErrorCodes;
import com.branetec.checkout.SFAppCredentials;
import com.branetec.checkout.SFException;
import com.branetec.checkout.SFSdk;
import com.branetec.checkout.SFUserData;
import com.branetec.internal.api.AccountResource;
import com.branetec.internal.api.OAuthResource;
import com.branetec.internal.api.ResetPasswordResource;
import com.branetec.internal.api.UserRegisterResource;
import com.branetec.internal.biz.CAcctAssetManager;
import com.branetec.internal.biz.CAppConfigManager;
import com.branetec.internal.core.data.OAuthResponse;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession.CEndpoints;
import com.branetec.internal.error.CExceptionManager;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CGuestLoggedInEvent;
import com.branetec.internal.event.CResetPasswordEvent;
import com.branetec.internal.event.CUserLoggedInEvent;
import com.branetec.internal.event.CUserRegisteredEvent;
import com.branetec.internal.event.SessionClosedEvent;
import com.branetec.internal.exception.CInvalidLoginCredentialException;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.internal.reporting.CAnalyticsFactory;
import com.branetec.internal.reporting.CAnalyticsUtil;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.internal.reporting.IAnalytics;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.ITask;
import com.branetec.ui.CLoginActivity;
import com.branetec.ui.CRegistrationActivity;
import com.branetec.util.CDeviceContext;
import com.branetec.util.CImageUtils;
import com.branetec.util.CLogger;
import com.branetec.util.CUserUtil;
import com.branetec.util.BranetecUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and is shared process-wide. s_lock guards the active session and cache
 * writes, s_dbLock serializes session-table and app-state access, and many methods also take the
 * class monitor. All three are reentrant Java monitors, so nested calls on one thread, such as
 * onSessionOpened running inside getActiveSession(Context), do not deadlock.
 */
public class CSessionManager {
	
    /**
     * Evaluates to "session_id=?". The qualified reference to EQUAL, which is declared further
     * down, is allowed, and because EQUAL is a compile-time constant it is inlined, so declaration
     * order does not matter.
     */
    private static final String BY_SESSION_ID = CSessionManager.SESSION_ID + CSessionManager.EQUAL + "?";

    /**
     * Appended to a session id to form the cache key of a background copy, so that copy never
     * replaces the foreground entry stored under the bare id in the same LRU cache.
     */
    private static final String BG_SESSION_CACHE_KEY_SUFFIX = "background";

    public static final String TABLE_SESSION = "session";

    /**
     * Both the lookup column and the upsert key, so the code expects one row per session id.
     */
    public static final String SESSION_ID = "session_id";
	
	public static final String STATE = "state";
	
	public static final String DATA = "data";

	/**
	 * ROWID comes first so that newFromCursor can read columns 0 to 3 as rowid, session id, state
	 * and data. Reordering these fields breaks that positional read.
	 */
	private static final String SELECT_FIELDS = "select ROWID, "
	        + SESSION_ID + ", " + STATE + ", " + DATA + " ";
	
	/**
	 * Full text: "select ROWID, session_id, state, data  from session where session_id=?". Like
	 * BY_SESSION_ID, it relies on EQUAL being an inlined constant.
	 */
	private static final String SELECT_BY_SESSION_ID = SELECT_FIELDS
	        + " from " + TABLE_SESSION + " where " + SESSION_ID + CSessionManager.EQUAL + "?";
	
	private static final String EQUAL = "=";

	/**
	 * The constants from here to USER_ID are the fixed pieces of the plain-text key that makeKey
	 * hashes. Changing any of them changes every generated id and orphans sessions already stored
	 * under the old ids.
	 */
	private static final String SESSION_PREFIX = "[Session:";

	private static final String SESSION_SUFIX = "]";

	private static final String SESSION_DEMIN = ":";

	private static final String SESSION_LOCALE = "locale";

	private static final String SESSION_PACKAGENAME = "packageName";

	private static final String SESSION_COBRAND = "cobrand";

	private static final String SESSION_APPKEY = "appKey";

	private static final String SESSION_ENVENDPOINT = "envEndpoint";

	private static final String SESSION_AUTHTYPE = "authType";
	
	private static final String SESSION_COBRAND_CONTEXT = "cobrand_context";

	private static final String USER_ID = "userId";
    /**
     * App-state key holding the id of the last opened user session. updateDBOnSessionOpened writes
     * it only when isUser() is true, and validateActiveUserSession checks against it.
     */
    public static final String LAST_LOGIN_SESSION_ID = "last_login_session_id";
    /**
     * App-state key holding the id of the most recently opened session of any kind.
     * _restoreLastOpenSession uses it to rebuild the active session after a restart.
     */
    public static final String LAST_OPEN_SESSION_ID = "last_open_session_id";

    static CLogger sLogger = CLogger.getInstance(CSessionManager.class.getName());
	
	/**
	 * Holds at most five sessions, keyed either by session id or by "<id>_background". Adding a
	 * sixth evicts the least recently used entry, and a get counts as a use.
	 */
	private static final LruCache<String, CSFSession> s_sessionCache = new LruCache<String, CSFSession>(5);
	
	/**
	 * Null until some session is opened, and reset to null when the matching session is closed;
	 * reads and writes happen under s_lock.
	 */
	private static CSFSession s_activeSession;
	
	private static final Object s_lock = new Object();

	private static Object s_dbLock = new Object();
	
	/**
	 * Drops both app-state pointers, so neither _restoreLastOpenSession nor
	 * getLastLoginSessionFromDB will find anything to restore. The session rows themselves are
	 * left in the table.
	 */
	public static void cleanSessionAppState(SQLiteDatabase sqliteDb) {
		CAppStateManager.remove(sqliteDb, LAST_LOGIN_SESSION_ID);
        CAppStateManager.remove(sqliteDb, LAST_OPEN_SESSION_ID);
	}
	
	/**
	 * partnerIntent is set to true in every case, and the continuation bundle is attached only
	 * when it is non-null.
	 */
	public static Intent createLoginIntent(Context context, Bundle continuation) {
		Intent intent = new Intent(context, CLoginActivity.class);
		intent.putExtra("partnerIntent", true);
		if (continuation!= null)
			intent.putExtra("continuation", continuation);

		return intent;
	}

	/**
	 * Queues a transient task at Critical priority. The task reports the event with empty
	 * properties, then re-registers the session through onSessionOpened. If the session is already
	 * the active object, that call returns without touching the cache or DB.
	 */
	public static synchronized void reEstablishSessionOnError(final String event, final CSFSession session) {
		ATask sessionTask = new ATask(ITask.Priority.Critical.getPriority()) {
			@Override
			public void runTask(Context ctx, CDatabase db) {
			    CReportingManager.reportEvent(ctx, session, event, new JSONObject());
				onSessionOpened(db.getDatabase(), session);
			}
		};
        CTaskService.enqueueTask(session.getContext(), sessionTask, CTaskService.Type.TRANSIENT);

	}

	/**
	 * Passes the credentials as the "appcred" extra; partnerIntent is left to the caller here,
	 * unlike createLoginIntent.
	 */
	public static Intent createRegistrationIntent(Context context, SFAppCredentials credentials, boolean partnerIntent) {
		Intent intent = new Intent(context, CRegistrationActivity.class);
		intent.putExtra("partnerIntent", partnerIntent);
		intent.putExtra("appcred", credentials);

		return intent;
	}
	
	/**
	 * Has no cache or DB lookup, so it performs a fresh client-credentials authentication on every
	 * call. The session it builds is in BACKGROUND state and is not passed to onSessionOpened, so
	 * it does not become active and is not stored. registerUser and asyncResetPassword use it to
	 * make server calls that need client rather than user auth.
	 */
	public static CSFSession openBackgroundClientSession(Context ctx, SFAppCredentials appCredentials) {
		beforeOpenSession(ctx);

		sLogger.debug("Opening background client session...");
		String sessionKey = makeKey(ctx, appCredentials, AuthType.CLIENT, null);
		CEndpoints ce = CEndpointsManager.getEndpoints(ctx, appCredentials.getEnvEndpoint());
		// The OAuth response becomes AuthData with expiry set to the current time plus expiresIn.
		AuthData ad = new AuthData(OAuthResource.authenticateClient(ctx, appCredentials.getAppKey(), appCredentials.getAppSecret(), appCredentials.getCobrand(), ce.getOpenapiEndpoint()));

		CSFSession session = createNewSessionAndFillNeccessaryData(sessionKey, ctx, appCredentials, AuthType.CLIENT, ad, CSFSession.State.BACKGROUND, null, null);
		return session;
	}
	
	/**
	 * Validates the credentials before any work. It then reuses the client session for the same
	 * key if one is cached or stored, otherwise authenticates; either way the result becomes
	 * active via onSessionOpened. The DB handle is closed in finally even when authentication
	 * throws.
	 */
	public static CSFSession openClientSession(Context context, SFAppCredentials appCredentials) throws SFException {
		validateAppCreditials(appCredentials);

		sLogger.debug("Opening client session...");
		beforeOpenSession(context);
		
		CSFSession session = null;
		CDatabase db = null;
		try {
			db = CDatabase.open(context);
			String sessionKey = makeKey(context, appCredentials, AuthType.CLIENT, null);
			// Checks the LRU cache first and then the session table; a DB hit is rebuilt with
			// whatever state was saved.
			session = getCachedSession(context, db, sessionKey);
			if (session == null) {
				CEndpoints ce = CEndpointsManager.getEndpoints(context, appCredentials.getEnvEndpoint());
				AuthData ad = new AuthData(OAuthResource.authenticateClient(context, appCredentials.getAppKey(), appCredentials.getAppSecret(), appCredentials.getCobrand(), ce.getOpenapiEndpoint()));
				
				session = createNewSessionAndFillNeccessaryData(sessionKey, context, appCredentials, AuthType.CLIENT, ad, CSFSession.State.ACTIVE, null, null);
			} else {
				// A session restored from its row may carry a stored state such as CLOSED, so it
				// is forced back to ACTIVE before it is opened.
				session.setState(CSFSession.State.ACTIVE);
			}
			onSessionOpened(db.getDatabase(), session);
		} finally {
			CDatabase.closeDB(db);
		}
		return session;
	}
	
	/**
	 * Uses the caller's DB handle and does not close it. The result is cached under
	 * "<sessionId>_background", is not made active and is not written back, so background work
	 * cannot replace the foreground session. Later calls for the same id return the cached object
	 * until it is evicted.
	 */
	public static synchronized CSFSession openSessionForBackgroundProcess(Context context, SQLiteDatabase db, String sessionId) {
		sLogger.debug("openSessionForBackgroundProcess...");

		CSFSession session = null;

		String cacheKey = sessionId + "_" + BG_SESSION_CACHE_KEY_SUFFIX;
		session = getFromCache(cacheKey);
		if (session != null) {
			sLogger.debug("Found cached background session " + cacheKey);
		} else {
			// findDBSessionBySessionId returns null when no row matches, and that result is handed
			// straight to the constructor.
			CDBSession dbSession = findDBSessionBySessionId(db, sessionId);
			session = new CSFSession(context, dbSession);
			session.setState(CSFSession.State.BACKGROUND);
			sLogger.debug("Opened background session for sessionId " + sessionId + ": " + "\n" + session.getUserId());
			addToCache(cacheKey, session);
		}
		
		return session;
	}

	/**
	 * Thin package-level entry point that delegates to insertOrUpdateSession.
	 */
	static final CDBSession insertOrUpdateFromExclusive(SQLiteDatabase db, CSFSession session) {
		return insertOrUpdateSession(db, session);
	}

	/**
	 * Stores the whole session as JSON in the data column, next to its id and state string. The
	 * upsert and the read-back happen in the same s_dbLock block, so the returned CDBSession
	 * reflects this write, including its ROWID, without another writer in between. A JSON failure
	 * surfaces as IllegalArgumentException.
	 */
	static synchronized CDBSession insertOrUpdateSession(SQLiteDatabase db, CSFSession session) {
		String data;
		try {
			data = session.toJSON().toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException("Error converting session to JSON.");
		}
		
		ContentValues cv = new ContentValues();
		cv.put(SESSION_ID, session.getId());
		cv.put(STATE, session.getState().toString());
		cv.put(DATA, data);
		synchronized(s_dbLock) {
			CDatabase.insertOrUpdate(db, TABLE_SESSION, cv, BY_SESSION_ID, new String[] {
				session.getId()
			});
			return findDBSessionBySessionId(db, session.getId());
		}
	}
	
	/**
	 * Uses the supplied email when it is non-empty; otherwise it falls back to the device-derived
	 * guest id, so a guest without an email still gets a stable user id.
	 */
	static String makeUserId(Context context, SFUserData userData, SFAppCredentials creds) {
	    String userId = null;
	    if (userData != null && !BranetecUtils.isEmpty(userData.getEmailAddress())) {
	        userId = userData.getEmailAddress();
	    } else {
	        userId = getDeviceIdAsEmail(context, creds);
	    }
	    
	    return userId;
	}
	
	/**
	 * Builds, for example,
	 * "[Session:packageName=com.app:cobrand=C:appKey=K:locale=en_US:envEndpoint=E:authType=GUEST:userId:bob]"
	 * and returns its MD5 sum. Identical inputs always give the same id, which is how reopening
	 * finds a cached or stored session. A different locale gives a different id, which is what
	 * lets switchCountry keep one session per country.
	 */
	static String makeKey(Context context, SFAppCredentials appCredentials, AuthType authType, String userId) {
		StringBuilder sb = new StringBuilder();
		sb.append(SESSION_PREFIX);
		sb.append(SESSION_PACKAGENAME + EQUAL);
		sb.append(context.getPackageName() + SESSION_DEMIN);
		sb.append(SESSION_COBRAND + EQUAL);
		sb.append(appCredentials.getCobrand() + SESSION_DEMIN);
		sb.append(SESSION_APPKEY + EQUAL);
		sb.append(appCredentials.getAppKey() + SESSION_DEMIN);
		sb.append(SESSION_LOCALE + EQUAL);
		sb.append(appCredentials.getLocale().toString() + SESSION_DEMIN);
		sb.append(SESSION_ENVENDPOINT + EQUAL);
		sb.append(appCredentials.getEnvEndpoint() + SESSION_DEMIN);
		sb.append(SESSION_AUTHTYPE + EQUAL);
		sb.append(authType.toString() + SESSION_DEMIN);
		// Client keys pass a null userId and so have no user segment; user and guest keys add
		// "userId:" followed by the id.
		if (userId != null) {
			sb.append(USER_ID + SESSION_DEMIN);
			sb.append(userId);
		}
		sb.append(SESSION_SUFIX);
		
		String sessionKey = CImageUtils.generateMD5Sum(sb.toString());
				
		sLogger.debug("Generated SessionId: '" + sessionKey + "'");
		return sessionKey;
	}

	/**
	 * Takes s_lock, the same monitor that guards s_activeSession. getFromCache reads under the
	 * cache object's own monitor instead.
	 */
	private static void addToCache(String key, CSFSession session) {
		synchronized(s_lock) {
			s_sessionCache.put(key, session);
		}
	}

	/**
	 * Captures the previous active session inside the task, before the login replaces it. The
	 * guest's user id is the email when it is non-empty. The published CGuestLoggedInEvent carries
	 * both the new and the old session.
	 */
	public static void asyncEmailLoginOrRegisterGuest(final Context context,
			final SFAppCredentials appCredentials, final String email, final String firstName) {
		
		beforeOpenSession(context);
		
		ATask task = new ATask() {

			@Override
			public void runTask(Context ctx, CDatabase db) {
				CSFSession oldSession = getActiveSession();

                SFUserData userData = new SFUserData();
                userData.setEmailAddress(email).setFirstName(firstName);
                String userId = CSessionManager.makeUserId(ctx, userData, appCredentials);
				CSFSession newSession = _loginOrRegisterUserAsGuest(ctx, db, appCredentials, userData, userId);
				CGuestLoggedInEvent event = new CGuestLoggedInEvent(newSession, oldSession);
				CEventManager.publish(ctx, event);
			}
		};

		CTaskService.enqueueTask(context, task, CTaskService.Type.NETWORK);
	}

	/**
	 * Runs loginUser on the network queue. Authentication failures escape runTask before the event
	 * is published, so no CUserLoggedInEvent is sent for a failed login.
	 */
	public static void asyncLoginUser(final Context context, final SFAppCredentials appCredentials,
			final String userName, final String password) {
		
		beforeOpenSession(context);
		
		ATask task = new ATask() {

			@Override
			public void runTask(Context ctx, CDatabase db) {
				CSFSession oldSession = getActiveSession();
				CSFSession session = loginUser(ctx, db, appCredentials, userName, password);
				CUserLoggedInEvent event = new CUserLoggedInEvent(session, oldSession);
				CEventManager.publish(ctx, event);
			}
		};

		CTaskService.enqueueTask(context, task, CTaskService.Type.NETWORK);
	}
	
	/**
	 * Registers, opens a password session for the request's email, then publishes
	 * CUserRegisteredEvent with the new and previous active sessions.
	 */
	public static void asyncRegisterAndOpenUserSession(final Context context,
			final SFAppCredentials appCredentials, final RegistrationRestrictedRequest request) {
		
		ATask task = new ATask() {

			@Override
			public void runTask(Context ctx, CDatabase db) {
				CSFSession oldSession = getActiveSession();
				CSFSession session = registerAndOpenUserSession(ctx, db, appCredentials, request);
				CUserRegisteredEvent event = new CUserRegisteredEvent(session, oldSession);
				CEventManager.publish(ctx, event);
			}
		};

		CTaskService.enqueueTask(context, task, CTaskService.Type.NETWORK);
	}
	
	/**
	 * Unlike asyncRegisterAndOpenUserSession, this opens a GUEST session rather than a password
	 * session, built from the tokens returned by registration.
	 */
	public static void asyncRegistrationEmailAddrAndOpenGuestSession(final Context context, final SFAppCredentials appCredentials, final RegistrationRestrictedRequest request ) {
		ATask task = new ATask() {

			@Override
			public void runTask(Context ctx, CDatabase db) {
				CSFSession oldSession = getActiveSession();

				AuthData ad = registerUser(ctx, appCredentials, request);

				// Keyed by the request email as the user id, so a later
				// _loginOrRegisterUserAsGuest with the same email resolves to this same key and
				// reuses the cached or stored session.
				String sessionId = makeKey(ctx, appCredentials, AuthType.GUEST, request.getEmail());
				SFUserData userData = new SFUserData();
				userData.setEmailAddress(request.getEmail());
				userData.setFirstName(request.getFirstName());
				userData.setLastName(request.getLastName());
				sLogger.debug("asyncRegistrationEmailAddrAndOpenGuestSession - session old: "+oldSession);
				
				// The email is passed both as user id and inside userData, so
				// createNewSessionAndFillNeccessaryData clones this userData instead of building
				// one from the id.
				CSFSession session = createNewSessionAndFillNeccessaryData(sessionId, ctx, appCredentials, AuthType.GUEST, ad, CSFSession.State.ACTIVE, request.getEmail(),  userData);

				onSessionOpened(db.getDatabase(), session);
				sLogger.debug("asyncRegistrationEmailAddrAndOpenGuestSession - session new: "+session);
				CUserRegisteredEvent event = new CUserRegisteredEvent(session, oldSession);
				CEventManager.publish(ctx, event);
			}
		};

        CTaskService.enqueueTask(context, task, CTaskService.Type.NETWORK);
	}
	
	/**
	 * A background client session authorizes the reset call. The reset response supplies tokens
	 * for the user, and those open a password session keyed by the email without a separate login.
	 */
	public static void asyncResetPassword(final Context context,
			final SFAppCredentials appCredentials, final String email,
			final String tempPassword, final String password) {
		
		beforeOpenSession(context);
		
		ATask task = new ATask() {

			@Override
			public void runTask(Context ctx, CDatabase db) {
				CSFSession oldSession = getActiveSession();
				CSFSession bgSession = openBackgroundClientSession(ctx, appCredentials);

				ResetPasswordResponse response = resetUserPassword(bgSession, email, tempPassword, password);
				AuthData ad = new AuthData(response);
				CSFSession session = _openUserSession(ctx, db, appCredentials, ad, email);
				CResetPasswordEvent event = new CResetPasswordEvent(response, session, oldSession);
				CEventManager.publish(ctx, event);
			}
		};

        CTaskService.enqueueTask(context, task, CTaskService.Type.NETWORK);
	}
	
	/**
	 * Uses the device-derived id as the guest user id, whatever email userData may hold.
	 */
	private static synchronized CSFSession _deviceIdLoginOrRegisterAsGuest(Context context, CDatabase db, SFAppCredentials appCredentials, SFUserData userData) {
		String userId = getDeviceIdAsEmail(context, appCredentials);
		return _loginOrRegisterUserAsGuest(context, db, appCredentials, userData, userId);
    }
	
	/**
	 * Registration returns tokens directly, so the new guest needs no second authentication.
	 */
	private static AuthData _guestRegistration(Context ctx, SFAppCredentials creds, String email, String paswd, SFUserData userData) {
		RegistrationRestrictedRequest request = buildGuestRegistrationsRestrictReq(creds, email, paswd, userData);
		AuthData fullAuthData = registerUser(ctx, creds, request);
		return fullAuthData;
	}
	
	/**
	 * Empty or missing names fall back to "guest" and "android". The password is repeated as its
	 * own confirmation, the country comes from the credentials' locale, and the terms flag is set
	 * to "1" with the registration context "guest".
	 */
	private static RegistrationRestrictedRequest buildGuestRegistrationsRestrictReq(SFAppCredentials creds, String email, String paswd, SFUserData userData) {
		String firstName = userData != null ? userData.getFirstName() : null; 
		String lastName = userData != null ? userData.getLastName() : null; 
		
		RegistrationRestrictedRequest request = new RegistrationRestrictedRequest();
		request.setFirstName(BranetecUtils.isEmpty(firstName) ? "guest" : firstName);
		request.setLastName(BranetecUtils.isEmpty(lastName) ? "android" : lastName);
		request.setEmail(email);
		request.setPassword(paswd);
		request.setConfirmPassword(paswd);
		request.setCountryCode(BranetecUtils.mapToBranetecCountry(creds.getLocale().getCountry()));
		request.setSubscriptionFlag("");
		request.setTermsConditionsFlag("1"); 
		request.setRegistrationContext("guest");
		
		return request;
	}
	
	/**
	 * Opens a guest session for the given user id, taken from the cache or DB if present;
	 * otherwise authenticates, registering the guest account when it does not exist yet.
	 */
	static synchronized CSFSession _loginOrRegisterUserAsGuest(Context ctx, CDatabase db, SFAppCredentials creds, SFUserData userData, String userId) {
		
		// email stays null unless userData carries a non-empty address; it feeds the new session's
		// user id and, for a reused session without userData, its email.
		String email = null;
		if (userData != null && !BranetecUtils.isEmpty(userData.getEmailAddress())) {
			email = userData.getEmailAddress();
		}
		
		// The password is a deterministic MD5 of the user id. The same device or email therefore
		// reproduces the same credentials on every later login, matching what was sent at
		// registration.
		String passwd = CUserUtil.generateMD5sum(userId);
		
		String sessionId = makeKey(ctx, creds, AuthType.GUEST, userId);

		sLogger.debug("In _openGuestSession() - OpenGuestSession requsted for key: "+sessionId);
		// A cache or DB hit skips the network entirely; only a miss authenticates.
		CSFSession session = getCachedSession(ctx, db, sessionId);
		
		if (session == null) {

			AuthData ad = null;
			
			try {
				ad = authenticateUser(ctx, creds, userId, passwd);		
				sLogger.debug("Opening new guest session\n Generated userId: " + userId + ";OauthResponse.userId:" + ad.getUserId());
				
			} catch (CInvalidLoginCredentialException e) {
				// Only an invalid-credential error whose description contains the account-missing
				// text leads to registration; every other credential error is rethrown, and no
				// session is opened.
				sLogger.debug("Inside CInvalidLoginCredentialException ");
				// register the guest account if it does not exist yet
				if (e.getErrorDescription().contains("acct doesn't exist")) {
					sLogger.debug("Inside acct doesn't exist");
					// The guest account is registered with the same derived user id and password,
					// so the next call's authenticateUser succeeds.
					ad = _guestRegistration(ctx, creds, userId, passwd, userData);
				} else {
					throw e;
				}				
			}
			session = createNewSessionAndFillNeccessaryData(sessionId, ctx, creds, AuthType.GUEST, ad, CSFSession.State.ACTIVE, email, userData);
		} else {
			// A reused session keeps its tokens, but its user data is replaced: by the caller's
			// userData, or by a new object holding only the email (which may be null).
			session.setState(CSFSession.State.ACTIVE);
			session.setUserData(userData!=null ? userData: new SFUserData().setEmailAddress(email) );
		}
		onSessionOpened(db.getDatabase(), session);
		
		return session;
	}

	/**
	 * Combines the device UUID with a fixed guest suffix. Non-default cobrands also embed the
	 * cobrand, so one device gets a separate guest account per cobrand.
	 */
	private static String getDeviceIdAsEmail(Context ctx, SFAppCredentials creds) {
		String userId = "";
		if(CCobrandManager.isDefaultCobrand(creds.getCobrand())){
			userId = CDeviceContext.getUuid(ctx) + "_androidsdkguest@sdkguest.example";
		}else{
			userId = CDeviceContext.getUuid(ctx) + "_" + creds.getCobrand() + "_androidsdkguest@sdkguest.example";
		}
		return userId;
	}
	
	/**
	 * Open a user session
	 * 
	 * @param ctx
	 * @param db
	 * @param appCredentials
	 * @param authData
	 * @param userId
	 * @return
	 */
	static synchronized CSFSession _openUserSession(Context ctx, CDatabase db, SFAppCredentials appCredentials, AuthData authData, String userId) {
		
		// Keyed by PASSWORD plus the user id, so repeat logins for the same user and credentials
		// share one id.
		String sessionKey = makeKey(ctx, appCredentials, AuthType.PASSWORD, userId);
		sLogger.debug("Opening User Session with id=" + sessionKey + ".");
		
		// Has no cache lookup. It builds a new session object from the given tokens, and
		// addToCache in onSessionOpened overwrites any entry already held under the same key.
		CSFSession session = createNewSessionAndFillNeccessaryData(sessionKey, ctx, appCredentials, AuthType.PASSWORD, authData, CSFSession.State.ACTIVE, userId, null);

		sLogger.debug("onSessionOpened saving to db: " + session.getUserId());
		onSessionOpened(db.getDatabase(), session);
		return session;
	}
	
	/**
	 * Only logs. It is called at the start of most opening paths but changes no state.
	 */
	private static void beforeOpenSession(Context context) {
		sLogger.debug("beforeOpenSession()");
	}

	/**
	 * Works on a copy of the caller's userData, or on a new object whose email is the user id. For
	 * PASSWORD and GUEST sessions, when guest checkout is disabled, it makes a blocking account
	 * fetch with the new session's tokens and copies the namespace id, names and phone onto it;
	 * CLIENT sessions, or any session when guest checkout is enabled, skip the fetch.
	 */
	static CSFSession createNewSessionAndFillNeccessaryData(String key, Context ctx, SFAppCredentials appCredentials,
			AuthType authType, AuthData ad, CSFSession.State state, String userId, SFUserData userData) {
		
		if (userData == null)
			userData = new SFUserData().setEmailAddress(userId);
		else 
			userData = userData.clone();
		
		CEndpoints endpoints = CEndpointsManager.getEndpoints(ctx.getApplicationContext(), appCredentials.getEnvEndpoint());
		CSFSession session = new CSFSession(key, ctx, appCredentials, authType, ad, state, userId, endpoints, userData);
		
		if (!CAppConfigManager.isGuestCheckoutEnabled(ctx) && (AuthType.PASSWORD.equals(authType) || AuthType.GUEST.equals(authType))) {

			AccountType account = AccountResource.get(session);
			// not store phone for guest session.
			if (AuthType.GUEST.equals(authType)) {
				// Guest sessions copy a null phone, so the account's phone never reaches their
				// user data.
				account.setPhone(null);
			}
			session.setNamespaceUserId(account.getOid());
			SFUserData sfUserData = session.getUserData();
			sfUserData.setFirstName(account.getFirstname());
			sfUserData.setLastName(account.getLastname());
			sfUserData.setPhoneNumber(account.getPhone());
		}
		
		return session;
	}
	
	/**
	 * Returns only the in-memory session, possibly null; unlike the Context overload, it never
	 * touches the DB.
	 */
	public static CSFSession getActiveSession() {
		synchronized(s_lock) {
			return s_activeSession;
		}
	}
	
	/**
	 * Returns the active session if there is one in memory; otherwise restores
	 * the last open session recorded in the DB.
	 * 
	 * @param ctx
	 * @return
	 * @throws SFException
	 */
	public static synchronized CSFSession getActiveSession(Context ctx) throws SFException {
		// Holds both the class monitor and s_lock during the DB restore. onSessionOpened re-enters
		// s_lock on the same thread, which Java permits, but other callers of getActiveSession()
		// wait until the restore finishes.
		synchronized(s_lock) {
			if (s_activeSession != null) {
				sLogger.debug("returning s_activeSession from memory: " + s_activeSession);
				return s_activeSession;
			}
			// The context is checked only when a restore is needed; an in-memory hit returns even
			// with a null context.
			validateContext(ctx);
			// Returns null when no last-open id is recorded.
			return _restoreLastOpenSession(ctx);
		}
	}

	/**
	 * LruCache.get marks the entry as most recently used, so lookups also affect which entry is
	 * evicted next.
	 */
	private static final CSFSession getFromCache(String sessionKey) {
		synchronized(s_sessionCache) {
			return s_sessionCache.get(sessionKey);
		}
	}
	
	/**
	 * Reads the cache size under the class monitor rather than s_lock.
	 */
	static synchronized int getCacheSize() {
		return s_sessionCache.size();
	}

	/**
	 * Try to get cached session for the give key, or get it from db if valid;
	 * 
	 * @param context
	 * @param db
	 * @param key
	 * @return
	 */
	public static synchronized CSFSession getCachedSession(Context context, CDatabase db,
			String key) {

		sLogger.debug("Search cached session for " + key);
		CSFSession session = getFromCache(key);
		if (session == null) {
			sLogger.debug("No in-memory cached session found for id " + key + ". Looking into DB...");
			// A DB hit is not added to the cache here; it enters the cache only once
			// onSessionOpened runs for it.
			CDBSession dbSession = findDBSessionBySessionId(db.getDatabase(), key);
			if(dbSession == null) {
				sLogger.debug("No finding it in DB either.");
			} else {
				sLogger.debug("Found session in DB");
				// Rebuilt with the state stored in its row, so callers set ACTIVE themselves
				// before opening it.
				session = new CSFSession(context, dbSession);
			}
		}

		return session;
	}

	/**
	 * Returns null when no last-login id is stored. It throws CSFSDKException when the id points
	 * at a missing row, treating that as an inconsistent table, and it does not make the session
	 * active.
	 */
	public static final synchronized CSFSession getLastLoginSessionFromDB(Context ctx, CDatabase db) {
		sLogger.debug("Searching last login session.");
		
		CSFSession session = null;
		String lastLoginSessionId = getLastLoginSessionId(db.getDatabase());
		if (lastLoginSessionId != null) {
			sLogger.debug("Found last login session id: " + lastLoginSessionId);
			CDBSession dbSession = findDBSessionBySessionId(db.getDatabase(), lastLoginSessionId);
			if (dbSession == null) {
				throw new CSFSDKException("Illegal State - " + "Session '" + lastLoginSessionId + "' not found in the DB.");
			}

			session = new CSFSession(ctx, dbSession);
			sLogger.debug("session restored from db: " + session.getUserId());
		} else {
			sLogger.debug("No last login recored in DB.");
		}
		return session;
	}
	
	/**
	 * Read under s_dbLock so it does not interleave with updateDBOnSessionOpened or the close-time
	 * removal.
	 */
	static String getLastLoginSessionId(SQLiteDatabase db) {
		synchronized(s_dbLock) {
			return CAppStateManager.get(db, LAST_LOGIN_SESSION_ID);
		}
	}

	/**
	 * Opens and always closes its own DB handle, returning null unless the last login exists and
	 * matches the requested environment endpoint.
	 */
	public static synchronized CSFSession getLastLoginSession(Context ctx, SFAppCredentials appCredentials) {

		beforeOpenSession(ctx);
		
		CDatabase db = null;
		CSFSession session = null;
		try {
			db = CDatabase.open(ctx);
			session = restoreUserSession(ctx, db, appCredentials);
		} finally {
			CDatabase.closeDB(db);
		}
		return session;
	}

	/**
	 * Read under s_dbLock for the same reason as getLastLoginSessionId.
	 */
	static String getLastOpenSessionId(SQLiteDatabase db) {
		synchronized(s_dbLock) {
			return CAppStateManager.get(db, LAST_OPEN_SESSION_ID);
		}		
	}

	/**
	 * Returns null when the intent is null or lacks the extra. Otherwise the deserialized session
	 * is re-attached to the application context, and the object returned by setContext is the one
	 * handed back.
	 */
	public static CSFSession getSessionFromIntent(Context context, Intent intent, String sessionKey) {
		CSFSession sfSession = null;

		if (intent != null && intent.hasExtra(sessionKey)) {
			sfSession = (CSFSession) intent.getSerializableExtra(sessionKey);
			sLogger.debug("Got " + sessionKey + " from intent " + sfSession.getId());
			// set SFsession context and return it
			
			Context appContext = context.getApplicationContext();
			sfSession = sfSession.setContext(appContext);
		}

		return sfSession;
	}

	/**
	 * Returns the current session, restoring it from the DB if needed, or opens a guest session.
	 * @param context
	 * @return
	 * @throws SFException
	 */
	public static ISFSession getCurrentSessionOrCreateGuestSession(Context context) throws SFException
	{
		// Resolves in three steps: the in-memory active session, then a restore of the last open
		// session from the DB, then a new device guest session via SFSessionManager.
		validateContext(context);
		
		Context appContext = context.getApplicationContext();
		
		ISFSession session = getActiveSession();
		if (session != null) {
			return session;
		}
		
		session = getActiveSession(appContext);
		if (session != null)
			return session;

		return SFSessionManager.openGuestSession(appContext);
	}

	/**
	 * Returns null when no row matches and reads only the first row, which assumes one row per id.
	 * The cursor is closed in finally, including on the early null return.
	 */
	private static CDBSession findDBSessionBySessionId(SQLiteDatabase db, String intentSessionId) {
		
		CDBSession session = null;
		
		sLogger.debug("Query session " + intentSessionId);
		
		synchronized(s_dbLock) {
			Cursor cursor = null;
			try {
				// String.valueOf turns a null id into the text "null" rather than passing a null
				// bind argument.
				cursor = CDatabase.rawQuery(db, SELECT_BY_SESSION_ID, new String[] {
					String.valueOf(intentSessionId)
				});

				if (!cursor.moveToFirst()) {
					sLogger.debug(intentSessionId + " is not found in the DB.");
					return null;
				}

				sLogger.debug("Found sessionId " + intentSessionId + " in DB.");
				session = newFromCursor(cursor);
				
			} finally {
				CDatabase.closeCursor(cursor);
			}
		}
		
		return session;
	}

    /**
     * Returns null when the last-open pointer is null or empty. Otherwise it rebuilds the stored
     * session, forces it ACTIVE and opens it, which makes it the in-memory active session again.
     * The DB handle is closed in finally, including on the early return.
     */
    private static CSFSession _restoreLastOpenSession(Context ctx) {

        sLogger.debug("_restoreLastOpenSession called");
        
        beforeOpenSession(ctx);
        
        CSFSession session = null;
        
        CDatabase db = null;
        try {
            db = CDatabase.open(ctx);
            String lastOpenSessionId = getLastOpenSessionId(db.getDatabase());

            if (BranetecUtils.isEmpty(lastOpenSessionId)){
                return session;
            }
            
            CDBSession dbSession = findDBSessionBySessionId(db.getDatabase(), lastOpenSessionId);
            session = new CSFSession(ctx, dbSession);
            session.setState(CSFSession.State.ACTIVE);
            onSessionOpened(db.getDatabase(), session);
            sLogger.debug("session restored from db: " + session.getUserId());

        } finally {
            CDatabase.closeDB(db);
        }

        return session;
    }

	/**
	 * Runs the switch, then returns whatever ensureFresh yields for the resulting session.
	 */
	public static CSFSession switchCountry(Context context, ISFSession oldSFSession, SFAppCredentials newCred) throws SFException {
		return _switchCountry(context, oldSFSession, newCred).ensureFresh();
	}
	
	/**
	 * Validates the new credentials, the old session and the SDK's configured credentials. If the
	 * country is unchanged it returns the old session untouched; otherwise it switches and reports
	 * success to analytics. Analytics errors are only logged, while any error from the switch
	 * itself is reported and rethrown as an SFException.
	 */
	static final CSFSession _switchCountry(Context context, ISFSession oldSFSession, SFAppCredentials newCred) throws SFException
	{
		sLogger.debug("CSFSession switchCountry called");

		validateAppCreditials(newCred);
		beforeOpenSession(context);
		CSFSession oldSession = validateSessionFromAppOrThrow(oldSFSession);
		sLogger.debug("Switching Country, FROM " + oldSession.getAppCredentials().getLocale().getCountry() + " TO "
				+ newCred.getLocale().getCountry());

		SFAppCredentials orgCred = SFSdk.getAppCredentials(context);
		validateAppCreditials(orgCred);

		// Compares only the locales' countries, so a language-only change is skipped.
		if (BranetecUtils.isSameCountry(oldSession.getAppCredentials().getLocale(), newCred.getLocale())) {
			sLogger.debug("Calling switch country for the same country, skipped");
			return oldSession;
		}
		
		//set up analytics:
		IAnalytics analytics = CAnalyticsFactory.getAnalyticsInstance(context, "MixPanel");

		CSFSession newSession = null;
		CDatabase db = null;
		try {
			db = CDatabase.open(context);
			newSession = _switchAppCredentials(context, db, oldSession, newCred);

			if (analytics != null) {
				try {
					analytics.registerSuperProperties(CAnalyticsFactory.getSuperProperties(newSession));
					JSONObject jso = CAnalyticsUtil.getSwitchCountrySuccessProps(oldSFSession.getAppCredentials().getLocale(), newSession.getAppCredentials().getLocale());
					analytics.reportSwitchCountryEvent(jso);
				} catch (Exception e) {
					sLogger.warn(e.toString(), e);
				}
				// Runs outside the inner try, so an exception here reaches the outer catch and
				// fails the switch.
				CAnalyticsUtil.setUserIdentityProps(newSession, analytics);
			}
			
		} catch (Throwable t) {
			// Catches Throwable, so runtime errors from the network or DB are also turned into an
			// SFException below.
			sLogger.debug("Error switching country", t);
			try {
				analytics.reportSwitchCountryEvent(CAnalyticsUtil.getSwitchCountryFailedProps(oldSFSession.getAppCredentials().getLocale(), newCred.getLocale(), t));
			} catch (Exception e) {
				sLogger.warn(e.toString(), e);
			}
			
			throw CExceptionManager.asSFException(t, "Error switching country");
		} finally {
			CDatabase.closeDB(db);
		}

		return newSession;
	}
	
	/**
	 * Opens the session of the old session's user for the new credentials, taken from
	 * the cache if present, else obtained by refreshing the old session's token.
	 * @param ctx 
	 * @param db
	 * @param oldSession
	 * @param newCreds
	 * @return
	 */
	static CSFSession _switchAppCredentials(Context ctx, CDatabase db, CSFSession oldSession, SFAppCredentials newCreds) {
		sLogger.debug("Switching credential FROM " + oldSession.getAppCredentials() + " TO " + newCreds);
		
		// Reuses the old session's auth type and user id under the new credentials. Switching back
		// to a country used before therefore reproduces its key and can hit the cached or stored
		// session.
		String sessionKey = makeKey(ctx, newCreds, oldSession.getAuthType(), oldSession.getSessionUserId());

		CSFSession newSession = getCachedSession(ctx, db, sessionKey);
		if (newSession == null) {
			sLogger.debug("No cached session with id " + sessionKey + " found. Authenticate using baseSession's refreshToken");
			CEndpoints ce = CEndpointsManager.getEndpoints(ctx, newCreds.getEnvEndpoint());
			// Obtains tokens for the new credentials by refreshing with the old session's refresh
			// token, so the user is not asked to log in again.
			OAuthResponse oauth = OAuthResource.refreshToken(ctx, newCreds.getAppKey(), newCreds.getAppSecret(), newCreds.getCobrand(), oldSession.getRefreshToken(), ce.getOpenapiEndpoint());
			AuthData ad = new AuthData(oauth);
			// Carries the old session's user id and user data into the new session.
			newSession = createNewSessionAndFillNeccessaryData(sessionKey, ctx, newCreds, oldSession.getAuthType(), ad, CSFSession.State.ACTIVE, oldSession.getSessionUserId(), oldSession.getUserData());
		} else {
			sLogger.debug("Found session " + sessionKey + " in cache - use it");
			newSession.setState(CSFSession.State.ACTIVE);
		}
		
		onSessionOpened(db.getDatabase(), newSession);
		
		return newSession;
	}
	
	/**
	 * Performs a username and password authentication against the OpenAPI endpoint of the
	 * credentials' environment; errors such as CInvalidLoginCredentialException propagate to the
	 * caller.
	 */
	private static AuthData authenticateUser(Context context, SFAppCredentials appCredentials, String userName, String password) {
		CEndpoints ce = CEndpointsManager.getEndpoints(context, appCredentials.getEnvEndpoint());
		OAuthResponse response = OAuthResource.authenticateUser(context, appCredentials.getAppKey(), appCredentials.getAppSecret(), appCredentials.getCobrand(), ce.getOpenapiEndpoint(), userName, password);
		return new AuthData(response);
	}
	
	/**
	 * The supplied session authorizes the request, and the new password doubles as its
	 * confirmation.
	 */
	static ResetPasswordResponse resetUserPassword(final CSFSession opSession, String email, String tempPassword, String newPassword) {
		ResetPasswordRequest request = new ResetPasswordRequest()
			.setEmail(email)
			.setTempPassword(tempPassword)
			.setPassword(newPassword)
			.setConfirmPassword(newPassword);

		ResetPasswordResponse resp = ResetPasswordResource.put(opSession, request);
		return resp;
	}

	/**
	 * Reopens the last login only when its environment endpoint matches the requested one;
	 * otherwise it returns null without changing the active session.
	 */
	private static synchronized CSFSession restoreUserSession(Context ctx, CDatabase db, SFAppCredentials appCredentials) {
		CSFSession session = null;
		CSFSession lastLoginSession = getLastLoginSessionFromDB(ctx, db);
		if (lastLoginSession == null) {
			sLogger.debug("No login is recorded.");
		} else if (!sameEnvironment(appCredentials, lastLoginSession.getAppCredentials())) {
			sLogger.debug("Recorded login is for different env "
					+ lastLoginSession.getAppCredentials().getEnvEndpoint() + ", not for requested "
					+ appCredentials.getEnvEndpoint());
		} else {
			sLogger.debug("Found last login, opening it...");
			lastLoginSession.setState(CSFSession.State.ACTIVE);
			onSessionOpened(db.getDatabase(), lastLoginSession);
			session = lastLoginSession;
		}
		return session;
	}

	/**
	 * Compares only the environment endpoint strings, ignoring cobrand, app key and locale.
	 */
	private static boolean sameEnvironment(SFAppCredentials appCredentials, SFAppCredentials otherCredentials) {
		return appCredentials.getEnvEndpoint().equals(otherCredentials.getEnvEndpoint());
	}

	/**
	 * Registers a new user and opens a user session for it.
	 * 
	 * @param context
	 * @param db
	 * @param appCredentials
	 * @param request
	 * @return
	 */
	static synchronized CSFSession registerAndOpenUserSession(Context context, CDatabase db, SFAppCredentials appCredentials, RegistrationRestrictedRequest request) {

		AuthData authData = null;

		// Registration runs through a freshly authenticated background client session.
		authData = registerUser(context, appCredentials, request);
		sLogger.debug("AuthData for newly registered user: " + authData.getUserId());
		
		CSFSession session = _openUserSession(context, db, appCredentials, authData, request.getEmail());

		// _openUserSession has already opened this session, so this call finds it is the active
		// object and returns at once.
		onSessionOpened(db.getDatabase(), session);
		return session;
	}

	/**
	 * Opens a new background client session on each call, then converts the registration response
	 * into AuthData with a 30-minute expiry.
	 */
	static AuthData registerUser(Context context, SFAppCredentials appCredentials,
			RegistrationRestrictedRequest request) {
		CSFSession bgSession = openBackgroundClientSession(context, appCredentials);
		LoginRegisterRestrictedResponse response = UserRegisterResource.registerUser(bgSession, request);
		AuthData ad = new AuthData(response);
		return ad;
	}

	/**
	 * Authenticates the user and opens a user session.
	 * 
	 * @param context
	 * @param db
	 * @param appCredentials
	 * @param userId
	 * @param password
	 * @return
	 */
	static synchronized CSFSession loginUser(Context context, CDatabase db, SFAppCredentials appCredentials, String userId, String password) {

		// If authentication throws, no session is created and the current active session stays as
		// it is.
		AuthData ad = authenticateUser(context, appCredentials, userId, password);

		CSFSession session = _openUserSession(context, db, appCredentials, ad, userId);

		return session;
	}

	/**
	 * Opens a guest session for this device, registering the guest account if it
	 * does not exist yet.
	 */		
	public static CSFSession openGuestSession(Context ctx, SFAppCredentials appCredentials, SFUserData userData) throws SFException
	{
		// Validation happens before the DB is opened, so bad credentials fail without any I/O.
		validateAppCreditials(appCredentials);

		CDatabase db = null;
		CSFSession session = null;
		
		beforeOpenSession(ctx);
		try {
			sLogger.debug("openGuestSession...");		
			db = CDatabase.open(ctx);
			// The guest id is derived from the device; userData only supplies names for
			// registration and the session's user data.
			session = _deviceIdLoginOrRegisterAsGuest(ctx, db, appCredentials, userData);
			// The refreshed object from ensureFresh, not the one just opened, is what gets
			// returned.
			session = session.ensureFresh();
		} finally {
			CDatabase.closeDB(db);
		}
		return session;
	}

	/**
	 * Clears the active slot only when the ids match, then removes the bare-id cache entry. A
	 * "<id>_background" entry for the same session is left in the cache.
	 */
	private static void updateCacheOnSessionClosed(CSFSession session) {
		synchronized(s_lock) {
			String key = session.getId();
			if (s_activeSession != null && s_activeSession.getId().equals(key)) {
				s_activeSession = null;
			}
			s_sessionCache.remove(key);
		}
	}

	/**
	 * Calls close() on the current active session before installing the new one. The new session
	 * then becomes active and is cached under its id inside one s_lock block.
	 */
	static synchronized void updateCacheOnSessionOpened(CSFSession session) {
		if  (getActiveSession() != null) {
			sLogger.debug("First close the current session");
			getActiveSession().close();
		}
		
		synchronized(s_lock) {
			sLogger.debug("Setting current open to :" + session.getId());

			s_activeSession = session;
			addToCache(session.getId(), session);
		}
	}

	/**
	 * Changes only the state column and returns the number of rows updated, which is 0 when the id
	 * has no row.
	 */
	private static int updateStateBySessionId(SQLiteDatabase db, String sessionId, CSFSession.State state) {
		ContentValues cv = new ContentValues();
		cv.put(STATE, state.toString());
		return CDatabase.update(db, TABLE_SESSION, cv, BY_SESSION_ID, new String[] {
			String.valueOf(sessionId)
		});
	}

    /**
     * Add/ update into db;
     * 
     * @param db
     * @param session
     */
    static synchronized void updateDBOnSessionOpened(SQLiteDatabase db, CSFSession session) {
    	// Upserts the row and points last-open at it for every session kind. For user sessions it
    	// also moves last-login and starts asset processing, all under s_dbLock so the pointers
    	// never get ahead of the row.
    	synchronized(s_dbLock) {
    		// add to db
    		CSessionManager.insertOrUpdateSession(db, session);

    		CAppStateManager.put(db, LAST_OPEN_SESSION_ID, session.getId());
    		
    		// update if it is user session.
    		if (session.isUser()) {
    			CAppStateManager.put(db, LAST_LOGIN_SESSION_ID, session.getId());
    			CAcctAssetManager.asyncProcessPendingAssets(session.getContext());
    		}
    	}
	}

	/**
	 * Marks the row CLOSED and clears the pointers that still name this session. It publishes
	 * SessionClosedEvent only after the DB work succeeds, and closes its own DB handle in finally.
	 */
	static void updateDBOnSessionClosed(CSFSession session) {

		CDatabase db = null;
		
		Context ctx = session.getContext();
		try {
			db = CDatabase.open(ctx);
			
			synchronized(s_dbLock) {
				updateStateBySessionId(db.getDatabase(), session.getId(), CSFSession.State.CLOSED);
				
				if (session.isUser())  {
					removeStateForSession(db, LAST_LOGIN_SESSION_ID, session);
				}
				// last-open is checked for every session kind, whereas last-login is only touched
				// for user sessions.
				removeStateForSession(db, LAST_OPEN_SESSION_ID, session);
			}
			
			SessionClosedEvent event = new SessionClosedEvent();
			CEventManager.publish(ctx, event);
			
		} finally {
			CDatabase.closeDB(db);
		}
	}
	
	/**
	 * Compare-and-remove: the key is deleted only when it still holds this session's id, so a
	 * pointer already moved to a newer session is kept. A missing value compares unequal and
	 * leaves nothing to remove.
	 */
	private static void removeStateForSession(CDatabase db, String key, CSFSession session) {
		sLogger.debug("Removing " + key + " from App state.");
		
		synchronized(s_dbLock) {
			String sessionId = CAppStateManager.get(db.getDatabase(), key);

			if (session.getId().equals(sessionId)) {
				CAppStateManager.remove(db.getDatabase(), key);
				sLogger.debug(key + " is removed.");
			}
		}
	}
	
	/**
	 * Rejects null with IllegalArgumentException. If this exact object is already active, nothing
	 * happens, which makes repeated calls harmless. A different object with the same id still goes
	 * through and replaces the active one. The cache and active slot are updated before the DB, so
	 * readers see the new session before its row is written.
	 */
	static synchronized void onSessionOpened(SQLiteDatabase db, CSFSession session) {
		
		if (session == null) {
			throw new IllegalArgumentException("Cannot update null session.");
		}

		CSDKVersionInfo.getInstance(session.getContext());
		
		sLogger.debug("onSessionOpen for " + session.getId());
		if (session == getActiveSession()) {
			sLogger.debug("Session is already the opened session.");
			return;
		}
		
		updateCacheOnSessionOpened(session);
		updateDBOnSessionOpened(db, session);
	}

	/**
	 * Removes the session from the cache and marks it as closed in the DB.
	 * 
	 * @param session
	 */
	static void onSessionClosed(CSFSession session) {

		// The cache and active slot are cleared first, so getActiveSession() returns null before
		// the DB update and close event complete.
		updateCacheOnSessionClosed(session);
		updateDBOnSessionClosed(session);
	}

	/**
	 * Reads columns by position in SELECT_FIELDS order. The state text written by State.toString()
	 * in insertOrUpdateSession must match State.valueOf, or valueOf throws
	 * IllegalArgumentException.
	 */
	private static CDBSession newFromCursor(Cursor cursor) {
	
		return new CDBSession(cursor.getLong(0), cursor.getString(1),
		              CSFSession.State.valueOf(cursor.getString(2)), cursor.getString(3));
	}

	/**
	 * Each failing check throws SFException with INVALID_APP_CREDENTIAL: null credentials, then
	 * empty app key, app secret or environment endpoint.
	 */
	public static void validateAppCreditials(SFAppCredentials appCredentials) throws SFException {
		if (appCredentials == null) 
			throw new SFException(ErrorCodes.INVALID_APP_CREDENTIAL.toString(), "AppCredential cannot be null");

		if (BranetecUtils.isEmpty(appCredentials.getAppKey()))
			throw new SFException(ErrorCodes.INVALID_APP_CREDENTIAL.toString(), "App key cannot be null");

		if (BranetecUtils.isEmpty(appCredentials.getAppSecret()))
			throw new SFException(ErrorCodes.INVALID_APP_CREDENTIAL.toString(), "App key cannot be null");
		
		if (BranetecUtils.isEmpty(appCredentials.getEnvEndpoint()))
			throw new SFException(ErrorCodes.INVALID_APP_CREDENTIAL.toString(), "EnvEnpoint cannot be null");

		if (BranetecUtils.isEmpty(appCredentials.getEnvEndpoint()))
			throw new SFException(ErrorCodes.INVALID_APP_CREDENTIAL.toString(), "EnvEnpoint cannot be null");
	}

	/**
	 * Throws SFException with CONTEXT_IS_NULL; any non-null context passes.
	 */
	public static void validateContext(Context context) throws SFException {
		if (context == null)
		{
			sLogger.debug("Context passed in is null...");
			throw new SFException(ErrorCodes.CONTEXT_IS_NULL.toString(), "Context is null.");
		}
	}

	/**
	 * Accepts an open user or guest session and rejects any other kind, for example a client
	 * session, with INVALID_SESSION.
	 */
	public static final CSFSession validateGuestOrUserSession(ISFSession session) throws SFException {
		CSFSession _session = validateSessionFromAppOrThrow(session);
		if (_session.isUser() || _session.isGuest())
			return _session;

		throw new SFException(ErrorCodes.INVALID_SESSION.getErrorCode(), "Invalid Session - expect a user session.");
	}

	/**
	 * Opens its own DB handle from the session's context and closes it in finally. A null session
	 * fails on getContext before validation runs.
	 */
	public static final synchronized CSFSession validateUserSession(ISFSession session) throws SFException {
		CDatabase db = null;
		try {
			db = CDatabase.open(session.getContext());
			return validateActiveUserSession(db.getDatabase(), session);
		} finally {
			CDatabase.closeDB(db);
		}
	}

	/**
	 * A session counts as the active user session only when its id equals the stored last-login
	 * id. A session that is open but superseded by a newer login fails, as does every session when
	 * no login is recorded.
	 */
	public static final CSFSession validateActiveUserSession(SQLiteDatabase sqliteDb, ISFSession session) throws SFException {
		CSFSession _session = validateSessionFromAppOrThrow(session);
		String lastLoginSessionId = CSessionManager.getLastLoginSessionId(sqliteDb);
		if (lastLoginSessionId == null || !lastLoginSessionId.equals(_session.getId()))
			throw new SFException(ErrorCodes.INVALID_SESSION.getErrorCode(), "Invalid Session - expect a user session.");
		
		return _session;
	}
	
	/**
	 * Checks run in order: null, then the type must be CSFSession, then the session must not be
	 * closed. Each failure throws INVALID_SESSION.
	 */
	public static final CSFSession validateSessionFromAppOrThrow(ISFSession session) throws SFException {
		if (session == null)
			throw new SFException(ErrorCodes.INVALID_SESSION.getErrorCode(), "Session cannot be null");
		
		if (session == null || !(session instanceof CSFSession))
			throw new SFException(ErrorCodes.INVALID_SESSION.getErrorCode(), "Invalid Session - Not a ISFSession object.");

		if (session.isClosed()) 
			throw new SFException(ErrorCodes.INVALID_SESSION.getErrorCode(), "Invalid Session - Session has been closed.");
		
		return (CSFSession) session;
	}
	
    /**
     * The constant name goes into makeKey through toString, so renaming a value changes every key
     * built for that type.
     */
    public static enum AuthType {
        GUEST, PASSWORD, CLIENT;
    }
	
    /**
     * Bundles the tokens, absolute expiry, endpoints and user ids of one authentication. It is
     * built from OAuth, registration, password-reset responses or stored JSON, and written back
     * with toJSON.
     */
    static class AuthData implements Serializable {
        /**
         * The JSON field names used both by toJSON and newFromJSON; renaming one makes stored
         * sessions unreadable for that field.
         */
        private final static String ACCESS_TOKEN = "accessToken";
	    private final static String EXPIRED_AT = "expiredAt";
        private final static String NAMESPACE_USERID = "nsUserId";
        private final static String REFRESH_TOKEN = "refreshToken";
        private final static String REST_ENDPOINT = "restEndpoint";
        private final static String UPLOAD_ENDPOINT = "uploadEndpoint";
        private final static String USERID = "userId";

        /**
         * Fixed so that serialized sessions, such as those carried in intents, keep deserializing
         * across builds.
         */
        private static final long serialVersionUID = 6999013050527511024L;

        /**
         * 30*60*1000 = 1,800,000 ms, i.e. 30 minutes; it is used for registration and reset
         * responses, which carry no expiry.
         */
        private static long DEFAULT_TOKEN_VALID_DURATION = 30*60*1000;
        
        /**
         * Access token for authenticated calls; it and the other fields take part in equals,
         * hashCode and toJSON.
         */
        private String m_accessToken;
        /** Time the access token will expire in milliseconds since epoch */
        private Long m_expiresAt;
        private String m_namespaceUserId;
        private String m_nsUserid;
        private String m_refreshToken;
        private String m_restEndpoint;
        private String m_uploadEndpoint;
        private String m_userId;

        /**
         * @param expiresAt
         *            time token expires in milliseconds since epoch
         */
        public AuthData(final String accessToken, final Long expiresAt, final String namespaceUserId, final String refreshToken,
                final String restEndpoint, final String uploadEndpoint, final String userId) {
            // The namespaceUserId argument is stored in m_nsUserid, the field that the getter,
            // JSON and equals use.
            m_accessToken = accessToken;
            m_expiresAt = expiresAt;
            m_nsUserid = namespaceUserId;
            m_refreshToken = refreshToken;
            m_restEndpoint = restEndpoint;
            m_uploadEndpoint = uploadEndpoint;
            m_userId = userId;
        }

        /**
         * Expiry is 30 minutes from now. The REST endpoint is the response's endpoint as text, and
         * no upload endpoint is set, so it stays null.
         */
        public AuthData(LoginRegisterRestrictedResponse response) {
        	this.m_accessToken = response.getAccess_token();
            this.m_expiresAt = System.currentTimeMillis() + DEFAULT_TOKEN_VALID_DURATION;
        	this.m_refreshToken = response.getRefresh_token();
        	this.m_restEndpoint = response.getRest_end_point().toString();
        	this.m_userId = response.getUserId();
            // The namespace id is assigned only when present; otherwise the field keeps its
            // default of null.
            if (response.getNamespace_userid() != null) {
            	this.m_nsUserid = response.getNamespace_userid();
            }
        }
        
        /**
         * Keeps the raw user id as the namespace id and its first digit run as m_userId. For
         * example, "u-4711-x" gives a namespace id of "u-4711-x" and a userId of "4711".
         */
        public AuthData(ResetPasswordResponse response) {
            this.m_accessToken = response.getAccess_token();
            this.m_expiresAt = System.currentTimeMillis() + DEFAULT_TOKEN_VALID_DURATION;
            this.m_refreshToken = response.getRefresh_token();
            this.m_restEndpoint = response.getOpenSocialEndPoint2().toString();
            this.m_uploadEndpoint = response.getUploadEndPoint2().toString();
            this.m_userId = (extractNumericUserId(response.getUserId()));
            if (response.getUserId() != null) {
            	this.m_nsUserid = response.getUserId();
            }
        }

        /**
         * 
         * @param response the response of oauth
         */
        public AuthData(OAuthResponse response) {
            // Every field comes straight from the OAuth response.
            this.m_accessToken = response.getAccessToken();
            // expiresIn is parsed as a long and added to the current millisecond time, so a value
            // of "3600000" gives now plus one hour; non-numeric text throws NumberFormatException.
            this.m_expiresAt = System.currentTimeMillis() + Long.parseLong(response.getExpiresIn());
            this.m_nsUserid = response.getNamespaceUserId();
            this.m_refreshToken = response.getRefreshToken();
            this.m_restEndpoint = response.getRestEndpoint();
            this.m_uploadEndpoint = response.getUploadEndpoint();
            this.m_userId = response.getUserId();
        }
        
        /**
         * Reads the same seven keys that toJSON writes, so a stored object round-trips. A JSON
         * error becomes IllegalArgumentException.
         */
        static AuthData newFromJSON(JSONObject json) {

            try {
                return new AuthData(JsonHelper.getString(json, ACCESS_TOKEN),
                                    JsonHelper.getLong(json, EXPIRED_AT),
                                    JsonHelper.getString(json, NAMESPACE_USERID),
                                    JsonHelper.getString(json, REFRESH_TOKEN),
                                    JsonHelper.getString(json, REST_ENDPOINT),
                                    JsonHelper.getString(json, UPLOAD_ENDPOINT),
				    JsonHelper.getString(json, USERID));
            } catch (JSONException e) {
                throw new IllegalArgumentException("Error deserializing AuthData from JSON");
            }
        }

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
            
            AuthData other = (AuthData) obj;
            if (m_accessToken == null) {
                if (other.m_accessToken != null) {
                    return false;
                }
            } else if (!m_accessToken.equals(other.m_accessToken)) {
                return false;
            }
            if (m_expiresAt == null) {
                if (other.m_expiresAt != null) {
                    return false;
                }
            } else if (!m_expiresAt.equals(other.m_expiresAt)) {
                return false;
            }
            if (m_nsUserid == null) {
                if (other.m_nsUserid != null) {
                    return false;
                }
			} else if (!m_nsUserid.equals(other.m_nsUserid)) {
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

        /**
         * Returns the first run of digits, or the input unchanged when it has none. For example,
         * "user_42_x9" gives "42" and "abc" gives "abc".
         */
        String extractNumericUserId(final String userIdStr) {
            String retVal = userIdStr;
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(userIdStr);
            if (matcher.find()) {
            	return matcher.group(0);
            }
            return retVal;
        }
        
        String getAccessToken() {
            return m_accessToken;
        }

        Long getExpiredAt() {
            return m_expiresAt;
        }

        String getNamespaceUserId() {
            return m_nsUserid;
        }

        String getRefreshToken() {
            return m_refreshToken;
        }

        String getRestEndpoint() {
            return m_restEndpoint;
        }

        String getUploadEndpoint() {
            return m_uploadEndpoint;
        }

        String getUserId() {
            return m_userId;
        }

        @Override
	public int hashCode() {
            final int prime = 31;
            int result = 1;
		result = prime * result + ((m_accessToken == null) ? 0 : m_accessToken.hashCode());
		result = prime * result + ((m_expiresAt == null) ? 0 : m_expiresAt.hashCode());
		result = prime * result + ((m_nsUserid == null) ? 0 : m_nsUserid.hashCode());
		result = prime * result + ((m_refreshToken == null) ? 0 : m_refreshToken.hashCode());
		result = prime * result + ((m_restEndpoint == null) ? 0 : m_restEndpoint.hashCode());
		result = prime * result + ((m_uploadEndpoint == null) ? 0 : m_uploadEndpoint.hashCode());
		result = prime * result + ((m_userId == null) ? 0 : m_userId.hashCode());
            return result;
        }

        /**
         * Writes the seven fields under the shared keys; this JSON is what insertOrUpdateSession
         * stores in the data column as part of the session.
         */
        JSONObject toJSON() throws JSONException {
			sLogger.debug(" inserting user ID: " + m_userId);

            JSONObject json = new JSONObject();
            JsonHelper.put(json, ACCESS_TOKEN, m_accessToken);
			JsonHelper.put(json, EXPIRED_AT, m_expiresAt);
            JsonHelper.put(json, NAMESPACE_USERID, m_nsUserid);
            JsonHelper.put(json, REFRESH_TOKEN, m_refreshToken);
            JsonHelper.put(json, REST_ENDPOINT, m_restEndpoint);
            JsonHelper.put(json, UPLOAD_ENDPOINT, m_uploadEndpoint);
            JsonHelper.put(json, USERID, m_userId);
            return json;
        }

        @Override
	public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("accessToken=").append(m_accessToken).append("; ");
            sb.append("refreshToken=").append(m_refreshToken).append("; ");
            sb.append("expiredIn=").append(m_expiresAt).append("; ");
            sb.append("nsUserId=").append(m_nsUserid).append("; ");
            sb.append("restEndpoint=").append(m_restEndpoint).append("; ");
            sb.append("uploadEndpoint=").append(m_uploadEndpoint).append("; ");
            sb.append("namespaceUserId=").append(m_namespaceUserId).append("; ");
            sb.append("userId=").append(m_userId).append(". ");
            return sb.toString();
        }
    }

}

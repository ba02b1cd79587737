package com.branetec.mobile.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.internal.biz.CPreferenceManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * After the app's start (HpBranetecApp.onCreate runs SFSdk.init), client and guest
 * sessions are opened through SFSessionManager / CSessionManager against the stubs/ server (the
 * refresh of an expiring token: TokenRefreshTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class SessionTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private SFAppCredentials credentials;

    /**
     * The backend the program's start uses: one per JVM, since the app caches the discovery
     * answer in a static map for 15 minutes.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer();
    }

    @Before
    public void noSessionYet() throws Exception {
        credentials = SFSdk.getAppCredentials(app);
        // A new process has no open session; earlier test classes in this JVM may have left one.
        CSFSession left = CSessionManager.getActiveSession();
        if (left != null) {
            left.close();
        }
    }

    /** Leaves no session open for the next test class of this JVM (a new process has none). */
    @After
    public void closeTheOpenSession() {
        AppDriver.closeTheOpenSession();
    }

    @Test
    public void guestSessionOpensOnFirstNeedAndIsReused() throws Exception {
        ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(app);

        assertTrue(session instanceof CSFSession);
        CSFSession guest = (CSFSession) session;
        assertTrue(guest.isGuest());
        assertFalse(guest.isUser());
        assertNotNull(guest.getAccessToken());
        assertNotNull(guest.getRefreshToken());
        assertNotNull(session.getApplicationMetaData());
        assertSame(session, SFSessionManager.getCurrentSessionOrCreateGuestSession(app));
        assertNotNull(SFSessionManager.getApplicationMetadataSingle(app).blockingGet());
    }

    @Test
    public void clientSessionOpens() {
        CSFSession client = CSessionManager.openBackgroundClientSession(app, credentials);

        assertEquals(CSessionManager.AuthType.CLIENT, client.getAuthType());
        assertEquals(CSFSession.State.BACKGROUND, client.getState());
        assertNotNull(client.getAccessToken());
    }

    @Test
    public void guestSessionNeedsInitialisedCredentials() {
        CPreferenceManager.remove(app, "app_credentials");
        try {
            SFSessionManager.openGuestSession(app);
            fail("no guest session without credentials");
        } catch (SFException expected) {
            // SFSdk.init has to run first
        }
    }

    /**
     * A caller that found no session and waits to open a guest while a sign-in holds the
     * session lock gets the user's session, and the user stays signed in.
     */
    @Test
    public void guestOpenWaitingOnASignInKeepsTheUser() throws Exception {
        ISFSession[] got = new ISFSession[1];
        Thread caller = new Thread(() -> {
            try {
                got[0] = SFSessionManager.getCurrentSessionOrCreateGuestSession(app);
            } catch (SFException e) {
                throw new AssertionError(e);
            }
        });
        CSFSession user;
        synchronized (CSessionManager.class) {
            // No session now (the app's start may have opened one), and none opens while this lock is held.
            noSessionYet();
            caller.start();
            long end = System.currentTimeMillis() + 60_000;
            while (caller.isAlive() && !waitsToOpenAGuest(caller) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            user = CSessionManager.accountLoginObservable(app, credentials, "demo@example.com", "demo1234".toCharArray())
                    .blockingGet().getSession();
        }
        caller.join(60_000);
        assertSame(user, got[0]);
        assertSame(user, CSessionManager.getActiveSession());
    }

    private static boolean waitsToOpenAGuest(Thread caller) {
        StackTraceElement[] at = caller.getStackTrace();
        return caller.getState() == Thread.State.BLOCKED && at.length > 0 && "openGuestSessionv2".equals(at[0].getMethodName());
    }
}

/*
 * Registers a new account against the server that is started once for the class, asks for a
 * forgotten-password mail, and signs in with the same password. It then checks that the messaging
 * manager counts one unread notification, marks all of them read, and expects zero. Before each
 * test a fixed device id, the prod environment and a freshly initialised SDK are set up, and
 * afterwards any user session left active is closed, so tests do not share a signed-in user.
 */
package com.branetec.mobile.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFNativeAppConfig;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.datamodel.account.Account;
import com.branetec.mobile.library.checkout.datamodel.account.Core;
import com.branetec.mobile.library.checkout.datamodel.account.GlobalInfo;
import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;
import com.branetec.mobile.run.AppDriver;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The notification inbox's "mark all read", through the library's own messaging manager against
 * the stubs/ server: a new account's unread mail (the forgotten-password mail) is marked read and the inbox counts none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountsProviderTest {

    /**
     * The password is used both at registration and at sign-in, so the two must stay the same
     * value.
     */
    private static final String PASSWORD = "first-pass1";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled in again before each test; register and signIn both pass it, so they only work after
     * initSdk has run.
     */
    private SFAppCredentials credentials;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class, before any @Before method.
        AppDriver.startServer();
    }

    @Before
    public void initSdk() throws Exception {
        // Puts a fixed ANDROID_ID into Robolectric's secure settings before the SDK is
        // initialised, so any code that reads it sees a known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e5510a1c0de0002");
        SettingsPreferences.setDefaultEnvironment(app, "prod");
        credentials = BranetecLoginFactory.getAppCredentials(app);
        SFSdk.init(app, credentials, new SFNativeAppConfig());
        // Registration reads the application metadata of the session it replaces.
        SFSessionManager.getCurrentSessionOrCreateGuestSession(app);
    }

    /** Signs the user out as the settings screen does, so later tests start without this user. */
    @After
    public void signOut() {
        // There may be no active session; a guest session is left open, and only a user session is
        // cast and closed.
        ISFSession active = SFSessionManager.getActiveSession();
        if (active != null && active.isUser()) {
            ((CSFSession) active).close();
        }
    }

    /** The registration form's account, as CRegistrationActivity fills it. */
    private static Account form(String email) {
        // Only the first name, last name and primary email are set; every other field of the
        // account is left at its default.
        Core core = new Core();
        core.setFirstName("Robin");
        core.setLastName("Tester");
        core.setPrimaryEmail(email);
        GlobalInfo info = new GlobalInfo();
        info.setCore(core);
        Account account = new Account();
        account.setGlobalInfo(info);
        return account;
    }

    private CSFSession register(String email) {
        // blockingGet makes the registration synchronous, and the user session it returns is not
        // used by the test.
        return CSessionManager.registerAccountSingle(app, credentials, form(email), PASSWORD.toCharArray(), false, false)
                .blockingGet().getUserSession();
    }

    private CSFSession signIn(String email, String password) {
        // Blocks until the login completes; the password must match the one given at registration
        // for the call to succeed.
        return CSessionManager.accountLoginObservable(app, credentials, email, password.toCharArray()).blockingGet().getSession();
    }

    @Test
    public void inboxIsMarkedRead() {
        String email = "inbox-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        register(email);
        // blockingAwait waits for the request to finish, so the mail exists before sign-in and
        // before the first count.
        CAccountManager.makeForgotPasswordRequest(app, credentials, email).blockingAwait();
        signIn(email, PASSWORD);
        MessagingPreferencesManager messaging = MessagingPreferencesManager.getInstance();
        // The cast selects assertEquals(long, long); exactly one unread notification is expected,
        // the forgotten-password mail.
        assertEquals(1L, (long) messaging.getNotifications(app).blockingGet().getUnReadSize());

        // The call must report success, and the count is then fetched again rather than reused
        // from the earlier result.
        assertTrue(messaging.asyncMarkAllNotificationsReadForLoggedInUser(app).blockingGet());
        assertEquals(0L, (long) messaging.getNotifications(app).blockingGet().getUnReadSize());
    }
}

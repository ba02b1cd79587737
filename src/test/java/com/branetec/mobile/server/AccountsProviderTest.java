package com.branetec.mobile.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.branetec.android.generated.v2.bean.EventMsgList;
import com.branetec.android.generated.v2.bean.Notifications;
import com.branetec.mobile.library.checkout.api.v2.NotificationsResource;
import com.branetec.mobile.library.checkout.api.v2.ResetPasswordResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFNativeAppConfig;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.datamodel.account.Account;
import com.branetec.mobile.library.checkout.datamodel.account.Core;
import com.branetec.mobile.library.checkout.datamodel.account.GlobalInfo;
import com.branetec.mobile.library.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.library.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.library.checkout.internal.exception.CInvalidLoginCredentialException;
import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthErrorException;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;
import com.branetec.mobile.run.AppDriver;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The accounts and notification providers as the account jobs call them, through the library's
 * own managers and resources against the stubs/ server: registration (A3), forgotten password and
 * its reset (A4), sign-in (A1), the notification inbox (N1) and the messaging preferences (N2, T1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountsProviderTest {

    private static final String PASSWORD = "first-pass1";

    private final Context app = RuntimeEnvironment.getApplication();
    private SFAppCredentials credentials;

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer();
    }

    @Before
    public void initSdk() throws Exception {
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
        ISFSession active = SFSessionManager.getActiveSession();
        if (active != null && active.isUser()) {
            ((CSFSession) active).close();
        }
    }

    /** The registration form's account, as CRegistrationActivity fills it. */
    private static Account form(String email) {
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
        return CSessionManager.registerAccountSingle(app, credentials, form(email), PASSWORD.toCharArray(), false, false)
                .blockingGet().getUserSession();
    }

    private CSFSession signIn(String email, String password) {
        return CSessionManager.accountLoginObservable(app, credentials, email, password.toCharArray()).blockingGet().getSession();
    }

    @Test
    public void registeredAccountResetsAForgottenPasswordThroughTheMailedLink() {
        String email = "reset-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        CSFSession registered = register(email);
        assertTrue(registered.isUser());
        try {
            register(email);
            fail("a second account with the same email");
        } catch (CServerOAuthErrorException expected) {
            // the server refuses the email that is taken
        }

        CAccountManager.makeForgotPasswordRequest(app, credentials, email).blockingAwait();
        Notifications inbox = NotificationsResource.getInstance().getUserNotifications(registered, 10);
        EventMsgList mail = inbox.getEventMsgListList().get(0);
        Matcher link = Pattern.compile("token=(\\w+)").matcher(mail.getEventInfo());
        assertTrue(mail.getEventInfo(), link.find());

        CSFSession client = CSessionManager.openBackgroundClientSession(app, credentials);
        ResetPasswordResource.getInstance().put(client, link.group(1).toCharArray(), "second-pass2".toCharArray(), email);

        try {
            signIn(email, PASSWORD);
            fail("the old password still signs in");
        } catch (CInvalidLoginCredentialException expected) {
            // refused
        }
        CSFSession signedIn = signIn(email, "second-pass2");
        assertEquals(registered.getUserId(), signedIn.getUserId());
    }

    @Test
    public void inboxIsMarkedReadAndEmailOffersAreSwitchedOn() {
        String email = "prefs-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        register(email);
        CAccountManager.makeForgotPasswordRequest(app, credentials, email).blockingAwait();
        CSFSession user = signIn(email, PASSWORD);
        MessagingPreferencesManager messaging = MessagingPreferencesManager.getInstance();
        assertEquals(1L, (long) messaging.getNotifications(app).blockingGet().getUnReadSize());

        assertTrue(messaging.asyncMarkAllNotificationsReadForLoggedInUser(app).blockingGet());
        assertEquals(0L, (long) messaging.getNotifications(app).blockingGet().getUnReadSize());

        NotificationsResource notifications = NotificationsResource.getInstance();
        notifications.removeCachedMessagingPreferences();
        MessagingPreferences before = notifications.getUserPreferencesByType(user, NotificationsResource.PreferenceType.PROMOTIONAL);
        assertFalse(before.getPromotional().getEmail().getOptIn());

        // Posted to the href of the promotional section that the server gave.
        messaging.setCommunicationPreferences(user, NotificationsResource.PreferenceType.PROMOTIONAL,
                PreferenceChannel.ChannelType.EMAIL, true).blockingGet();

        // Read back from the server, not from the app's cache.
        notifications.removeCachedMessagingPreferences();
        MessagingPreferences after = notifications.getUserPreferencesByType(user, NotificationsResource.PreferenceType.PROMOTIONAL);
        assertTrue(after.getPromotional().getEmail().getOptIn());
    }
}

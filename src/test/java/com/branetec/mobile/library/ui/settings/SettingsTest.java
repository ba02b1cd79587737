/*
 * Both tests start the app through PhotosRun and sign in before touching preferences. The first
 * test works through the Settings screen itself, while the second calls
 * MessagingPreferencesManager directly. Preference reads and writes go through blockingGet, so
 * each check sees the backend's answer and not only the screen's state. PhotosRun.idleUntil bounds
 * each wait by WAIT_MS, and the tear-down after each test hands cleanup to PhotosRun.closeAll.
 */
package com.branetec.mobile.library.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.api.v2.NotificationsResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.library.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.library.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.mobile.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.branetec.mobile.run.StartApplication;
import org.robolectric.RuntimeEnvironment;

/**
 * A user signed in from the drawer opens Settings from the drawer's session header,
 * switches the e-mail promotions preference (the backend keeps the new value) and signs out (a
 * guest session takes over).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class SettingsTest {

    private static final long WAIT_MS = PhotosRun.WAIT_MS;

    /**
     * JUnit runs this after each test, failed ones included, so the next test's startApp does not
     * meet this test's app.
     */
    @After
    public void closeApp() {
        PhotosRun.closeAll();
    }

    @Test
    public void notificationPreferenceSwitchesAndUserSignsOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = PhotosRun.startApp();
        PhotosRun.signIn(activity);
        assertTrue(HpBranetecApp.isUserLoggedIn());
        // Read before Settings opens, so the wait after the click compares against the stored
        // value as it stood before the switch.
        boolean before = optIn(app);

        PhotosRun.clickDrawerRow(activity, R.id.drawer_fragment_session_loggedin_button_settings);
        // Waits until both the fragment and its e-mail section are shown; on a timeout the message
        // lists the fragment, the shown texts, the section's visibility and whether the session is
        // a user's.
        assertTrue(PhotosRun.shown(activity) + " " + AppDriver.shownTexts(activity.getWindow().getDecorView())
                + " section " + activity.findViewById(R.id.emailNotificationsSection).getVisibility()
                + " session " + SFSessionManager.getActiveSession().isUser(),
                PhotosRun.idleUntil(() -> PhotosRun.shown(activity) instanceof SettingsFragment
                && PhotosRun.firstShown(PhotosRun.shown(activity).getView(), R.id.emailNotificationsSection) != null, WAIT_MS));
        View settings = PhotosRun.shown(activity).getView();

        ToggleButton promos = settings.findViewById(R.id.tbEmailPromos);
        promos.performClick();
        // Polls the stored value, not the toggle, because the toggle flips on click; for example,
        // before false passes once the store reads true, and the toggle must then be checked.
        assertTrue(PhotosRun.idleUntil(() -> optIn(app) != before, WAIT_MS));
        assertEquals(!before, promos.isChecked());

        View logout = PhotosRun.firstShown(settings, R.id.tBSettingsLogout);
        logout.performClick();
        // The non-blocking getter may return null while no session is active yet, so null counts
        // as not done.
        assertTrue(PhotosRun.idleUntil(() -> {
            ISFSession session = SFSessionManager.getActiveSessionNonBlocking();
            return session != null && session.isGuest() && !HpBranetecApp.isUserLoggedIn();
        }, WAIT_MS));
    }

    @Test
    public void shareEmailPreferenceIsKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = PhotosRun.startApp();
        PhotosRun.signIn(activity);
        assertTrue(HpBranetecApp.isUserLoggedIn());
        // The starting value must be true, so the false returned below shows that the write took
        // effect.
        assertTrue(MessagingPreferencesManager.getInstance().getCommunicationPreferences(app).blockingGet()
                .getShare().getEmail().getOptIn());

        MessagingPreferences sent = MessagingPreferencesManager.getInstance().setCommunicationPreferences(
                SFSessionManager.getActiveSession(), NotificationsResource.PreferenceType.SHARE,
                PreferenceChannel.ChannelType.EMAIL, false).blockingGet();
        assertFalse(sent.getShare().getEmail().getOptIn());
    }

    /**
     * Each call asks the manager afresh and waits for its answer on the calling thread.
     */
    private static boolean optIn(Context app) {
        return MessagingPreferencesManager.getInstance().getCommunicationPreferences(app).blockingGet()
                .getPromotional().getEmail().getOptIn();
    }
}

package com.branetec.mobile.library.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;
import com.branetec.mobile.ui.splashscreen.SplashScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * From Settings (the drawer's session header) the user opens the country list, picks the
 * United Kingdom and confirms the restart; the app's locale becomes en_GB and the restart event
 * goes out; MainActivity answers it by starting the splash screen in a cleared task and ending
 * the process. The process end is kept from the test JVM by a security manager that refuses it
 * for the length of the test (Java 17 still lets a test install one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class SettingsChangeCountryTest {

    private static final long WAIT_MS = PhotosRun.WAIT_MS;

    /** Refuses the process exit that the restart asks for and remembers it; allows all else. */
    private static final class NoExit extends SecurityManager {
        final AtomicInteger exits = new AtomicInteger();

        @Override
        public void checkPermission(Permission perm) {
            if (perm instanceof RuntimePermission && perm.getName().startsWith("exitVM")) {
                exits.incrementAndGet();
                throw new SecurityException("the test keeps the JVM: " + perm.getName());
            }
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
            checkPermission(perm);
        }
    }

    private SecurityManager mBefore;
    private final Object mSubscriber = new Object();

    @After
    public void closeApp() {
        System.setSecurityManager(mBefore);
        RxBus.getInstance().unregister(mSubscriber);
        PhotosRun.closeAll();
    }

    @Test
    public void pickedCountryBecomesTheLocaleAndRestartsTheApp() throws Exception {
        mBefore = System.getSecurityManager();
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        MainActivity activity = PhotosRun.startApp();
        AtomicInteger restarts = new AtomicInteger();
        RxBus.getInstance().subscribe("RestartAppEvent", mSubscriber, o -> restarts.incrementAndGet());

        PhotosRun.openDrawer(activity);
        int settingsRow = PhotosRun.firstShown(activity.findViewById(R.id.navigation_drawer),
                R.id.drawer_fragment_session_loggedin_button_settings) != null
                ? R.id.drawer_fragment_session_loggedin_button_settings : R.id.drawer_fragment_session_loggedout_button_settings;
        PhotosRun.clickDrawerRow(activity, settingsRow);
        TextView[] link = new TextView[1];
        assertTrue(PhotosRun.shown(activity) + " " + AppDriver.shownTexts(activity.getWindow().getDecorView()), PhotosRun.idleUntil(() -> {
            link[0] = PhotosRun.shown(activity) instanceof SettingsFragment
                    ? PhotosRun.shown(activity).getView().findViewById(R.id.countryPreferences) : null;
            return link[0] != null && link[0].getText() instanceof Spanned;
        }, WAIT_MS));
        Spanned text = (Spanned) link[0].getText();
        // The link that opens the country list (the other one opens the device's language settings).
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if ("Change country".contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
                span.onClick(link[0]);
            }
        }
        assertTrue(PhotosRun.idleUntil(() -> PhotosRun.shown(activity) instanceof SettingsChangeCountryFragment, WAIT_MS));

        RecyclerView countries = PhotosRun.shown(activity).getView().findViewById(R.id.change_country_recycler_view);
        assertTrue(PhotosRun.idleUntil(() -> countries.getAdapter() != null && countries.getAdapter().getItemCount() > 2, WAIT_MS));
        countries.scrollToPosition(2);
        assertTrue("rows " + countries.getChildCount() + " height " + countries.getHeight(),
                PhotosRun.idleUntil(() -> countries.findViewHolderForAdapterPosition(2) != null, WAIT_MS));
        TextView uk = countries.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.country_name);  // en_gb
        assertEquals("United Kingdom", uk.getText().toString());
        uk.performClick();
        DialogFragment[] restart = new DialogFragment[1];
        assertTrue(PhotosRun.idleUntil(() -> {
            restart[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RestartAppDialog");
            return restart[0] != null && restart[0].getDialog() != null;
        }, WAIT_MS));
        restart[0].getDialog().findViewById(R.id.branetec_primary_btn).performClick();

        // An earlier test's shell that was never destroyed still listens too: at least this one exits.
        assertTrue("restart events " + restarts.get() + ", exits " + noExit.exits.get(),
                PhotosRun.idleUntil(() -> restarts.get() == 1 && noExit.exits.get() >= 1, WAIT_MS));
        assertEquals("en_GB", new LocaleManager().getCurrentLocale());
        assertEquals("en_GB", new BranetecPreferenceLocaleStore(activity, null).getLocale().toString());
        Intent splash = null;
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null && splash == null;
                next = shadowOf(activity).getNextStartedActivity()) {
            if (SplashScreenActivity.class.getName().equals(next.getComponent().getClassName())) {
                splash = next;
            }
        }
        assertNotNull(splash);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}

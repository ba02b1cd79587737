package com.branetec.mobile.library.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * T2: from Settings (the drawer's session header) the user opens the country list, picks the
 * United Kingdom and confirms the restart; the app's locale becomes en_GB and the restart event
 * goes out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class SettingsChangeCountryTest {

    private static final long WAIT_MS = PhotosRun.WAIT_MS;

    @After
    public void closeApp() {
        PhotosRun.closeAll();
    }

    @Test
    public void pickedCountryBecomesTheLocaleAndRestartsTheApp() throws Exception {
        MainActivity activity = PhotosRun.startApp();
        AtomicInteger restarts = new AtomicInteger();
        Object subscriber = new Object();
        RxBus.getInstance().subscribe("RestartAppEvent", subscriber, o -> restarts.incrementAndGet());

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
        countries.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.country_name).performClick();  // en_gb
        DialogFragment[] restart = new DialogFragment[1];
        assertTrue(PhotosRun.idleUntil(() -> {
            restart[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RestartAppDialog");
            return restart[0] != null && restart[0].getDialog() != null;
        }, WAIT_MS));
        restart[0].getDialog().findViewById(R.id.branetec_primary_btn).performClick();

        assertTrue(PhotosRun.idleUntil(() -> restarts.get() == 1, WAIT_MS));
        assertEquals("en_GB", new LocaleManager().getCurrentLocale());
        RxBus.getInstance().unregister(subscriber);
    }
}

package com.branetec.mobile.library.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.ui.myphotos.MyPhotosActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.ui.PhotosRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * T2: from Settings the user opens the country list, picks the United Kingdom and confirms the
 * restart; the app's locale becomes en_GB and the restart event goes out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsChangeCountryTest {

    private static final long WAIT_MS = 60_000;

    @Test
    public void pickedCountryBecomesTheLocaleAndRestartsTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PhotosRun.start(app);
        MyPhotosActivity activity = PhotosRun.openMyPhotos();
        AtomicInteger restarts = new AtomicInteger();
        Object subscriber = new Object();
        RxBus.getInstance().subscribe("RestartAppEvent", subscriber, o -> restarts.incrementAndGet());

        activity.showFragment(new SettingsFragment(), true);
        TextView[] link = new TextView[1];
        assertTrue(PhotosRun.idleUntil(() -> {
            link[0] = activity.findViewById(R.id.countryPreferences);
            return link[0] != null && link[0].getText() instanceof Spanned;
        }, WAIT_MS));
        Spanned text = (Spanned) link[0].getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link[0]);
        assertTrue(PhotosRun.idleUntil(() -> shown(activity) instanceof SettingsChangeCountryFragment, WAIT_MS));

        RecyclerView countries = shown(activity).getView().findViewById(R.id.change_country_recycler_view);
        assertTrue(PhotosRun.idleUntil(() -> countries.getChildCount() > 2, WAIT_MS));
        countries.getChildAt(2).findViewById(R.id.country_name).performClick();  // en_gb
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

    private static Fragment shown(MyPhotosActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}

package com.branetec.mobile.library.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

import com.branetec.mobile.library.ui.myphotos.MyPhotosActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.PhotosRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * T1 and A8: a signed-in user opens Settings from the shell, switches the e-mail promotions
 * preference (the backend keeps the new value) and signs out (a guest session takes over).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsTest {

    private static final long WAIT_MS = 60_000;

    @Test
    public void notificationPreferenceSwitchesAndUserSignsOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PhotosRun.start(app);
        MyPhotosActivity activity = PhotosRun.openMyPhotos();
        CSessionManager.accountLoginObservable(app, BranetecLoginFactory.getAppCredentials(app),
                "demo@example.com", "demo1234".toCharArray()).blockingGet();
        assertTrue(SFSessionManager.getActiveSession().isUser());
        boolean before = optIn(app);

        // What the drawer's Settings row does.
        activity.showFragment(new SettingsFragment(), true);
        assertTrue(PhotosRun.idleUntil(() -> shownView(activity, R.id.emailNotificationsSection), WAIT_MS));

        ToggleButton promos = activity.findViewById(R.id.tbEmailPromos);
        promos.setChecked(!before);
        assertTrue(PhotosRun.idleUntil(() -> optIn(app) != before, WAIT_MS));
        assertEquals(!before, promos.isChecked());

        View logout = activity.findViewById(R.id.tBSettingsLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        assertTrue(PhotosRun.idleUntil(() -> {
            ISFSession session = SFSessionManager.getActiveSessionNonBlocking();
            return session != null && session.isGuest();
        }, WAIT_MS));
    }

    private static boolean optIn(Context app) {
        return MessagingPreferencesManager.getInstance().getCommunicationPreferences(app).blockingGet()
                .getPromotional().getEmail().getOptIn();
    }

    private static boolean shownView(MyPhotosActivity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}

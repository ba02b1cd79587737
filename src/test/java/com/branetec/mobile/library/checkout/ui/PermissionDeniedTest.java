/*
 * Checks that the permission-denied screen sends the user to this app's system settings page. The
 * test starts the library and builds a COrderStatusActivity as the host screen, then calls
 * startPermissionDeniedActivity. It checks that the started intent targets
 * PermissionDeniedActivity and builds that activity from the same intent. After tapping the
 * explanation text, it checks the settings action, the package URI and that the screen finishes.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.branetec.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The permission-denied screen sends the user to this app's page of the system settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionDeniedTest {

    @Test
    public void tappingTheExplanationOpensTheAppSettings() throws Exception {
        // SFActivity.startPermissionDeniedActivity, which every screen of the app inherits.
        CheckoutScreens.startLibrary();
        COrderStatusActivity screen = Robolectric.buildActivity(COrderStatusActivity.class).setup().get();
        screen.startPermissionDeniedActivity();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionDeniedActivity.class.getName(), started.getComponent().getClassName());

        // Built from the captured intent, so it receives whatever extras the host screen sent.
        PermissionDeniedActivity denied = Robolectric.buildActivity(PermissionDeniedActivity.class, started).setup().get();
        denied.findViewById(R.id.permission_denied_text_view).performClick();

        Intent settings = shadowOf(denied).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The application-details settings action takes a "package:" URI naming the app whose page
        // opens, so the data must hold this app's own package name.
        assertEquals("package:" + denied.getPackageName(), settings.getData().toString());
        assertTrue(denied.isFinishing());
    }
}

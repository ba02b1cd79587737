/*
 * Starts the app and opens the drawer, then signs in through AppStart.signIn, which returns the
 * login activity that was started for a result. The test checks that request's code and target
 * class, then idles until the app reports a signed-in user.
 */
package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.checkout.ui.CLoginActivity;
import com.branetec.mobile.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The drawer opens from the shell, and its sign-in row signs the backend's user in. */
@RunWith(RobolectricTestRunner.class)
public class DrawerSignInTest {

    @Test
    public void drawerOpensAndSignsIn() throws Exception {
        MainActivity activity = AppStart.start(null);
        assertTrue(AppStart.openDrawer(activity));

        ShadowActivity.IntentForResult login = AppStart.signIn(activity);

        assertEquals(10190, login.requestCode);
        assertEquals(CLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The signed-in flag is polled while the looper idles, until it turns true or WAIT_MS runs
        // out.
        assertTrue(AppDriver.idleUntil(HpBranetecApp::isUserLoggedIn, AppStart.WAIT_MS));
    }
}

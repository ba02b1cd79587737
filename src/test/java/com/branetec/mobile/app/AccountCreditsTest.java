package com.branetec.mobile.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.navigationdrawer.NavigationDrawerFragmentCreditList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A10: once signed in, the drawer's Account > Credits row lists the account's wallet. */
@RunWith(RobolectricTestRunner.class)
public class AccountCreditsTest {

    @Test
    public void accountCreditsOpenTheWallet() throws Exception {
        MainActivity activity = AppStart.start(null);
        assertTrue(AppStart.openDrawer(activity));
        AppStart.signIn(activity);
        assertTrue(AppDriver.idleUntil(HpBranetecApp::isUserLoggedIn, AppStart.WAIT_MS));

        View drawer = activity.findViewById(R.id.navigation_drawer);
        assertTrue(AppDriver.idleUntil(() -> AppStart.firstShown(drawer, R.id.drawer_fragment_optionslist_account) != null,
                AppStart.WAIT_MS));
        AppStart.firstShown(drawer, R.id.drawer_fragment_optionslist_account).performClick();
        String label = activity.getString(R.string.drawer_main_button_credits);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findByText(drawer, label) != null, AppStart.WAIT_MS));
        View row = AppDriver.findByText(drawer, label);
        assertNotNull(row);
        row.performClick();

        assertTrue(AppStart.waitForScreen(activity, NavigationDrawerFragmentCreditList.class));
    }
}

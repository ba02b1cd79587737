package com.branetec.mobile.app;

import static org.junit.Assert.assertTrue;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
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
        AppStart.openAccountRow(activity, R.string.drawer_main_button_credits);

        assertTrue(AppStart.waitForScreen(activity, NavigationDrawerFragmentCreditList.class));
    }
}

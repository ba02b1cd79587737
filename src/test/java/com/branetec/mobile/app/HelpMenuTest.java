package com.branetec.mobile.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.navigationdrawer.NavigationDrawerFragmentHelp;
import com.branetec.mobile.ui.navigationdrawer.NavigationDrawerFragmentPrivacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * H1: the drawer's Help row opens the help menu inside the drawer. AN4: the help menu offers Send
 * feedback. AN1: its Privacy row opens the privacy menu with the consent preference centre.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpMenuTest {

    @Test
    public void helpRowOpensHelpMenu() throws Exception {
        assertNotNull(openMenu(AppStart.start(null), R.id.drawer_fragment_optionslist_help, NavigationDrawerFragmentHelp.class));
    }

    @Test
    public void helpMenuOffersSendFeedback() throws Exception {
        View help = openMenu(AppStart.start(null), R.id.drawer_fragment_optionslist_help, NavigationDrawerFragmentHelp.class);
        assertNotNull(AppStart.firstShown(help, R.id.drawer_fragment_help_cell_send_feedback));
    }

    @Test
    public void privacyMenuOffersConsentPreferenceCentre() throws Exception {
        MainActivity activity = AppStart.start(null);
        openMenu(activity, R.id.drawer_fragment_optionslist_help, NavigationDrawerFragmentHelp.class);
        View privacy = openMenu(activity, R.id.drawer_fragment_help_cell_privacy, NavigationDrawerFragmentPrivacy.class);
        assertNotNull(AppStart.firstShown(privacy, R.id.drawer_fragment_help_preference_center));
    }

    /** Taps the drawer's row with the given id and waits for the menu it opens in the drawer; its view. */
    private static View openMenu(MainActivity activity, int rowId, Class<? extends Fragment> menu) {
        assertTrue(AppStart.openDrawer(activity));
        View drawer = activity.findViewById(R.id.navigation_drawer);
        assertTrue(AppDriver.idleUntil(() -> AppStart.firstShown(drawer, rowId) != null, AppStart.WAIT_MS));
        AppStart.firstShown(drawer, rowId).performClick();
        Fragment[] shown = new Fragment[1];
        assertTrue(AppDriver.idleUntil(() -> (shown[0] = activity.getSupportFragmentManager().findFragmentByTag(menu.getName())) != null
                && shown[0].getView() != null, AppStart.WAIT_MS));
        return shown[0].getView();
    }
}

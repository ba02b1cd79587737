package com.branetec.mobile.app;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.navigationdrawer.NavigationDrawerFragmentHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H1: the drawer's Help row opens the help menu inside the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HelpMenuTest {

    @Test
    public void helpRowOpensHelpMenu() throws Exception {
        MainActivity activity = AppStart.start(null);
        assertTrue(AppStart.openDrawer(activity));
        View drawer = activity.findViewById(R.id.navigation_drawer);
        assertTrue(AppDriver.idleUntil(() -> AppStart.firstShown(drawer, R.id.drawer_fragment_optionslist_help) != null,
                AppStart.WAIT_MS));
        AppStart.firstShown(drawer, R.id.drawer_fragment_optionslist_help).performClick();

        assertTrue(AppDriver.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .anyMatch(f -> f instanceof NavigationDrawerFragmentHelp)
                || activity.getSupportFragmentManager().findFragmentByTag(NavigationDrawerFragmentHelp.class.getName()) != null,
                AppStart.WAIT_MS));
    }
}

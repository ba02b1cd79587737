package com.branetec.mobile.app;

import static org.junit.Assert.assertTrue;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.ui.navigationdrawer.NotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** N1: once signed in, the drawer's Account > Notifications row opens the notification inbox. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void accountNotificationsOpenTheInbox() throws Exception {
        MainActivity activity = AppStart.start(null);
        AppStart.openAccountRow(activity, R.string.drawer_main_button_notifications);

        assertTrue(AppStart.waitForScreen(activity, NotificationsFragment.class));
    }
}

package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.DeviceSpinnerShadow;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.dev.dev.DevFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The drawer's Dev row, hidden in this build, opens the developer options through its own
 * click handler, and their feature-flag spinners show their choices. Its spinners are shadowed as
 * the builder tests' are: Robolectric keeps a spinner's shadow class for later tests of the run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinnerShadow.class)
public class DeveloperOptionsTest {

    @Test
    public void devRowOpensDeveloperOptions() throws Exception {
        MainActivity activity = AppStart.start(null);
        assertTrue(AppStart.openDrawer(activity));
        View devRow = activity.findViewById(R.id.navigation_drawer).findViewById(R.id.drawer_fragment_optionslist_dev);
        assertEquals(View.GONE, devRow.getVisibility());

        devRow.performClick();

        assertTrue(AppStart.waitForScreen(activity, DevFragment.class));
        Spinner afterpay = AppStart.shown(activity).getView().findViewById(R.id.afterpay_feature_flag);
        assertTrue(AppDriver.idleUntil(() -> afterpay.getSelectedView() instanceof TextView, AppStart.WAIT_MS));
        assertEquals("flag", ((TextView) afterpay.getSelectedView()).getText().toString());
        assertEquals(3, afterpay.getAdapter().getCount());
    }
}

package com.branetec.mobile.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.branetec.mobile.R;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** S7: severity "1" blocks the app with a dialog that cannot be dismissed; "4" only informs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KillSwitchSeverityTest {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void hardSeverityBlocksWithANonCancelableDialog() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        new AppUpgradeHelper().showUpgradeDialog("99.0.0", AppUpgradeHelper.HARD_KILL_SWITCH_SEVERITY, host);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void informSeverityShowsNoDialog() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AppUpgradeHelper helper = new AppUpgradeHelper();
        helper.showUpgradeDialog("99.0.0", AppUpgradeHelper.INFORM_AND_ALLOW_CONTINUE_SEVERITY, host);

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(helper.hasShownUpgradeDialog());
        assertFalse(host.isFinishing());
    }
}

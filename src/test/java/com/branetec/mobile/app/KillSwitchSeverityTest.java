package com.branetec.mobile.app;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.run.AppDriver;
import com.branetec.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server's metadata asks for a newer version than the app's own (15.9.0): the app started
 * from its launcher reads it when MainActivity resumes (SFActivity.onResume, then
 * checkIfUpgradeNeeded). With severity "1" it blocks with the upgrade dialog, which Back does not
 * close; with the soft severity "2" it shows the update takeover over its home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KillSwitchSeverityTest {

    private StubServer server;
    private String requiredVersion;
    private String severity;

    private void serverAsksFor(String version, String severityLevel) throws Exception {
        server = AppDriver.startServer();
        requiredVersion = server.setAppMetaData("androidRequiredVersion", version);
        severity = server.setAppMetaData("androidSeverityLevel", severityLevel);
        // the app's session carries the metadata of its OAuth answer: a new session is opened
        AppDriver.closeTheOpenSession();
    }

    @After
    public void serverAsksAsBefore() throws Exception {
        server.setAppMetaData("androidRequiredVersion", requiredVersion);
        server.setAppMetaData("androidSeverityLevel", severity);
        AppDriver.closeTheOpenSession();
    }

    @Test
    public void hardSeverityBlocksWithANonCancelableDialog() throws Exception {
        serverAsksFor("99.0.0", AppUpgradeHelper.HARD_KILL_SWITCH_SEVERITY);
        MainActivity main = AppStart.start(null);
        String expired = main.getString(R.string.app_expired_message);
        Dialog[] upgrade = new Dialog[1];
        assertTrue("no upgrade dialog on " + AppDriver.shownTexts(main.getWindow().getDecorView()), AppDriver.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && AppDriver.shownTexts(d.getWindow().getDecorView()).contains(expired)) {
                    upgrade[0] = d;
                    return true;
                }
            }
            return false;
        }, AppStart.WAIT_MS));

        upgrade[0].onBackPressed();
        assertTrue(upgrade[0].isShowing());
    }

    @Test
    public void softSeverityShowsTheUpdateTakeoverOnHome() throws Exception {
        serverAsksFor("16.0.1", AppUpgradeHelper.SOFT_KILL_SWITCH_SEVERITY);
        AppStart.start(null);
        assertTrue(AppDriver.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.kill_switch_update_now) != null) {
                    return true;
                }
            }
            return false;
        }, AppStart.WAIT_MS));
    }
}

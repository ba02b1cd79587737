package com.branetec.mobile.app;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.run.AppDriver;
import com.branetec.stubserver.StubServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * S7: the server's metadata asks for 16.0.1 with the soft severity "2": the app (15.9.0) started
 * from its launcher shows the update takeover over its home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    private StubServer server;
    private String requiredVersion;
    private String severity;

    private static void closeTheOpenSession() {
        CSFSession open = CSessionManager.getActiveSession();
        if (open != null) {
            open.close();
        }
    }

    @Before
    public void serverAsksForANewerVersion() throws Exception {
        server = AppDriver.startServer();
        requiredVersion = server.setAppMetaData("androidRequiredVersion", "16.0.1");
        severity = server.setAppMetaData("androidSeverityLevel", AppUpgradeHelper.SOFT_KILL_SWITCH_SEVERITY);
        closeTheOpenSession();
        // a new process has shown no upgrade dialog yet
        Field instance = AppUpgradeHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void serverAsksAsBefore() throws Exception {
        server.setAppMetaData("androidRequiredVersion", requiredVersion);
        server.setAppMetaData("androidSeverityLevel", severity);
        closeTheOpenSession();
    }

    @Test
    public void softSeverityShowsTheUpdateTakeoverOnHome() throws Exception {
        MainActivity main = AppStart.start(null);
        assertTrue(AppDriver.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.kill_switch_update_now) != null) {
                    return true;
                }
            }
            return false;
        }, 20_000));
    }
}

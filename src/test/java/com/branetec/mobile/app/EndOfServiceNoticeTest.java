/*
 * Sets metadata values on the stub server, closes the open session so the next session reads them,
 * launches the app and waits for a notice dialog found by its fragment tag. Each value that is
 * replaced first is recorded, and after every test it is written back and the session closed
 * again, so later tests see the old metadata. The country test runs under English, Ireland
 * qualifiers and pauses and resumes the activity once the deprecation is known. The co-brand tests
 * check the continue button both on a fresh start and after the activity is recreated.
 */
package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.ui.settings.CountryPreferences;
import com.branetec.mobile.run.AppDriver;
import com.branetec.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The end-of-service notices that the server's metadata announces show when the app
 * starts from its launcher: the country's (on a device set to English, Ireland) and the co-brand's.
 */
@RunWith(RobolectricTestRunner.class)
public class EndOfServiceNoticeTest {

    /**
     * Maps each changed key to the value it held before this test's first change to it;
     * putIfAbsent keeps that first value when a key is set twice.
     */
    private final Map<String, String> before = new LinkedHashMap<>();
    /**
     * Set by metaData and used again by the restore step; it stays null in a test that never calls
     * metaData, which does no harm because before is then empty.
     */
    private StubServer server;

    /** The metadata holds value under key from the next session on (the open one is closed). */
    private void metaData(String key, String value) throws Exception {
        server = AppDriver.startServer();
        // setAppMetaData returns the previous value, and that value is what the restore step
        // writes back.
        before.putIfAbsent(key, server.setAppMetaData(key, value));
        // Closing the session makes the next session pick up the new value.
        AppDriver.closeTheOpenSession();
    }

    @After
    public void metaDataAsBefore() throws Exception {
        for (Map.Entry<String, String> e : before.entrySet()) {
            server.setAppMetaData(e.getKey(), e.getValue());
        }
        // Closing the session again lets the restored values take effect for the next test.
        AppDriver.closeTheOpenSession();
    }

    private static DialogFragment waitForDialog(MainActivity main, String tag) {
        // A one-element array lets the lambda store the fragment it found, since a lambda can only
        // capture locals that never change. It returns the last fragment found, which can be null
        // on timeout, or a fragment whose dialog is not yet showing.
        DialogFragment[] shown = new DialogFragment[1];
        AppDriver.idleUntil(() -> (shown[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && shown[0].getDialog() != null && shown[0].getDialog().isShowing(), AppStart.WAIT_MS);
        return shown[0];
    }

    @Test
    @Config(qualifiers = "en-rIE")
    public void deprecatedCountryGetsTheEndOfServiceNotice() throws Exception {
        // This date in the server's metadata is what marks the device's country as deprecated.
        metaData("mobileDeprecation", "12-31-2099");
        ActivityController<MainActivity> app = AppDriver.launch(AppDriver.launcherIntent(null));
        // the notice shows when the app comes to the front with the session that carries the date
        AppDriver.idleUntil(() -> CountryPreferences.isCountryDeprecated(app.get()), AppStart.WAIT_MS);
        // Waiting for the deprecation flag first makes sure this resume brings the activity
        // forward with a session that already carries the date.
        app.pause().resume();
        assertTrue(waitForDialog(app.get(), "App Not Available") != null);
    }

    @Test
    public void coBrandPreShutdownDateAnnouncesTheShutdown() throws Exception {
        metaData("truprintPreShutdownDate", "01-01-2024");
        // The pre-shutdown date is already past and the shutdown date is still ahead, so the app
        // starts inside the pre-shutdown notice period.
        metaData("truprintShutdownDate", "12-31-2099");
        MainActivity main = AppStart.start(null);
        DialogFragment notice = waitForDialog(main, "TruprintShutdown");
        assertTrue(notice != null);
        Button carryOn = notice.getDialog().findViewById(R.id.truprint_action_btn);
        assertEquals("CONTINUE TO PRINTCO", carryOn.getText().toString());
        carryOn.performClick();
        // Clicking continue should dismiss the notice: its dialog is either released or no longer
        // showing.
        assertTrue(AppDriver.idleUntil(() -> notice.getDialog() == null || !notice.getDialog().isShowing(), AppStart.WAIT_MS));
    }

    @Test
    public void preShutdownNoticeKeepsItsButtonWhenTheScreenIsRecreated() throws Exception {
        metaData("truprintPreShutdownDate", "01-01-2024");
        metaData("truprintShutdownDate", "12-31-2099");
        ActivityController<MainActivity> app = AppDriver.launch(AppDriver.launcherIntent(null));
        assertTrue(waitForDialog(app.get(), "TruprintShutdown") != null);
        // recreate destroys and rebuilds the activity, so the dialog is looked up again on the new
        // instance to check that its button kept its text.
        app.recreate();
        Button carryOn = waitForDialog(app.get(), "TruprintShutdown").getDialog().findViewById(R.id.truprint_action_btn);
        assertEquals("CONTINUE TO PRINTCO", carryOn.getText().toString());
    }
}

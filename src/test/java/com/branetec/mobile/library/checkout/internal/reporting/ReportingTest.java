/*
 * Drives the reporting paths of the app that StartApplication starts under Robolectric. Analytics
 * events are checked in Heap's recorded events, and diagnostic reports are checked in the log
 * entries the shared StubServer received. Page views are built directly. Before and after each
 * test, the static consent SDK held by ConsentTracker is cleared by reflection, and after each
 * test the open session is closed, so no state carries over from one test to the next. Delivery is
 * asynchronous, so the tests poll with waitFor, and logged scans the server's entries.
 */
package com.branetec.mobile.library.checkout.internal.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.IContstants;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.OracleInfinityManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.net.Request;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.internal.reporting.Consent.ConsentTracker;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;
import com.branetec.stubserver.StubServer;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import io.heap.core.Heap;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Consent and tracking after the app's start: the tracking that HpBranetecApp starts records the
 * app's events in the analytics SDK (a stand-in that only records), and the user's consent choices, as
 * the consent SDK keeps them, decide what is tracked and whether diagnostics go to the logger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class ReportingTest {

    /**
     * Consent id that the test saves as granted and then queries through ConsentTracker; it stays
     * granted even after the other choice is refused.
     */
    private static final String HEAP_ID = "f1acc7fa-00f9-4434-a589-7c68949b5708";
    /**
     * Consent id whose saved choice decides whether SplunkReporter sends a report. When it is
     * granted the probe reaches the logger, and when it is refused the probe must not arrive.
     */
    private static final String DEBUG_LOG_ID = "1384434e-d69d-4f75-8ce1-d55ed07e526a";

    private static StubServer server;

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs once for the class, so every test sees the same server and its accumulated log entries.
     * Entries from earlier tests remain, which is why each test looks for its own event code or
     * URL.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    /** A new process has no consent SDK instance yet; an earlier test's app may have left one. */
    @Before
    @After
    public void forgetTheConsentSdkOfEarlierApps() throws Exception {
        // Sets the static field oneTrustSdk to null; passing null as the target works only because
        // the field is static. If the field is renamed in ConsentTracker, getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        Field sdk = ConsentTracker.class.getDeclaredField("oneTrustSdk");
        sdk.setAccessible(true);
        sdk.set(null, null);
    }

    /** Leaves no session open for the next test class of this JVM (a new process has none). */
    @After
    public void closeTheOpenSession() {
        AppDriver.closeTheOpenSession();
    }

    @Test
    public void appStartTracksEventsInHeap() throws Exception {
        // App start must already have configured Heap with the production analytics id from
        // resources; if startup picked another id, the test fails here.
        assertEquals(app.getString(R.string.sf_heap_prd_analytics_id), Heap.getEnvironmentId());

        // The fourth argument, 1234, is expected back in the recorded event as the ClipWidth
        // property.
        TrackingManager.getInstance().trackTransformationCreation(0.5f, 0.25f, 1.5f, 1234, 567);

        // Polls for up to 10 s. Matching on both the event name and ClipWidth keeps an unrelated
        // TransformationCreation event from passing the check. String.valueOf lets the comparison
        // succeed whether the property was stored as an integer or as text.
        assertTrue("the event did not reach Heap", waitFor(() -> {
            for (Heap.TrackedEvent e : Heap.getTrackedEvents()) {
                if ("TransformationCreation".equals(e.event) && "1234".equals(String.valueOf(e.properties.get("ClipWidth")))) {
                    return true;
                }
            }
            return false;
        }, 10_000L));
    }

    @Test
    public void savedConsentChoicesDecideWhetherDiagnosticsReachTheLogger() throws Exception {
        // Before the consent SDK has started, the app's default decides (tracking on).
        assertTrue(ConsentTracker.INSTANCE.isConsentGiven(app, HEAP_ID));

        // Once this SDK is started and holds saved choices, isConsentGiven answers from those
        // choices rather than from the app's default.
        OTPublishersHeadlessSDK sdk = new OTPublishersHeadlessSDK(app);
        sdk.startSDK("cdn.cookielaw.org", "client", "en", null, null);
        sdk.saveConsent(HEAP_ID, true);
        sdk.saveConsent(DEBUG_LOG_ID, true);
        // a choice not collected yet falls back to the default
        assertTrue(ConsentTracker.INSTANCE.isConsentGiven(app, "43b1109d-3d4d-4cf0-9870-584276ff889b"));

        // The reporter lowercases event codes, so this probe is looked for as consentedprobe. The
        // session is the current one, or a new guest session if none is open.
        SplunkReporter.getInstance().report("ConsentedProbe", SFSessionManager.getCurrentSessionOrCreateGuestSession(app),
                new JSONObject(), null, AReporter.LogLevel.ERROR);
        assertTrue("a consented report did not reach /loggerservice", waitFor(() -> logged("consentedprobe"), 10_000L));

        // Only the diagnostics choice changes here, so the assertions below show that the two
        // categories are judged separately.
        sdk.saveConsent(DEBUG_LOG_ID, false);
        assertTrue(ConsentTracker.INSTANCE.isConsentGiven(app, HEAP_ID));
        assertFalse(ConsentTracker.INSTANCE.isConsentGiven(app, DEBUG_LOG_ID));
        SplunkReporter.getInstance().report("RefusedConsentProbe", SFSessionManager.getCurrentSessionOrCreateGuestSession(app),
                new JSONObject(), null, AReporter.LogLevel.ERROR);
        // Absence can only be shown by waiting. A report delivered after the 3 s window would go
        // unnoticed.
        assertFalse("a refused diagnostics consent still sent the report",
                waitFor(() -> logged("refusedconsentprobe"), 3_000L));
    }

    @Test
    public void apiErrorReportKeepsOnlyTheFilteredFieldsOfTheResponseBody() throws Exception {
        // The URL also serves as the key to find this report among all log entries, because the
        // logged keyValuePairs carry it as requestUrl.
        String url = "https://ecommerce.example/v1/payment/cc/verifyandstore";
        // The 402 body holds both a description and a cardNumber; only the description is expected
        // to survive the reporter's filtering.
        Response response = new Response(402, Collections.emptyMap(),
                "{\"description\":\"Card declined\",\"cardNumber\":\"4111111111111111\"}", 20L);
        SplunkReporter.getInstance().reportAPIError(SFSessionManager.getCurrentSessionOrCreateGuestSession(app),
                new Request(IContstants.HttpRequestMethod.POST, new URL(url), null), response, null);

        // A one-element array lets the lambda pass the matched pairs out, since a local captured
        // by a lambda must be effectively final.
        JSONObject[] pairs = new JSONObject[1];
        assertTrue("the api_error report did not reach /loggerservice", waitFor(() -> {
            for (JSONObject entry : server.logEntries()) {
                JSONObject message = entry.optJSONObject("message");
                JSONObject kv = message == null ? null : message.optJSONObject("keyValuePairs");
                if (kv != null && url.equals(kv.optString("requestUrl"))) {
                    pairs[0] = kv;
                    return true;
                }
            }
            return false;
        }, 10_000L));
        // response_body arrives URL-encoded, with the description key written as Description. The
        // decoded value must equal exactly that one field, so any trace of cardNumber fails the
        // assertion.
        assertEquals("Description:\"Card declined\"", URLDecoder.decode(pairs[0].optString("response_body"), "US-ASCII"));
    }

    /** A page view without a session is still built and its failure logged, not thrown to the screen. */
    @Test
    public void pageViewWithoutASessionDoesNotThrow() {
        // A null session exercises the failure path. The returned map must still carry the last
        // argument, Shop, under WT.pg.sn.
        Map<String, String> data = OracleInfinityManager.INSTANCE.triggerPageViewEvent(null, Locale.US, "Home", "Shop");
        assertEquals("Shop", data.get("WT.pg.sn"));
    }

    /**
     * Scans every entry for message.keyValuePairs.event equal to eventCode. Entries lacking either
     * object are skipped rather than causing a failure, and the match is exact, so callers pass
     * the lowercased code.
     */
    private static boolean logged(String eventCode) {
        for (JSONObject entry : server.logEntries()) {
            JSONObject message = entry.optJSONObject("message");
            JSONObject pairs = message == null ? null : message.optJSONObject("keyValuePairs");
            if (pairs != null && eventCode.equals(pairs.optString("event"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the condition every 100 ms until it holds or millis have passed, blocking the caller
     * throughout. After the deadline it checks once more, so a condition that became true during
     * the last sleep still counts. With 3000 ms that is about 30 polls plus the final one.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}

/*
 * Drives the signed-in drawer under Robolectric. Each test starts the app through AppStart, which
 * empties the stub server's wallets, signs in through the drawer and taps the Credits row.
 * creditRow then finds a credit by its description and returns its clickable row. The test reads
 * the intent that tapping the row started: either an in-app product link, or a VIEW intent for a
 * web address once a dialog's positive button has been pressed.
 */
package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.api.v2.PincodeResource;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.WalletManager;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.navigationdrawer.NavigationDrawerFragmentCreditList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Once signed in, the drawer's Account > Credits row lists the account's wallet. A product
 * credit opens its product in the app, or, made on the web store only, that country's web store.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCreditsTest {

    @Test
    public void accountCreditsOpenTheWallet() throws Exception {
        MainActivity activity = AppStart.start(null);
        AppStart.openAccountRow(activity, R.string.drawer_main_button_credits);

        assertTrue(AppStart.waitForScreen(activity, NavigationDrawerFragmentCreditList.class));
    }

    @Test
    public void freePrintsCreditMakesThePrintsInTheApp() throws Exception {
        MainActivity activity = AppStart.start(null);
        // the drawer's sign-in grants the month's free prints (5005) to the server's wallet
        AppStart.openAccountRow(activity, R.string.drawer_main_button_credits, () -> AppDriver.idleUntil(() ->
                WalletManager.getInstance().getAccountPromotionWallet(activity).blockingGet().getWalletEntriesList()
                        .stream().anyMatch(entry -> entry.getPromotionId() == 5005L), AppStart.WAIT_MS));
        // creditRow waits for both the screen and the text, so the granted credit must have
        // reached the list.
        View row = creditRow(activity, "100 free 4x6 prints");
        assertNotNull(AppStart.firstShown(row, R.id.productLinkText));
        row.performClick();

        // getNextStartedActivity takes the intent the click started without running that activity;
        // its data must end with the product's path segment.
        Intent deepLink = shadowOf(activity).getNextStartedActivity();
        // The message is the intent's text, so a wrong link shows in the failure.
        assertTrue(String.valueOf(deepLink), deepLink.getDataString().endsWith("/PRINT_4X6_GLOSSY"));
    }

    @Test
    public void webOnlyCreditOpensTheWebStore() throws Exception {
        MainActivity activity = AppStart.start(null);
        // The pincode is claimed after sign-in and before the Account list opens, so the wallet
        // already holds the calendar credit when the Credits list loads.
        AppStart.openAccountRow(activity, R.string.drawer_main_button_credits,
                () -> PincodeResource.getInstance().claimPincode(CSessionManager.getActiveSession(), "CALENDAR-PIN-2024"));
        creditRow(activity, "One free wall calendar").performClick();
        // Tapping the web-only credit shows a dialog first, and its positive button leads out to
        // the web store.
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(leave);
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted on the main looper, so the started intent exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.branetec.example/us", web.getDataString());
    }

    /** The credits screen's row whose description starts with the given text. */
    private static View creditRow(MainActivity activity, String description) {
        assertTrue(AppStart.waitForScreen(activity, NavigationDrawerFragmentCreditList.class));
        View list = AppStart.shown(activity).requireView();
        // idleUntil keeps running the looper until the text appears or WAIT_MS passes.
        boolean listed = AppDriver.idleUntil(() -> AppDriver.findByText(list, description) != null, AppStart.WAIT_MS);
        // On failure, the message lists every text the list showed.
        assertTrue(AppDriver.shownTexts(list).toString(), listed);
        View row = AppDriver.findByText(list, description);
        // The match is the text view itself. The loop climbs to the first clickable ancestor, the
        // row that handles the tap.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        return row;
    }
}

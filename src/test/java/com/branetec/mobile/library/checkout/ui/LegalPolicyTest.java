/*
 * Two independent tests. The first goes from sign-in through the sign-up link to registration and
 * taps the terms link. It then finds the overlay by the tag "ddprDialog" and checks its read-only
 * layout and title. The second signs in a returning account, relaunches the app and finds the
 * start-up overlay tagged with its class name. It taps consent, then reads the session's
 * compliance deadline and the account's stored policies back from the server.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.AccountLegalNoticeFlag;
import com.branetec.android.generated.v2.bean.AccountPolicies;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.api.v2.AccountResource;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.ui.dialog.LegalPolicyOverlay;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The legal policy overlay. A signed-in user who accepted the policies before their last update
 * (the application metadata's gdprDeadlineDate) is asked to accept them again when the app starts,
 * and accepting stores them on the server. The registration screen's terms link opens the overlay
 * on that one document: it is for reading, so it offers no links to the others and no consent button.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalPolicyTest {

    @Test
    public void theTermsLinkOpensThePolicyToRead() throws Exception {
        CLoginActivity login = CheckoutScreens.openLogin();
        login.findViewById(R.id.sign_up_text).performClick();
        CRegistrationActivity register = CheckoutScreens.follow(login, CRegistrationActivity.class);

        View terms = register.findViewById(R.id.termsConditionsLink);
        assertEquals(View.VISIBLE, terms.getVisibility());
        terms.performClick();
        // A one-element array lets the polling lambda hand back the fragment it found, since a
        // lambda can only capture effectively final locals.
        LegalPolicyOverlay[] overlay = new LegalPolicyOverlay[1];
        // This path tags the overlay "ddprDialog", while the start-up path below uses the class
        // name as tag.
        assertTrue(CheckoutScreens.idleUntil(() -> (overlay[0] = (LegalPolicyOverlay)
                register.getSupportFragmentManager().findFragmentByTag("ddprDialog")) != null, CheckoutScreens.WAIT_MS));
        Dialog dialog = overlay[0].getDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.consentButtonLayout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.legalDocLinks).getVisibility());
        TextView title = dialog.findViewById(R.id.screenTitle);
        // The title is the terms and conditions label, showing the overlay opened on that single
        // document.
        assertEquals(register.getString(R.string.sf_order_terms_conditions_label), title.getText().toString());
    }

    @Test
    public void outOfDatePoliciesAreAcceptedOnTheOverlayAtStart() throws Exception {
        CLoginActivity login = CheckoutScreens.openLogin();
        // The test relies on this account's stored acceptance being older than the deadline;
        // otherwise the overlay never appears and the wait at start fails.
        CheckoutScreens.signIn(login, "returning@example.com", "returning1234");
        // Waits for both the screen closing and the session being signed in, so the relaunch
        // starts with a session.
        assertTrue(CheckoutScreens.idleUntil(() -> login.isFinishing() && CheckoutScreens.isUserLoggedIn(), CheckoutScreens.WAIT_MS));

        // A fresh launch from the launcher intent runs the start-up checks that show the overlay.
        MainActivity main = AppDriver.launch(AppDriver.launcherIntent(null)).get();
        LegalPolicyOverlay[] overlay = new LegalPolicyOverlay[1];
        assertTrue(CheckoutScreens.idleUntil(() -> (overlay[0] = (LegalPolicyOverlay) main.getSupportFragmentManager()
                .findFragmentByTag(LegalPolicyOverlay.class.getName())) != null, CheckoutScreens.WAIT_MS));
        Dialog dialog = overlay[0].getDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iconsentButton).performClick();
        // The server is read only after the dialog has closed.
        assertTrue(CheckoutScreens.idleUntil(() -> !dialog.isShowing(), CheckoutScreens.WAIT_MS));

        CSFSession session = CSessionManager.getActiveSession();
        // Converts the UTC deadline to epoch milliseconds so it compares directly with each
        // policy's date.
        long deadline = CUiUtils.utcToMilliseconds(session.getApplicationMetaData().getGdprComplianceDeadline());
        AccountPolicies held = AccountResource.getInstance().get(session).getPolicies();
        for (AccountLegalNoticeFlag policy : new AccountLegalNoticeFlag[] {held.getTermsConditions(), held.getPrivacyNotice(), held.getCookieNotice()}) {
            assertTrue(policy.getOptIn());
            // The comparison is strict: with a deadline of 1000 ms, a policy modified at 1000
            // fails and one at 1001 passes.
            assertTrue(CUiUtils.utcToMilliseconds(policy.getLastModifiedDate()) > deadline);
        }
    }
}

package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.ui.dialog.LegalPolicyOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A6: the registration screen's terms link opens the legal policy overlay on that one document:
 * it is for reading, so it offers no links to the others and no consent button.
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
        LegalPolicyOverlay[] overlay = new LegalPolicyOverlay[1];
        assertTrue(CheckoutScreens.idleUntil(() -> (overlay[0] = (LegalPolicyOverlay)
                register.getSupportFragmentManager().findFragmentByTag("ddprDialog")) != null, CheckoutScreens.WAIT_MS));
        Dialog dialog = overlay[0].getDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.consentButtonLayout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.legalDocLinks).getVisibility());
        TextView title = dialog.findViewById(R.id.screenTitle);
        assertEquals(register.getString(R.string.sf_order_terms_conditions_label), title.getText().toString());
    }
}

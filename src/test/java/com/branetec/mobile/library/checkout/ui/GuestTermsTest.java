package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.ui.dialog.CGuestAcceptTnCDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A guest's cart asks for the terms to be accepted (CGuestAcceptTnCDialog, which no screen
 * opens yet): viewing them does not count as agreeing, tapping "I agree" does.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestTermsTest {

    @Test
    public void onlyTheAgreeButtonAcceptsTheTerms() throws Exception {
        MainActivity main = CheckoutScreens.startApp();
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        boolean[] agreed = new boolean[1];
        CGuestAcceptTnCDialog terms = new CGuestAcceptTnCDialog(cart, cart.getLayoutInflater());
        terms.setOnAgreeTermsListener(() -> agreed[0] = true);
        terms.show(cart.getSupportFragmentManager(), "tnc");
        CheckoutScreens.idleUntil(() -> terms.getDialog() != null && terms.getDialog().isShowing(), CheckoutScreens.WAIT_MS);
        Dialog dialog = terms.getDialog();

        dialog.findViewById(R.id.viewTerms).performClick();
        assertFalse(agreed[0]);
        dialog.findViewById(R.id.agree).performClick();
        assertTrue(agreed[0]);
    }
}

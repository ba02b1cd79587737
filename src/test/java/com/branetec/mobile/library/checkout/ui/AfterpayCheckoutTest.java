/*
 * Uses CheckoutScreens helpers to add a mug to a signed-in user's cart, open the cart and wait
 * until it asks for a payment method. It then picks Afterpay, waits for the Afterpay button to
 * show, taps it, and inspects the activity started for a result. The waits are needed because the
 * cart and payment screens fill in while the looper runs.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.afterpay.android.Afterpay;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Afterpay picked on the cart's payment screen puts the Afterpay button in place of "Place
 * order"; tapping it opens the Afterpay checkout (request 2004) with the token the backend made.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterpayCheckoutTest {

    @Test
    public void afterpayPaymentOpensTheAfterpayCheckout() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        CheckoutScreens.addToCart(main, "GIFT_MUG_11OZ");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        assertTrue(CheckoutScreens.idleUntil(() -> CheckoutScreens.texts(cart).contains("Add a payment method"), CheckoutScreens.WAIT_MS));

        CheckoutScreens.choosePayment(cart, R.id.new_afterpay_description);
        // The button is found before it is shown; the wait below makes sure it is visible before
        // it is clicked.
        View afterpay = cart.findViewById(R.id.submitOrderAfterpay);
        assertTrue(String.valueOf(CheckoutScreens.texts(cart)), CheckoutScreens.idleUntil(
                () -> CheckoutScreens.shown(cart.getWindow().getDecorView(), R.id.submitOrderAfterpay) != null, CheckoutScreens.WAIT_MS));
        afterpay.performClick();

        ShadowActivity.IntentForResult[] next = {CheckoutScreens.nextForResult(cart)};
        assertEquals(String.valueOf(next[0].intent), 2004, next[0].requestCode);
        assertEquals(Afterpay.ACTION_CHECKOUT, next[0].intent.getAction());
        // A non-empty token shows that the backend's checkout token was put into the intent.
        assertFalse(next[0].intent.getStringExtra(Afterpay.EXTRA_CHECKOUT_TOKEN).isEmpty());
    }
}

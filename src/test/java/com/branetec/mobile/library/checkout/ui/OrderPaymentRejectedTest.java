package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.braintreepayments.api.BraintreeStandIn;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.stubserver.AccountsApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The card was taken when it was typed (this test lets the Braintree stand-in approve it and
 * the server verify and store it),
 * but the charge at "Place order" is declined (the server's order placer declines card charges):
 * the upload screen opens the payment error screen (request 1007), whose "update payment" opens
 * the card form for this order (request 1001).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentRejectedTest {

    /** The card this test stored is removed, so other tests meet an account without one. */
    @After
    public void declineAgain() {
        CheckoutScreens.forgetCards();
    }

    @Test
    public void aDeclinedChargeAsksForAnotherCard() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        BraintreeStandIn.approveNextPayments(true);
        AccountsApi.approveCardVerifications(true);
        CheckoutScreens.addDesignToCart(main, "GIFT_MUG_11OZ");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        CheckoutScreens.typeNewCard(cart);
        BraintreeStandIn.approveNextPayments(false);
        AccountsApi.approveCardVerifications(false);
        assertTrue(String.valueOf(CheckoutScreens.texts(cart)), CheckoutScreens.showsStoredCard(cart));

        cart.findViewById(R.id.submitOrder).performClick();
        assertEquals(1005, CheckoutScreens.nextForResult(cart).requestCode);
        OrderUploadActivity upload = CheckoutScreens.follow(cart, OrderUploadActivity.class);
        ShadowActivity.IntentForResult error = CheckoutScreens.nextForResult(upload);
        assertEquals(String.valueOf(error == null ? null : error.intent), 1007, error.requestCode);
        OrderPaymentErrorActivity rejected = CheckoutScreens.follow(upload, OrderPaymentErrorActivity.class);
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.updatePaymentMethodBtn).getVisibility());

        rejected.findViewById(R.id.updatePaymentMethodBtn).performClick();
        assertEquals(1001, CheckoutScreens.nextForResult(rejected).requestCode);
        PlaceOrderErrorUpdateCreditCardActivity card = CheckoutScreens.follow(rejected, PlaceOrderErrorUpdateCreditCardActivity.class);
        assertTrue(String.valueOf(CheckoutScreens.texts(card)), CheckoutScreens.idleUntil(
                () -> card.findViewById(R.id.billing_cardnum) != null, CheckoutScreens.WAIT_MS));
    }
}

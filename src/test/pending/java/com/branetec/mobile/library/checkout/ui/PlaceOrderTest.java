package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.braintreepayments.api.BraintreeStandIn;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.checkout.internal.biz.PaymentMethodDataManager;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.ui.payment.PaymentsActivity;
import com.branetec.mobile.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * K9: with a card the processor takes (this test alone lets the Braintree stand-in approve),
 * "Place order" opens the upload screen (request 1005), which places the order and opens its
 * confirmation.
 * Does not pass yet: the card is taken and shown ("Card ending in 1111"), but "Place order" starts
 * no activity for a result within a minute (no OrderUploadActivity, request 1005); not yet traced
 * (probably a dialog the cart shows first). Without the clock line the card form stores the
 * expiry year as 19xx and the cart calls the card expired.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {

    /** The card this test stored is removed, so other tests meet an account without one. */
    @After
    public void declineAgain() {
        BraintreeStandIn.approveNextPayments(false);
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        PaymentMethodDataManager payments = new PaymentMethodDataManager();
        for (Payment stored : payments.getPayments(app).blockingGet()) {
            payments.deletePayment(app, String.valueOf(stored.get_id())).blockingAwait();
        }
    }

    @Test
    public void anApprovedCardPlacesTheOrder() throws Exception {
        // The card form takes the century from android.text.format.Time, which reads Robolectric's
        // clock (1970 unless moved): the clock is set to today, as a device's is.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        MainActivity main = CheckoutScreens.signedInApp();
        BraintreeStandIn.approveNextPayments(true);
        CheckoutScreens.addToCart(main, "GIFT_MUG_11OZ");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        assertTrue(CheckoutScreens.idleUntil(() -> CheckoutScreens.texts(cart).contains("Add a payment method"), CheckoutScreens.WAIT_MS));

        cart.findViewById(R.id.ccInfoDisplay).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cart).peekNextStartedActivityForResult();
        PaymentsActivity payment = CheckoutScreens.follow(cart, PaymentsActivity.class);
        android.view.View[] newCard = new android.view.View[1];
        assertTrue(CheckoutScreens.idleUntil(() -> (newCard[0] = AppDriver.findByText(payment.getWindow().getDecorView(),
                "Credit or debit card")) != null, CheckoutScreens.WAIT_MS));
        newCard[0].performClick();
        assertTrue(CheckoutScreens.idleUntil(() -> payment.findViewById(R.id.billing_cardnum) != null
                && CheckoutScreens.texts(payment).contains("1 Main St"), CheckoutScreens.WAIT_MS));
        ((EditText) payment.findViewById(R.id.sf_billing_firstname)).setText("Demo");
        ((EditText) payment.findViewById(R.id.sf_billing_lastname)).setText("Shopper");
        ((EditText) payment.findViewById(R.id.billing_cardnum)).setText("4111111111111111");
        ((EditText) payment.findViewById(R.id.expiry_date)).setText("12/30");
        ((EditText) payment.findViewById(R.id.billing_cvv)).setText("123");
        payment.findViewById(R.id.done_header_bar_done).performClick();
        assertTrue(String.valueOf(CheckoutScreens.texts(payment)), CheckoutScreens.idleUntil(payment::isFinishing, CheckoutScreens.WAIT_MS));
        shadowOf(cart).receiveResult(request.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertTrue(String.valueOf(CheckoutScreens.texts(cart)), CheckoutScreens.idleUntil(
                () -> CheckoutScreens.texts(cart).stream().anyMatch(t -> t.contains("1111")), CheckoutScreens.WAIT_MS));

        cart.findViewById(R.id.submitOrder).performClick();
        ShadowActivity.IntentForResult[] next = {CheckoutScreens.nextForResult(cart)};
        assertEquals(String.valueOf(next[0].intent), 1005, next[0].requestCode);
        OrderUploadActivity upload = CheckoutScreens.follow(cart, OrderUploadActivity.class);

        Intent[] confirmation = new Intent[1];
        assertTrue(CheckoutScreens.idleUntil(() -> {
            ShadowActivity.IntentForResult started = shadowOf(upload).peekNextStartedActivityForResult();
            return (confirmation[0] = started == null ? null : started.intent) != null;
        }, CheckoutScreens.WAIT_MS));
        assertTrue(String.valueOf(confirmation[0]), confirmation[0].getComponent().getClassName().contains("Confirmation"));
    }
}

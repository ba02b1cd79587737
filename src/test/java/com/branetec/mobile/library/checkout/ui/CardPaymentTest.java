package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.ui.payment.PaymentsActivity;
import com.branetec.mobile.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cart's payment row opens the payment methods (request 1001); a new card typed there,
 * with the shipping address as billing address, is not taken: no card is charged or stored here
 * (the processor stand-in declines it), so the form stays open and its error dialog says why.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    @Test
    public void aNewCardIsRefusedOnTheCardForm() throws Exception {
        PaymentsActivity payment = newCardForm();

        // the card form reads the century from the device clock (Robolectric's starts in 1970)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ((EditText) payment.findViewById(R.id.sf_billing_firstname)).setText("Demo");
        ((EditText) payment.findViewById(R.id.sf_billing_lastname)).setText("Shopper");
        ((EditText) payment.findViewById(R.id.billing_cardnum)).setText("4111111111111111");
        ((EditText) payment.findViewById(R.id.expiry_date)).setText("12/30");
        ((EditText) payment.findViewById(R.id.billing_cvv)).setText("123");
        payment.findViewById(R.id.done_header_bar_done).performClick();

        // The processor stand-in declines the card when it is tokenized: the card is neither
        // verified nor stored, and the error dialog over the form says so.
        String refusal = payment.getString(R.string.sf_error_creating_nonce);
        assertTrue(String.valueOf(CheckoutScreens.texts(payment)), CheckoutScreens.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && AppDriver.shownTexts(dialog.getWindow().getDecorView()).contains(refusal);
        }, CheckoutScreens.WAIT_MS));
        assertFalse(payment.isFinishing());
    }

    /** An expired date and an empty security code keep the card form open, each with its message. */
    @Test
    public void anExpiredDateAndAnEmptySecurityCodeAreNamed() throws Exception {
        PaymentsActivity payment = newCardForm();

        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ((EditText) payment.findViewById(R.id.sf_billing_firstname)).setText("Demo");
        ((EditText) payment.findViewById(R.id.sf_billing_lastname)).setText("Shopper");
        ((EditText) payment.findViewById(R.id.billing_cardnum)).setText("4111111111111111");
        ((EditText) payment.findViewById(R.id.expiry_date)).setText("01/20");
        payment.findViewById(R.id.done_header_bar_done).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<String> shown = AppDriver.shownTexts(payment.getWindow().getDecorView());
        assertTrue(String.valueOf(shown), shown.contains(payment.getString(R.string.sf_error_msg_expiry_date)));
        assertTrue(String.valueOf(shown), shown.contains(payment.getString(R.string.sf_error_msg_cvv)));
        assertFalse(payment.isFinishing());
    }

    /** An expiry month that does not exist (13) is named as a wrong date, not kept for the card. */
    @Test
    public void aThirteenthMonthIsNamed() throws Exception {
        PaymentsActivity payment = newCardForm();

        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ((EditText) payment.findViewById(R.id.expiry_date)).setText("13/30");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<String> shown = AppDriver.shownTexts(payment.getWindow().getDecorView());
        assertTrue(String.valueOf(shown), shown.contains(payment.getString(R.string.sf_error_msg_expiry_date)));
    }

    /**
     * The signed-in user's cart with a mug and no payment: its payment row (1001) opens the payment
     * screen, and "Credit or debit card" its card form, with the shipping address as billing address.
     */
    private static PaymentsActivity newCardForm() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        CheckoutScreens.addToCart(main, "GIFT_MUG_11OZ");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        assertTrue(CheckoutScreens.idleUntil(() -> CheckoutScreens.texts(cart).contains("Add a payment method"), CheckoutScreens.WAIT_MS));

        cart.findViewById(R.id.ccInfoDisplay).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cart).peekNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        PaymentsActivity payment = CheckoutScreens.follow(cart, PaymentsActivity.class);
        View[] newCard = new View[1];
        assertTrue(CheckoutScreens.idleUntil(() -> (newCard[0] = AppDriver.findByText(payment.getWindow().getDecorView(),
                "Credit or debit card")) != null, CheckoutScreens.WAIT_MS));
        newCard[0].performClick();
        assertTrue(CheckoutScreens.idleUntil(() -> payment.findViewById(R.id.billing_cardnum) != null
                && CheckoutScreens.texts(payment).contains("1 Main St"), CheckoutScreens.WAIT_MS));
        return payment;
    }
}

/*
 * Runs a signed-in app under Robolectric, adds two products and opens the cart, then reads the
 * running total as a baseline. It applies the "WELCOME5" coupon through the coupon field and Apply
 * button, then polls until the total has dropped by about five. The private total helper turns the
 * displayed amount into a number for both readings.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A coupon code typed into the cart ($5 off orders of $20 or more) takes its discount off the total. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Test
    public void aCouponCodeLowersTheTotal() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        CheckoutScreens.addToCart(main, "GIFT_MUG_11OZ");
        CheckoutScreens.addToCart(main, "GIFT_CANVAS_8X10");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        // The baseline is read only once the cart shows its shipping prompt, so it is taken from
        // the loaded cart and not from an earlier state.
        assertTrue(CheckoutScreens.idleUntil(() -> CheckoutScreens.texts(cart).stream().anyMatch(t -> t.startsWith("Select shipping option")),
                CheckoutScreens.WAIT_MS));
        float before = total(cart);

        ((EditText) cart.findViewById(R.id.couponViewCouponField)).setText("WELCOME5");
        cart.findViewById(R.id.couponViewApplyButton).performClick();

        // Passes when the new total is within 0.6 of the old minus 5; for a baseline of 30.00, any
        // total from 24.4 to 25.6 passes. On failure the message lists the cart's texts.
        assertTrue(String.valueOf(CheckoutScreens.texts(cart)),
                CheckoutScreens.idleUntil(() -> Math.abs(before - 5f - total(cart)) < 0.6f, CheckoutScreens.WAIT_MS));
        assertTrue(CheckoutScreens.texts(cart).stream().anyMatch(t -> t.contains("WELCOME5")));
    }

    private static float total(ShoppingCartActivity cart) {
        TextView amount = cart.findViewById(R.id.runningTotalAmnt);
        // Drops every character but digits and dots, so "$25.00" becomes "25.00" and parses to
        // 25.0; text with no digits or with two dots makes parseFloat throw.
        return Float.parseFloat(amount.getText().toString().replaceAll("[^0-9.]", ""));
    }
}

package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.ui.payment.PayPalWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * PayPal picked on the cart's payment screen makes "Place order" open PayPal's checkout page
 * (request 2003) for the token the backend made; an approval the backend declines closes it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPalCheckoutTest {

    @Test
    public void payPalPaymentOpensThePayPalCheckout() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        CheckoutScreens.addToCart(main, "GIFT_MUG_11OZ");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        assertTrue(CheckoutScreens.idleUntil(() -> CheckoutScreens.texts(cart).contains("Add a payment method"), CheckoutScreens.WAIT_MS));

        CheckoutScreens.choosePayment(cart, R.id.new_paypal_description);

        cart.findViewById(R.id.submitOrder).performClick();
        ShadowActivity.IntentForResult next = CheckoutScreens.nextForResult(cart);
        assertEquals(String.valueOf(next.intent), 2003, next.requestCode);
        PayPalWebViewActivity paypal = CheckoutScreens.follow(cart, PayPalWebViewActivity.class);
        WebView page = findWebView(paypal.getWindow().getDecorView());
        String[] url = new String[1];
        assertTrue(CheckoutScreens.idleUntil(() -> (url[0] = shadowOf(page).getLastLoadedUrl()) != null, CheckoutScreens.WAIT_MS));
        assertTrue(url[0], url[0].startsWith("https://www.sandbox.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=EC-"));

        // The buyer approves on PayPal's page, which sends the browser to the return address; the
        // backend then refuses to store the approval (nothing is ever paid here): the page closes
        // unpaid and the cart stays open.
        String token = url[0].substring(url[0].indexOf("token=") + 6);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                PayPalWebViewActivity.PAYPAL_SUCCESS + "?token=" + token + "&PayerID=DEMOPAYER1");
        assertTrue(CheckoutScreens.idleUntil(paypal::isFinishing, CheckoutScreens.WAIT_MS));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paypal).getResultCode());
        assertFalse(cart.isFinishing());
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

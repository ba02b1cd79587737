/*
 * Checks which actions the payment error screen offers for two error keys. The activity is built
 * twice from OrderPaymentErrorActivity.getIntent with the same session and order. The first intent
 * uses the 3-D Secure key: that screen shows the nonce error text, hides cancel, and its update
 * button starts the card update screen for request 1001. The second uses the PayPal key: it hides
 * update and shows cancel. The @Config swaps in a plain Application, so the session comes from
 * CheckoutScreens.signedIn.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A card payment that 3-D Secure declines (the Braintree stand-in declines) opens the payment
 * error screen, which offers to update the card; a PayPal rejection offers only to cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentErrorTest {

    @Test
    public void declinedCardOffersACardUpdate() throws Exception {
        Context app = CheckoutScreens.signedIn();
        CSFSession session = CSessionManager.getActiveSession();
        // The order is built in memory with id 41 and payment id "7" and is not fetched from the
        // server.
        Order order = new Order().set_id(41L).setPaymentId("7");

        OrderPaymentErrorActivity declined = Robolectric.buildActivity(OrderPaymentErrorActivity.class,
                OrderPaymentErrorActivity.getIntent(session, order, "order_payment_error_threeds")).setup().get();
        assertEquals(declined.getString(R.string.sf_error_creating_nonce),
                ((TextView) declined.findViewById(R.id.payment_error_text)).getText().toString());
        // The check is for INVISIBLE, not GONE, so a hidden button still keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, declined.findViewById(R.id.cancelOrderUploadBtn).getVisibility());
        declined.findViewById(R.id.updatePaymentMethodBtn).performClick();
        // getNext removes the recorded start from the queue, unlike peek.
        ShadowActivity.IntentForResult update = shadowOf(declined).getNextStartedActivityForResult();
        assertEquals(1001, update.requestCode);
        assertEquals(PlaceOrderErrorUpdateCreditCardActivity.class.getName(), update.intent.getComponent().getClassName());

        // Only the error key differs from the first screen, so any difference in the buttons comes
        // from that key alone.
        OrderPaymentErrorActivity paypal = Robolectric.buildActivity(OrderPaymentErrorActivity.class,
                OrderPaymentErrorActivity.getIntent(session, order, "order_payment_paypal_error")).setup().get();
        assertEquals(View.INVISIBLE, paypal.findViewById(R.id.updatePaymentMethodBtn).getVisibility());
        assertEquals(View.VISIBLE, paypal.findViewById(R.id.cancelOrderUploadBtn).getVisibility());
    }
}

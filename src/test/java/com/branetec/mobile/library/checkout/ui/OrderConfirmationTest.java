/*
 * Checks that a placed mail order is confirmed on the screen that
 * COrderConfirmationActivity.getIntent chooses for it. The test signs in through CheckoutScreens
 * and takes the first order of the user's history from OrderResource. It builds the intent with a
 * blank Payment, checks that it targets the mail confirmation class, then launches that activity
 * under Robolectric. Finally it polls the screen's texts until the thank-you line, a "Springfield"
 * address and the signed-in e-mail all show, or WAIT_MS runs out.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.checkout.api.v2.OrderResource;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Once an order is placed, the upload screen opens the confirmation it builds with
 * COrderConfirmationActivity.getIntent: for a mail order, the mail confirmation with the address
 * it ships to and the e-mail address that gets its shipping updates.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmationTest {

    @Test
    public void aPlacedMailOrderIsConfirmed() throws Exception {
        CheckoutScreens.signedInApp();
        // Read after signedInApp, so the history and the intent below are built for the signed-in
        // user.
        CSFSession session = (CSFSession) CSessionManager.getActiveSession();
        List<Order> placed = OrderResource.getInstance().getOrderHistory(session, "-", 1, 10);
        // get(0) throws on an empty history, so the server must hold at least one placed order for
        // this user.
        Order order = placed.get(0);

        // An empty Payment is enough here, because the test checks only which screen opens and
        // what text it shows.
        Intent intent = COrderConfirmationActivity.getIntent(session, order, new Payment());
        assertEquals(CMailOrderConfirmationActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are read.
        CMailOrderConfirmationActivity confirmation = Robolectric.buildActivity(CMailOrderConfirmationActivity.class, intent).setup().get();

        // The message carries the current texts so a failure shows what was on screen. The lambda
        // reads the texts again on each check, so text that is set after setup is still seen.
        assertTrue(String.valueOf(CheckoutScreens.texts(confirmation)), CheckoutScreens.idleUntil(
                () -> CheckoutScreens.texts(confirmation).contains("Thank you for your order!")
                        && CheckoutScreens.texts(confirmation).stream().anyMatch(t -> t.contains("Springfield"))
                        && CheckoutScreens.texts(confirmation).contains(CheckoutScreens.EMAIL),
                CheckoutScreens.WAIT_MS));
    }
}

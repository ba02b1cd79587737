package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.branetec.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** O1: a signed-in user with no placed orders sees the empty history, whose button goes back to the shop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderHistoryTest {

    @Test
    public void emptyHistoryLeadsBackToTheShop() throws Exception {
        Context app = CheckoutScreens.signedIn();

        OrdersHistoryActivity history = Robolectric.buildActivity(OrdersHistoryActivity.class,
                new Intent(app, OrdersHistoryActivity.class)).setup().get();
        View empty = history.findViewById(R.id.emptyOrderHistoryLayout);
        assertTrue(CheckoutScreens.idleUntil(() -> empty.getVisibility() == View.VISIBLE, CheckoutScreens.WAIT_MS));

        history.findViewById(R.id.goBackButton).performClick();
        assertTrue(history.isFinishing());
        assertEquals(10194, shadowOf(history).getResultCode());
    }
}

package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.ui.history.OrderHistoryListItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * O1, O2: an order notification opens the order history (request 11002), which lists the user's
 * placed order; tapping it opens that order's details.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {

    @Test
    public void aPlacedOrderIsListedAndItsDetailsOpen() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        CheckoutScreens.tapOrderNotification(main);
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(11002, request.requestCode);
        OrdersHistoryActivity history = CheckoutScreens.follow(main, OrdersHistoryActivity.class);

        View[] row = new View[1];
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(R.id.order_history_layout);
        assertTrue(CheckoutScreens.texts(history) + " rows " + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount())
                + " children " + list.getChildCount() + " h " + list.getHeight() + " vis " + list.getVisibility(), CheckoutScreens.idleUntil(() -> (row[0] = find(history.getWindow().getDecorView())) != null, CheckoutScreens.WAIT_MS));
        String amount = ((TextView) row[0].findViewById(R.id.order_amount)).getText().toString();
        assertTrue(amount, amount.startsWith("$"));

        row[0].performClick();
        CMailPlacedOrderDetails details = CheckoutScreens.follow(history, CMailPlacedOrderDetails.class);
        assertTrue(CheckoutScreens.idleUntil(() -> CheckoutScreens.texts(details).stream().anyMatch(t -> t.contains("Springfield")),
                CheckoutScreens.WAIT_MS));
        System.out.println("details: " + CheckoutScreens.texts(details));
    }

    private static View find(View v) {
        if (v instanceof OrderHistoryListItemLayout && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}

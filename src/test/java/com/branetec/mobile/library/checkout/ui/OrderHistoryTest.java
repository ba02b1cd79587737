/*
 * Checks the order history through the UI and through its data source. The first test opens the
 * history from an order notification and waits for a visible row, found by find's depth-first walk
 * of the view tree. It then checks that the row's amount starts with "$" and that tapping the row
 * opens details showing "Springfield". The second test uses reflection to add an order with no
 * line items to the running server's store. It loads a one-order first page through
 * OrderHistoryDataSource on its own thread, then removes the added order in a finally block so
 * later tests see the store as it was.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.library.checkout.ui.history.OrderHistoryDataSource;
import com.branetec.mobile.library.checkout.ui.history.OrderHistoryListItemLayout;
import com.branetec.mobile.run.AppDriver;

import androidx.paging.PositionalDataSource;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An order notification opens the order history (request 11002), which lists the user's
 * placed order; tapping it opens that order's details.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {

    @Test
    public void aPlacedOrderIsListedAndItsDetailsOpen() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        CheckoutScreens.tapOrderNotification(main);
        // Peek, unlike getNext, leaves the recorded start in Robolectric's queue.
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(11002, request.requestCode);
        OrdersHistoryActivity history = CheckoutScreens.follow(main, OrdersHistoryActivity.class);

        // A one-element array lets the lambda below store the row it finds, since a lambda can
        // only capture effectively final locals.
        View[] row = new View[1];
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(R.id.order_history_layout);
        // The failure message reports the adapter's item count (-1 when no adapter is set), the
        // child count, the height and the visibility, to show why no row appeared.
        assertTrue(CheckoutScreens.texts(history) + " rows " + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount())
                + " children " + list.getChildCount() + " h " + list.getHeight() + " vis " + list.getVisibility(), CheckoutScreens.idleUntil(() -> (row[0] = find(history.getWindow().getDecorView())) != null, CheckoutScreens.WAIT_MS));
        String amount = ((TextView) row[0].findViewById(R.id.order_amount)).getText().toString();
        assertTrue(amount, amount.startsWith("$"));

        // Clicking the row found above is what opens CMailPlacedOrderDetails, which follow then
        // picks up.
        row[0].performClick();
        CMailPlacedOrderDetails details = CheckoutScreens.follow(history, CMailPlacedOrderDetails.class);
        assertTrue(CheckoutScreens.idleUntil(() -> CheckoutScreens.texts(details).stream().anyMatch(t -> t.contains("Springfield")),
                CheckoutScreens.WAIT_MS));
        // Only prints the details texts to the test output; nothing is asserted on them.
        System.out.println("details: " + CheckoutScreens.texts(details));
    }

    /** A placed order without items is left out of the history, and the orders after it still show. */
    @Test
    public void anOrderWithoutItemsDoesNotHideTheOrdersAfterIt() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        // The server is typed as Object, so its "store" field and the store's "orders" field are
        // reached by reflection. getDeclaredField throws NoSuchFieldException if either name is
        // missing.
        Object server = AppDriver.startServer();
        Field storeField = server.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field ordersField = store.getClass().getDeclaredField("orders");
        ordersField.setAccessible(true);
        // The unchecked cast assumes the map has Long keys and JSONObject values; the put below
        // relies on that.
        @SuppressWarnings("unchecked")
        Map<Long, JSONObject> orders = (Map<Long, JSONObject>) ordersField.get(store);
        // The user's newest placed order has no items left (the seeded order, emptied).
        long emptyId = 990000001L;
        // Serialising and reparsing the first stored order makes a separate copy, so the puts here
        // and the emptied items below change only the copy. next() throws if the store holds no
        // orders.
        JSONObject empty = new JSONObject(orders.values().iterator().next().toString())
                .put("_id", emptyId).put("invoicedDate", "2099-01-01T00:00:00.000+0000");
        // Each ship bin's lineItems is replaced with an empty array. getJSONArray throws if the
        // copy has no "shipBins".
        for (int i = 0; i < empty.getJSONArray("shipBins").length(); i++) {
            empty.getJSONArray("shipBins").getJSONObject(i).put("lineItems", new JSONArray());
        }
        // Putting the copy into the live map is what makes the server return it with the user's
        // orders.
        orders.put(emptyId, empty);
        // The finally block removes the added order even when an assertion fails.
        try {
            List<Order> page = new ArrayList<>();
            // In LoadInitialParams, the values 0, 1, 1 and false are the start position, the load
            // size, the page size and placeholders off, so only the first order of the history is
            // asked for.
            Thread load = new Thread(() -> new OrderHistoryDataSource(main).loadInitial(
                    new PositionalDataSource.LoadInitialParams(0, 1, 1, false),
                    new PositionalDataSource.LoadInitialCallback<Order>() {
                        // Both onResult overloads collect the data, so the page fills whichever
                        // one the data source calls.
                        @Override
                        public void onResult(List<? extends Order> data, int position, int totalCount) {
                            page.addAll(data);
                        }

                        @Override
                        public void onResult(List<? extends Order> data, int position) {
                            page.addAll(data);
                        }
                    }));
            load.start();
            // join waits at most WAIT_MS, so a load that never finishes leaves the page empty and
            // fails the assertion instead of hanging.
            load.join(CheckoutScreens.WAIT_MS);
            // A page of exactly one order shows that the empty order was skipped and the next
            // order filled its place.
            assertEquals(1, page.size());
            assertTrue(page.get(0).get_id() != emptyId);
        } finally {
            orders.remove(emptyId);
        }
    }

    /**
     * Returns the first visible OrderHistoryListItemLayout in depth-first order, or null. An item
     * layout that is not visible is not returned, but its children are still searched.
     */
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

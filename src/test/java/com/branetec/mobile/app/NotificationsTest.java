/*
 * Checks the notification inbox in two ways: through the drawer of a started app, and by calling
 * NotificationsAdapter.getView directly on rows built by the notification helper.
 */
package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.branetec.android.generated.v2.bean.EventMsgList;
import com.branetec.android.generated.v2.bean.NotificationParameters;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.ui.navigationdrawer.NotificationsAdapter;
import com.branetec.mobile.ui.navigationdrawer.NotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Once signed in, the drawer's Account > Notifications row opens the notification inbox. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void accountNotificationsOpenTheInbox() throws Exception {
        MainActivity activity = AppStart.start(null);
        AppStart.openAccountRow(activity, R.string.drawer_main_button_notifications);

        assertTrue(AppStart.waitForScreen(activity, NotificationsFragment.class));
    }

    /** A row that showed a refund, reused for an order's notification, offers that order's details. */
    @Test
    public void aReusedRowOffersTheOrderDetails() throws Exception {
        MainActivity activity = AppStart.start(null);
        NotificationsAdapter adapter = new NotificationsAdapter(activity, R.layout.account_notification_item_view,
                Arrays.asList(notification("refunded", "1001"), notification("shipped", "1002")), null);
        ListView list = new ListView(activity);

        // The row made for position 0, a refund of order 1001, is handed back as the convert view
        // for position 1, the shipped order 1002, so the adapter has to reset any visibility the
        // refund row set.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);

        assertEquals(View.VISIBLE, row.findViewById(R.id.orderDetailsLink).getVisibility());
    }

    /**
     * Builds one read notification of the given type, created at time 0, whose only parameter
     * carries the order id; the setters can be chained because each returns the bean.
     */
    private static EventMsgList notification(String type, String orderId) {
        return new EventMsgList().setEventType(type).setRead(true).setCreateDate(0L)
                .setParametersList(Arrays.asList(new NotificationParameters().setName("orderId").setValue(orderId)));
    }
}

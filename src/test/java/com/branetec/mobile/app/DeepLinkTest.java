package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.component.common.DesignsSubCategoryFragment;
import com.branetec.mobile.library.checkout.ui.OrdersHistoryActivity;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.shop.HomeCategoryFragment;
import com.branetec.mobile.ui.shop.ProductFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A deep link given to the launcher opens its category; one to no category stays home; the
 * order-history link that the app makes itself opens the app and, on a cold start, its orders.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void deepLinkOpensItsCategory() throws Exception {
        String category = AppStart.firstCategoryName(AppStart.start(null));
        assertNotNull(category);

        MainActivity activity = AppStart.start("branetec://category/" + category);
        // a category opens its product list, or its designs when it skips the product picker
        assertTrue(AppDriver.idleUntil(() -> AppStart.shown(activity) instanceof ProductFragment
                || AppStart.shown(activity) instanceof DesignsSubCategoryFragment, AppStart.WAIT_MS));
    }

    @Test
    public void deepLinkToMissingCategoryStaysHome() throws Exception {
        MainActivity activity = AppStart.start("branetec://category/NoSuchCategory");
        AppStart.firstCategoryName(activity);
        AppDriver.idleUntil(() -> false, 2_000);
        assertTrue(AppStart.shown(activity) instanceof HomeCategoryFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void orderHistoryLinkOpensOrdersOnAColdStart() throws Exception {
        Uri link = Uri.parse("branetec://orderhistory");
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, link), 0).activityInfo.name);

        MainActivity activity = AppStart.start(link.toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrdersHistoryActivity.class.getName(), next.getComponent().getClassName());
    }
}

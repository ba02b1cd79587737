package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.shop.ProductFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home → Deals → share on a deal hands the share sheet the deal's text and its link, which
 * opens the deal's code in the app; each deal shares its own code (the short "Free shipping" deal too).
 */
@RunWith(RobolectricTestRunner.class)
public class DealShareTest {

    @Test
    public void sharedDealCarriesItsLink() throws Exception {
        MainActivity activity = AppStart.start(null);
        RecyclerView list = openDeals(activity);
        // the deals page opens with its banner; the shareable deals follow it
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppDriver.idleUntil(() -> AppStart.firstShown(list, R.id.share_button) != null, AppStart.WAIT_MS));
        AppStart.firstShown(list, R.id.share_button).performClick();

        assertTrue(sharedText(activity), sharedText(activity).contains(" https://www.branetec.example/androidmobile/category/deals/couponcode/"));
    }

    @Test
    public void shortDealSharesItsOwnCode() throws Exception {
        MainActivity activity = AppStart.start(null);
        RecyclerView list = openDeals(activity);
        View row = null;
        for (int i = 0; row == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            row = AppStart.rowWithText(list, "Free shipping");
        }
        AppStart.firstShown(row, R.id.share_button).performClick();

        assertTrue(sharedText(activity), sharedText(activity).contains("/couponcode/FREESHIP25"));
    }

    private static RecyclerView openDeals(MainActivity activity) {
        AppStart.firstCategoryName(activity);
        View deals = AppDriver.findByText(activity.findViewById(R.id.main_container), "Deals");
        while (!deals.isClickable()) {
            deals = (View) deals.getParent();
        }
        deals.performClick();
        assertTrue(AppStart.waitForScreen(activity, ProductFragment.class));
        return AppStart.waitForRows(AppStart.shown(activity).requireView(), R.id.shop_recycler_view);
    }

    /** The text that the share sheet (the next started activity, a chooser) was handed. */
    private static String sharedText(MainActivity activity) {
        Intent chooser = shadowOf(activity).peekNextStartedActivity();
        assertNotNull("nothing was shared", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}

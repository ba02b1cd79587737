/*
 * Drives the app from a fresh MainActivity through a category's "View all" link into its product
 * list, then checks which product names the home screen and that list hold. The second test goes
 * on from a card product into the design picker, and each step waits for the next fragment before
 * it searches that fragment's view.
 */
package com.branetec.mobile.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.component.common.DesignsSubCategoryFragment;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.shop.ProductFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home lists only a category's home products (PRINTS: 4x6), yet the category keeps them
 * all: its "View all" lists 5x7 and 8x10 too. A design category of Cards opens the design picker.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeViewAllTest {

    @Test
    public void viewAllListsEveryProductOfTheCategory() throws Exception {
        MainActivity activity = AppStart.start(null);
        AppStart.firstCategoryName(activity);
        View home = activity.findViewById(R.id.main_container);
        assertNotNull(AppDriver.findByText(home, "4x6 Prints"));
        // This proves home leaves 8x10 out, so finding it on the product list later shows that
        // View all lists more than home does.
        assertTrue(AppDriver.findByText(home, "8x10 Prints") == null);
        // The first shown View all link belongs to the top category, the one whose 4x6 product
        // home listed.
        AppStart.firstShown(home, R.id.home_category_item_view_all_text_view).performClick();

        assertTrue(AppStart.waitForScreen(activity, ProductFragment.class));
        View products = AppStart.waitForRows(AppStart.shown(activity).requireView(), R.id.shop_recycler_view);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findByText(products, "8x10 Prints") != null, AppStart.WAIT_MS));
    }

    @Test
    public void cardDesignCategoryOpensTheDesignPicker() throws Exception {
        MainActivity activity = AppStart.start(null);
        AppStart.firstCategoryName(activity);
        ViewGroup rows = activity.findViewById(R.id.main_container).findViewById(R.id.home_category_recycler_view);
        // rowWithText picks the CARDS row of the home list, so that row's own View all link is
        // clicked rather than the first category's.
        AppStart.firstShown(AppStart.rowWithText(rows, "CARDS"), R.id.home_category_item_view_all_text_view).performClick();
        assertTrue(AppStart.waitForScreen(activity, ProductFragment.class));
        ViewGroup products = AppStart.waitForRows(AppStart.shown(activity).requireView(), R.id.shop_recycler_view);
        assertTrue(AppDriver.idleUntil(() -> AppStart.rowWithText(products, "Birthday cards") != null, AppStart.WAIT_MS));
        // The row is looked up again because the lambda above only tests that it exists.
        AppStart.firstShown(AppStart.rowWithText(products, "Birthday cards"), R.id.shopProductTile).performClick();

        assertTrue(AppStart.waitForScreen(activity, DesignsSubCategoryFragment.class));
        View designs = AppStart.shown(activity).requireView();
        boolean shown = AppDriver.idleUntil(() -> AppDriver.findByText(designs, "Confetti") != null, AppStart.WAIT_MS);
        // The shown texts are the failure message, so a missing Confetti design reports what the
        // picker did show.
        assertTrue(AppDriver.shownTexts(designs).toString(), shown);
    }
}

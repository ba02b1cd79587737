package com.branetec.mobile.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.ui.shop.ProductFragment;
import com.branetec.mobile.ui.shop.pdp.PDPFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A product of a category opens its product page; choosing another option of an attribute
 * changes the price shown, and the create button starts the product's builder (at its photo picker
 * when no photos are picked yet).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {

    @Test
    public void attributeChoiceChangesPriceAndCreateStartsBuilder() throws Exception {
        MainActivity activity = AppStart.start(null);
        AppStart.firstCategoryName(activity);
        AppStart.firstShown(activity.findViewById(R.id.main_container), R.id.shop_tile_view).performClick();
        assertTrue(AppStart.waitForScreen(activity, ProductFragment.class));
        RecyclerView products = AppStart.waitForRows(AppStart.shown(activity).requireView(), R.id.shop_recycler_view);
        products.getChildAt(0).findViewById(R.id.shopProductTile).performClick();

        assertTrue(AppStart.waitForScreen(activity, PDPFragment.class));
        View page = AppStart.shown(activity).requireView();
        TextView price = page.findViewById(R.id.productPriceTextView);
        assertTrue(AppDriver.idleUntil(() -> price.getText().length() > 0, AppStart.WAIT_MS));
        String firstPrice = price.getText().toString();

        RecyclerView options = AppStart.waitForRows(page.findViewById(R.id.attributeLayout), R.id.attributeList);
        assertNotNull(options);
        options.getChildAt(options.getChildCount() - 1).performClick();
        assertTrue(AppDriver.idleUntil(() -> !firstPrice.contentEquals(price.getText()), AppStart.WAIT_MS));

        // the builder starts with its photo picker (shown in the shell) while no photos are picked
        // yet, else the builder itself opens (request 21); photos picked earlier in this process
        // are still held, as they would be in the app
        page.findViewById(R.id.createNowButton).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppStart.shown(activity) instanceof MyPhotosFragment
                || (shadowOf(activity).peekNextStartedActivityForResult() != null
                        && shadowOf(activity).peekNextStartedActivityForResult().requestCode == 21), AppStart.WAIT_MS));
    }
}

package com.branetec.mobile.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.ui.shop.ProductFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1: a category tile of the home screen opens that category's product list. */
@RunWith(RobolectricTestRunner.class)
public class CategoryProductListTest {

    @Test
    public void categoryTileOpensItsProductList() throws Exception {
        MainActivity activity = AppStart.start(null);
        assertNotNull(AppStart.firstCategoryName(activity));
        View tile = AppStart.firstShown(activity.findViewById(R.id.main_container), R.id.shop_tile_view);
        assertNotNull(tile);
        tile.performClick();

        assertTrue(AppStart.waitForScreen(activity, ProductFragment.class));
        assertNotNull(AppStart.waitForRows(AppStart.shown(activity).requireView(), R.id.shop_recycler_view));
    }
}

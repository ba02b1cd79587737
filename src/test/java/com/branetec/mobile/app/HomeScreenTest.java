/*
 * Checks that a launcher start ends on the home screen with the backend's categories, and that the
 * category parser reads products from XML. The first test starts the app, checks that the app
 * records it as the current activity, waits for the home fragment, then waits for rows in its
 * category list. The second test feeds an XML string straight to TSLSParser.parseShopCategoryData
 * and checks that both spellings of the product tag give tiles, in document order.
 */
package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.util.TSLSParser;
import com.branetec.mobile.ui.shop.HomeCategoryFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The process starts, the launcher opens the shell, and the home screen lists the backend's categories. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void launcherOpensHomeWithTheBackendsCategories() throws Exception {
        MainActivity activity = AppStart.start(null);

        // The app has to register this same activity as its current one as soon as the start
        // completes.
        assertSame(activity, HpBranetecApp.getCurrentActivity());
        assertTrue(AppStart.waitForScreen(activity, HomeCategoryFragment.class));
        RecyclerView categories = AppStart.waitForRows(activity.findViewById(R.id.main_container),
                R.id.home_category_recycler_view);
        assertNotNull(categories);
        // getChildCount counts only the rows laid out, so a positive count means at least one
        // category row is on screen.
        assertTrue(categories.getChildCount() > 0);
        assertNotNull(AppStart.firstCategoryName(activity));
    }

    @Test
    public void eachPersonalizedProductCategoryIsReadFromItsOwnTag() {
        // The two tags differ only in the case of "P" in "Product"; each must yield one tile, in
        // document order.
        String xml = "<content><categories>"
                + "<personalizedProduct name=\"Photo mugs\" sku=\"GIFT_MUG_11OZ\" environment=\"all\"/>"
                + "<personalizedproduct name=\"Photo canvas\" sku=\"GIFT_CANVAS_8X10\" environment=\"all\"/>"
                + "</categories></content>";
        List<String> names = new ArrayList<>();
        for (CategoryShopTile tile : TSLSParser.parseShopCategoryData(null, xml, "", new ArrayList<>(),
                RuntimeEnvironment.getApplication())) {
            names.add(tile.getName());
        }
        // Comparing a list checks the names, their number and their order together.
        assertEquals(Arrays.asList("Photo mugs", "Photo canvas"), names);
    }
}

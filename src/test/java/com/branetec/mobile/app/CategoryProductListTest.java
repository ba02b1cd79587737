/*
 * Two checks of the shop's product lists. The first taps the home screen's first category tile in
 * the running app and waits for ProductFragment to show rows. The second builds a
 * ProductListAdapter by hand around one DealShort and lays it out in a detached RecyclerView. It
 * then checks that tapping the deal's details passes its terms link to the navigation listener.
 */
package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DealShort;
import com.branetec.mobile.ui.shop.ProductFragment;
import com.branetec.mobile.ui.shop.ProductListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A category tile of the home screen opens that category's product list. */
@RunWith(RobolectricTestRunner.class)
public class CategoryProductListTest {

    @Test
    public void categoryTileOpensItsProductList() throws Exception {
        MainActivity activity = AppStart.start(null);
        // firstCategoryName waits for the home recycler to show rows, so the tile looked up next
        // exists.
        assertNotNull(AppStart.firstCategoryName(activity));
        View tile = AppStart.firstShown(activity.findViewById(R.id.main_container), R.id.shop_tile_view);
        assertNotNull(tile);
        tile.performClick();

        // The tap must put ProductFragment in main_container, and that fragment's recycler must
        // show at least one row.
        assertTrue(AppStart.waitForScreen(activity, ProductFragment.class));
        assertNotNull(AppStart.waitForRows(AppStart.shown(activity).requireView(), R.id.shop_recycler_view));
    }

    /** A short deal with a terms link and no text colour (the colour is optional) still opens its terms. */
    @Test
    public void shortDealWithoutTextColourOpensItsTerms() throws Exception {
        MainActivity activity = AppStart.start(null);
        String[] terms = new String[1];
        // A dynamic proxy implements the listener: termsConditionClick stores its first argument
        // in terms[0], and every call returns null.
        ProductListAdapter.ProductNavigationListener listener = (ProductListAdapter.ProductNavigationListener)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {ProductListAdapter.ProductNavigationListener.class}, (proxy, method, args) -> {
                            if (method.getName().equals("termsConditionClick")) {
                                terms[0] = (String) args[0];
                            }
                            return null;
                        });
        // The deal sets its heading, texts, coupon code and terms link but no text colour, which
        // is the case under test.
        DealShort deal = new DealShort();
        deal.setPromoHeading("Free shipping");
        deal.setPromoSubHeading("On orders of $25 or more");
        deal.setPromoCopy("Code FREESHIP25");
        deal.setCouponCode("FREESHIP25");
        deal.setTermsAndConditionUrl("/static/terms/freeship.html");
        List<BaseTile> deals = new ArrayList<>();
        deals.add(deal);
        ProductListAdapter adapter = new ProductListAdapter(activity, null, listener, false);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Only the deal list is given; the other three contents are null.
        adapter.updateContent(deals, null, null, null);
        // The list is never attached to a window, so it is measured and laid out by hand at
        // exactly 1080 by 1920 pixels. That layout pass creates the deal's row view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // The details view's id is taken from the library's R.
        View details = AppStart.firstShown(list, com.branetec.mobile.library.R.id.promo_short_details);
        assertNotNull(details);
        details.performClick();
        // The listener must receive the link exactly as it was set on the deal.
        assertEquals("/static/terms/freeship.html", terms[0]);
    }
}

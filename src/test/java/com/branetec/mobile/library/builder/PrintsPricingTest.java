/*
 * Robolectric test of the PrintsUtils pricing helpers, run against a project parsed from JSON and
 * a catalog held in a list. The sku and category helpers build that JSON. The test reads
 * quantities per SKU, the total quantity and the total price. It then changes a surface's quantity
 * in the live project and prices it again.
 */
package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.prints.PrintsUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Project;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Prints pricing by quantity, as the prints review's title bar and price overlay compute it
 * (PrintsUtils.calculateTotalQuantity, getQuantitiesBySKU, getTotalPrice): categories of one size
 * are merged, sizes are listed smallest first, and a changed quantity changes the price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrintsPricingTest {

    /**
     * Builds a SKU with a price and a width and height in inches; the sizes decide the
     * smallest-first order of the quantities map.
     */
    private static SKUInfo sku(String id, float price, int w, int h) throws Exception {
        return SKUInfo.newFromJSON(new JSONObject("{\"_id\":\"" + id + "\",\"attributes\":{\"price\":" + price
                + ",\"width\":{\"value\":" + w + ",\"units\":\"in\"},\"height\":{\"value\":" + h + ",\"units\":\"in\"}}}"));
    }

    /**
     * Builds one category with one surface per quantity, numbered from 1. For example,
     * category("print-4x6", 3, 2) gives surface 1 with quantity 3 and surface 2 with quantity 2.
     */
    private static String category(String sku, int... quantities) {
        StringBuilder s = new StringBuilder("{\"categoryName\":\"prints\",\"commerceSku\":\"" + sku + "\",\"surfaces\":[");
        for (int i = 0; i < quantities.length; i++) {
            s.append(i == 0 ? "" : ",").append("{\"surfaceNumber\":").append(i + 1)
                    .append(",\"surfaceQuantity\":").append(quantities[i]).append('}');
        }
        return s.append("]}").toString();
    }

    @Test
    public void quantityChangesThePrice() throws Exception {
        SKUInfo small = sku("print-4x6", 0.25f, 4, 6);
        SKUInfo large = sku("print-5x7", 1.5f, 5, 7);
        List<SKUInfo> catalog = new ArrayList<>();
        // The larger size is added first, so the smallest-first order checked below cannot come
        // from catalog order.
        catalog.add(large);
        catalog.add(small);
        // The 4x6 SKU appears in two categories (3 + 2 and 1). print-unknown has no entry in the
        // catalog.
        Project project = Project.objectFromData("{\"surfaceCategories\":["
                + category("print-5x7", 1) + "," + category("print-4x6", 3, 2) + "," + category("print-4x6", 1)
                + "," + category("print-unknown", 4) + "]}");

        // The 4x6 categories merge into one entry: 3 + 2 + 1 = 6. The unknown SKU gets no key.
        Map<SKUInfo, Integer> quantities = PrintsUtils.getQuantitiesBySKU(project, catalog);
        Iterator<SKUInfo> order = quantities.keySet().iterator();
        assertEquals(small, order.next());
        assertEquals(large, order.next());
        assertEquals(Integer.valueOf(6), quantities.get(small));
        assertEquals(Integer.valueOf(1), quantities.get(large));
        // 1 + 3 + 2 + 1 + 4 = 11, so calculateTotalQuantity also counts the 4 of the SKU that
        // getQuantitiesBySKU leaves out.
        assertEquals(11, PrintsUtils.calculateTotalQuantity(project));
        // 6 × 0.25 + 1 × 1.5 = 3.0; the delta absorbs float rounding of the prices.
        assertEquals(6 * 0.25 + 1.5, PrintsUtils.getTotalPrice(quantities), 1e-6);

        // The quantity spinner of the 5x7 print is set to 4.
        project.getSurfaceCategories().get(0).getSurfaces().get(0).setSurfaceQuantity(4);
        // The quantities are read again from the edited project: 6 × 0.25 + 4 × 1.5 = 7.5.
        assertEquals(6 * 0.25 + 4 * 1.5, PrintsUtils.getTotalPrice(PrintsUtils.getQuantitiesBySKU(project, catalog)), 1e-6);

        // A print set to 0 drops out of the price.
        project.getSurfaceCategories().get(0).getSurfaces().get(0).setSurfaceQuantity(0);
        // With the 5x7 quantity at 0, only the 4x6 prints remain: 6 × 0.25 = 1.5.
        assertEquals(6 * 0.25, PrintsUtils.getTotalPrice(PrintsUtils.getQuantitiesBySKU(project, catalog)), 1e-6);
    }
}

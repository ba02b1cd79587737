/*
 * Checks two shipping-option rules without any screens. First,
 * CShippingOptionsUtil.getShipOptByCountry is given a fixed, unsorted list of five priced options
 * plus a delivery and billing country, and must return the right subset sorted by price. Second,
 * CShippingOptionFinder must throw IllegalArgumentException when the items' bundles share no
 * option. For that test, ShippingBundleResource is swapped for a map-backed stub and reset to a
 * new default in finally, so other tests do not read the map.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.android.generated.v2.bean.SkuShippingBundle;
import com.branetec.mobile.library.checkout.api.v2.ShippingBundleResource;
import com.branetec.mobile.library.checkout.internal.biz.CShippingOptionFinder;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.util.CShippingOptionsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The shipping options the cart offers: cheapest first, and by where the order ships and
 * where the card is billed: domestic options at home, only Canada for a US delivery billed in
 * Canada, only International otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShippingOptionsRulesTest {

    /**
     * Listed out of price order (24.99, 19.99, 6.99, 14.99, 12.99) so the tests also check
     * sorting.
     */
    private static final List<ShippingPriceForDeliveryOption> OFFERED = Arrays.asList(
            option("Overnight", 24.99f), option("International", 19.99f), option("Standard", 6.99f),
            option("Canada", 14.99f), option("TwoDay", 12.99f));

    @Test
    public void domesticOrdersGetTheDomesticOptionsCheapestFirst() {
        // US delivery billed in the US keeps the three domestic options, ordered 6.99, 12.99,
        // 24.99.
        assertEquals(Arrays.asList("Standard", "TwoDay", "Overnight"),
                names(CShippingOptionsUtil.getShipOptByCountry(OFFERED, "US", "US")));
    }

    @Test
    public void crossBorderOrdersGetTheirOneOption() {
        // Delivery US with billing CA gives only Canada; delivery CA with billing US gives only
        // International.
        assertEquals(Arrays.asList("Canada"), names(CShippingOptionsUtil.getShipOptByCountry(OFFERED, "US", "CA")));
        assertEquals(Arrays.asList("International"), names(CShippingOptionsUtil.getShipOptByCountry(OFFERED, "CA", "US")));
    }

    /** Items whose bundles share no delivery option are not given one that some of them lack. */
    @Test
    public void itemsSharingNoOptionGetNoneOfTheirOwn() throws Exception {
        Map<String, SkuShippingBundle> bundles = new HashMap<>();
        // Economy is preferred but B lacks it; A and B share only Standard, which C lacks, so no
        // option is common to all three.
        bundles.put("A", bundle("Economy", "Standard"));
        bundles.put("B", bundle("Standard", "TwoDay"));
        bundles.put("C", bundle("Economy", "Overnight"));
        ShippingBundleResource.setImplementation(new ShippingBundleResource() {
            @Override
            public SkuShippingBundle get(CSFSession session, String skuId, boolean useCache) {
                return bundles.get(skuId);
            }
        });
        try {
            CShippingOptionFinder finder = new CShippingOptionFinder(null, new LinkedHashSet<>(Arrays.asList("A", "B", "C")), "Economy");
            // The exception may come from the constructor or from getOption; either passes, and
            // reaching fail means an option was returned.
            fail("item B has no " + finder.getOption(null));
        } catch (IllegalArgumentException expected) {
            // no option for the bin, as with two such items
        } finally {
            ShippingBundleResource.setImplementation(new ShippingBundleResource());
        }
    }

    private static SkuShippingBundle bundle(String... options) throws JSONException {
        JSONObject offered = new JSONObject();
        for (String option : options) {
            offered.put(option, new JSONArray().put(new JSONObject()));
        }
        // Each option maps to an array with one empty object; only the option names differ between
        // bundles.
        return SkuShippingBundle.newFromJSON(new JSONObject().put("deliveryOptions", offered));
    }

    private static ShippingPriceForDeliveryOption option(String name, float price) {
        return new ShippingPriceForDeliveryOption().setDeliveryOption(name).setShippingPrice(price);
    }

    /**
     * Keeps the returned order, so the assertions check ordering too.
     */
    private static List<String> names(List<ShippingPriceForDeliveryOption> options) {
        List<String> names = new ArrayList<>();
        for (ShippingPriceForDeliveryOption option : options) {
            names.add(option.getDeliveryOption());
        }
        return names;
    }
}

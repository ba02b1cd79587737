package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.mobile.library.checkout.util.CShippingOptionsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shipping options the cart offers (K1): cheapest first, and by where the order ships and
 * where the card is billed: domestic options at home, only Canada for a US delivery billed in
 * Canada, only International otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShippingOptionsRulesTest {

    private static final List<ShippingPriceForDeliveryOption> OFFERED = Arrays.asList(
            option("Overnight", 24.99f), option("International", 19.99f), option("Standard", 6.99f),
            option("Canada", 14.99f), option("TwoDay", 12.99f));

    @Test
    public void domesticOrdersGetTheDomesticOptionsCheapestFirst() {
        assertEquals(Arrays.asList("Standard", "TwoDay", "Overnight"),
                names(CShippingOptionsUtil.getShipOptByCountry(OFFERED, "US", "US")));
    }

    @Test
    public void crossBorderOrdersGetTheirOneOption() {
        assertEquals(Arrays.asList("Canada"), names(CShippingOptionsUtil.getShipOptByCountry(OFFERED, "US", "CA")));
        assertEquals(Arrays.asList("International"), names(CShippingOptionsUtil.getShipOptByCountry(OFFERED, "CA", "US")));
    }

    private static ShippingPriceForDeliveryOption option(String name, float price) {
        return new ShippingPriceForDeliveryOption().setDeliveryOption(name).setShippingPrice(price);
    }

    private static List<String> names(List<ShippingPriceForDeliveryOption> options) {
        List<String> names = new ArrayList<>();
        for (ShippingPriceForDeliveryOption option : options) {
            names.add(option.getDeliveryOption());
        }
        return names;
    }
}

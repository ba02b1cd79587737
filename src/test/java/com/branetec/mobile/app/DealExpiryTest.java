/*
 * Checks the date rules that TileUtils applies to deals and its filters for banners and promo
 * tiles. Each date is built as an offset from today in the utility's own date format, then passed
 * to its expiry and start checks or set on a banner or tile. Both checks count today itself: a
 * deal expiring today is still live, and one starting today has started. A banner whose expiration
 * was yesterday is dropped from its page's list.
 */
package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PromoBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/** A dated deal shows from its start day through its expiration day, and not after. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DealExpiryTest {

    /**
     * Shifts today by offset days and formats it with TileUtils.DATE_FORMAT, so the strings match
     * the format the utility uses; for example offset -1 gives yesterday's date and offset 1 gives
     * tomorrow's.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat(TileUtils.DATE_FORMAT).format(c.getTime());
    }

    /**
     * Held per test instance, and JUnit makes a new instance for each test method.
     */
    private final TileUtils tiles = TileUtils.getInstance();

    @Test
    public void dealLivesThroughItsExpirationDay() {
        // Today as the expiration day is not expired, so a deal lasts through the whole of its
        // last day.
        assertFalse(tiles.expired(day(0)));
        assertFalse(tiles.expired(day(1)));
        assertTrue(tiles.expired(day(-1)));
    }

    @Test
    public void dealStartsOnItsStartDay() {
        // A start date of today or any earlier day counts as started, while tomorrow does not.
        assertTrue(tiles.started(day(0)));
        assertTrue(tiles.started(day(-3)));
        assertFalse(tiles.started(day(1)));
    }

    @Test
    public void anExpiredBannerIsNotOfferedOnItsPage() {
        DealBanner banner = new DealBanner();
        banner.setIncludeLocation(Arrays.asList("PDP"));
        // The same banner is checked twice, so only its expiration date differs: yesterday leaves
        // an empty list for PDP, and tomorrow leaves exactly one banner.
        banner.setExpirationDate(day(-1));
        assertTrue(tiles.getUpsellPromoBanners(Collections.singletonList(banner), "PDP").isEmpty());
        banner.setExpirationDate(day(1));
        assertEquals(1, tiles.getUpsellPromoBanners(Collections.singletonList(banner), "PDP").size());
    }

    @Test
    public void aDealTileForAllPagesLeavesThePromoBannerShown() {
        DealTile deal = new DealTile();
        // The tile targets every page through the "all" location, yet the promo banner is still
        // expected to show.
        deal.setIncludeLocation(Arrays.asList("all"));
        PromoBanner promo = new PromoBanner();
        promo.setPromoId("SPRING");
        assertTrue(tiles.showOldPromo(promo, Collections.singletonList(deal)));
    }

    @Test
    public void missingDatesNeverExpireAndNeverStart() {
        // An empty or null expiration never counts as expired, and an empty start date never
        // counts as started.
        assertFalse(tiles.expired(""));
        assertFalse(tiles.expired(null));
        assertFalse(tiles.started(""));
    }
}

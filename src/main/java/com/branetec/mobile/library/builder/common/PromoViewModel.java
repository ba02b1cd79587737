/*
 * A ViewModel that holds a map of promo banners and finds the first one that targets a given page
 * and has not expired.
 */
package com.branetec.mobile.library.builder.common;

import androidx.lifecycle.ViewModel;

import com.branetec.mobile.library.checkout.datamodel.shop.PromoBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils;

import java.util.Map;

public class PromoViewModel extends ViewModel {

    Map<String, PromoBanner> mPromoMap = null;

    /**
     * Scans the map passed as the argument, not the stored field, and returns the first match in
     * the map's iteration order; null means no match.
     */
    public PromoBanner getPromoByPage(String pageName, Map<String, PromoBanner> mPromoMap) {
        for (Map.Entry<String, PromoBanner> entry :mPromoMap.entrySet()) {
            PromoBanner promo = entry.getValue();

            if(promo.getBannerPages().contains(pageName) && !TileUtils.getInstance().expired(promo.getExpirationDate())) {
                return promo;
            }
        }

        return null;
    }

    public Map<String, PromoBanner> getPromoMap() {
        return mPromoMap;
    }

    public void setPromoMap(Map<String, PromoBanner> mPromoMap) {
        this.mPromoMap = mPromoMap;
    }
}

/*
 * Holds a map of promo banners and picks, for a page, the first banner that lists that page and
 * has not expired.
 */
package com.branetec.mobile.builder.common;

import androidx.lifecycle.z;

import com.branetec.mobile.checkout.datamodel.shop.PromoBanner;
import com.branetec.mobile.checkout.datamodel.shop.TileUtils;

import java.util.Map;

public class PromoViewModel extends z {

	/**
	 * Null until setPromoMap is called.
	 */
	Map<String, PromoBanner> mPromoMap = null;

	/**
	 * Searches the map passed in, not mPromoMap. If several banners match, the map's iteration
	 * order decides which is returned; with none, the result is null.
	 */
	public PromoBanner getPromoByPage(String page, Map<String, PromoBanner> map) {
		//no possible duplication is assumed
		for (Map.Entry<String, PromoBanner> entry : map.entrySet()) {
			PromoBanner promo = entry.getValue();
			if (promo.getBannerPages().contains(page) && !TileUtils.getInstance().expired(promo.getExpirationDate())) {
				return promo;
			}
		}
		return null;
	}

	public Map<String, PromoBanner> getPromoMap() {
		return mPromoMap;
	}

	public void setPromoMap(Map<String, PromoBanner> map) {
		mPromoMap = map;
	}

}

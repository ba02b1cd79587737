/*
 * Serializable pair of a show flag and a promo banner id string, held as CategoryShopTile's promo
 * tile; shouldShow reads the flag, which is false until set.
 */
package com.branetec.mobile.checkout.datamodel.shop;

import java.io.Serializable;

/**
 * PromoTile Class within CategoryShopTile object
 */
public class PromoTile implements Serializable {

    private boolean mShouldShow;
    private String mPromoBannerId;

    public String getPromoBannerId() {
        return mPromoBannerId;
    }

    public void setPromoBannerId(String mPromoBannerId) {
        this.mPromoBannerId = mPromoBannerId;
    }

    public void setShouldShow(boolean mShouldShow) {
        this.mShouldShow = mShouldShow;
    }

    public boolean shouldShow() {
        return mShouldShow;
    }
}

/*
 * Supplies a fresh FontsDataSource on every create call, each built from the context, SKU id and
 * premium-text flag captured by the constructor.
 */
package com.branetec.mobile.builder.ui.fontpicker;

import android.content.Context;

import c.t.d_2;

import com.branetec.mobile.checkout.datamodel.search.FontDesignAsset;

public class FontDataSourceFactory extends d_2.b_2<Integer, FontDesignAsset> {

    private Context mContext;
    private String mSkuId;
    private final boolean mPremiumText;

    public FontDataSourceFactory(Context context, String skuId, boolean premiumText) {
        mContext = context;
        mSkuId = skuId;
        this.mPremiumText = premiumText;
    }
    @Override
    public d_2<Integer, FontDesignAsset> create() {

        // Each new source starts with an empty backing list and no cached category URI.
        return new FontsDataSource(mContext,mSkuId,mPremiumText);
    }
}

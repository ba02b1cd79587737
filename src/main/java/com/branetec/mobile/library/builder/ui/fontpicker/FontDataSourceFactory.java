/*
 * Supplies the paging library with font data sources: every create call returns a new
 * FontsDataSource built from the same context, SKU id and premium-text flag held here.
 */
package com.branetec.mobile.library.builder.ui.fontpicker;

import android.content.Context;

import androidx.paging.DataSource;

import com.branetec.mobile.library.checkout.datamodel.search.FontDesignAsset;

public class FontDataSourceFactory extends DataSource.Factory<Integer, FontDesignAsset> {


    private Context mContext;
    private String mSkuId;
    private final boolean mPremiumText;

    public FontDataSourceFactory(Context context, String skuId, boolean premiumText) {
        mContext = context;
        mSkuId = skuId;
        mPremiumText = premiumText;
    }

    @Override
    public DataSource<Integer, FontDesignAsset> create() {
        // A new source starts with an empty backing list.
        return new FontsDataSource(mContext, mSkuId, mPremiumText);
    }
}

/*
 * Builds a new OrderHistoryDataSource on the stored context on each create call, so every source
 * starts its position tracking from zero.
 */
package com.branetec.mobile.library.checkout.ui.history;

import android.content.Context;

import androidx.paging.DataSource;

import com.branetec.mobile.library.checkout.datamodel.order.OrderHistoryInfo;

public class OrderHistoryDataFactory extends DataSource.Factory<Integer, OrderHistoryInfo> {
    private Context mContext;

    public OrderHistoryDataFactory(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public DataSource create() {
        return new OrderHistoryDataSource(mContext);
    }
}

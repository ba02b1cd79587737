/*
 * Builds a new OrderHistoryDataSource, bound to the context given at construction, each time the
 * paging library asks this factory for a data source.
 */
package com.branetec.mobile.checkout.ui.history;

import android.content.Context;

import androidx.paging.DataSource;

import com.branetec.mobile.checkout.datamodel.order.OrderHistoryInfo;

public class OrderHistoryDataFactory extends DataSource.Factory<Integer, OrderHistoryInfo> {

    private Context mContext;

    public OrderHistoryDataFactory(Context context) {
        this.mContext = context;
    }

    @Override
    public DataSource create() {
        return new OrderHistoryDataSource(mContext);
    }
}

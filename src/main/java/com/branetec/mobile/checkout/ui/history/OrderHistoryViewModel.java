/*
 * Holds the paging setup for the order-history screen: a data-source factory and a PagedList
 * config, both built once in the constructor and read through getters. Each create call on the
 * factory builds a new OrderHistoryDataSource with the application context and keeps the newest
 * one in mDataSource. The config turns placeholders off and passes PAGE_SIZE to both c and e.
 */
package com.branetec.mobile.checkout.ui.history;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import androidx.paging.DataSource;
import androidx.paging.PagedList;

import com.branetec.android.generated.v2.bean.Order;

public class OrderHistoryViewModel extends AndroidViewModel {
    public static final int PAGE_SIZE = 10;
    /**
     * loadInitial reports no total count, which the paging library only accepts when placeholders
     * are off.
     */
    public static final boolean ENABLE_PLACEHOLDERS = false;

    private final DataSource.Factory<Integer, Order> mOrderDataSourceFactory;
    private final PagedList.Config mPagedListConfig;
    /**
     * Replaced on every create call, so it always points at the most recently created source.
     */
    private OrderHistoryDataSource mDataSource;

    public OrderHistoryViewModel(@NonNull Application context) {
        super(context);
        mOrderDataSourceFactory = new DataSource.Factory<Integer, Order>() {
            @NonNull
            @Override
            public DataSource<Integer, Order> create() {
                // The application context is used here rather than an activity's, so the data
                // source keeps no reference to a screen; the cast is needed because the factory's
                // create returns a raw DataSource.
                mDataSource = (OrderHistoryDataSource) new
                        OrderHistoryDataFactory(getApplication().getApplicationContext()).create();
                return mDataSource;
            }
        };
        // Built once per ViewModel, so every PagedList from this screen shares the same settings.
        mPagedListConfig = (new PagedList.Config.Builder())
                .setEnablePlaceholders(ENABLE_PLACEHOLDERS)
                .c(PAGE_SIZE)
                .e(PAGE_SIZE)
                .build();
    }

    public DataSource.Factory<Integer, Order> getDataSourceFactory() {
        return mOrderDataSourceFactory;
    }

    public PagedList.Config getPagedListConfig() {
        return mPagedListConfig;
    }
}

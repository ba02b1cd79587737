/*
 * Holds the paging setup for the order-history list. It has a factory that builds a new
 * OrderHistoryDataSource on each create call and keeps the latest one in mDataSource, and a config
 * of 10-item pages without placeholders.
 */
package com.branetec.mobile.library.checkout.ui.history;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import com.branetec.android.generated.v2.bean.Order;

public class OrderHistoryViewModel extends AndroidViewModel {

    public static final int PAGE_SIZE = 10;

    /**
     * Placeholders are off, so the list holds only loaded orders and the source never has to
     * report a total count.
     */
    public static final boolean ENABLE_PLACEHOLDERS = false;
    private final DataSource.Factory<Integer, Order> mOrderDataSourceFactory;
    private final PagedList.Config mPagedListConfig;
    private OrderHistoryDataSource mDataSource;

    public OrderHistoryViewModel(@NonNull Application application) {
        super(application);

        mOrderDataSourceFactory = new DataSource.Factory<Integer, Order>() {

            @Override
            public DataSource<Integer, Order> create() {
                // Built on the application context so the source keeps no Activity alive. Each
                // create replaces mDataSource with the newest source.
                mDataSource = (OrderHistoryDataSource) new OrderHistoryDataFactory(getApplication().getApplicationContext()).create();

                return mDataSource;
            }
        };

        // The initial-load hint matches the page size, so the first request is sized like later
        // pages instead of the library's larger default.
        mPagedListConfig = (new PagedList.Config.Builder())
                .setEnablePlaceholders(ENABLE_PLACEHOLDERS)
                .setPageSize(PAGE_SIZE)
                .setInitialLoadSizeHint(PAGE_SIZE)
                .build();
    }

    public DataSource.Factory<Integer, Order> getDataSourceFactory() {
        return mOrderDataSourceFactory;
    }

    public PagedList.Config getPagedListConfig() {
        return mPagedListConfig;
    }

}

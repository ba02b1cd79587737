/*
 * Loads order-history pages for a positional paged list. loadInitial and loadRange both delegate
 * to getData, which asks OrderResource for a page of the current session's orders and keeps only
 * orders that pass the item-count and source-group checks. A page can therefore come back shorter
 * than requested. Both loaders hand the result straight to the paging callback, and fall back to
 * an empty list when getData throws.
 */
package com.branetec.mobile.checkout.ui.history;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import androidx.paging.PositionalDataSource;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.checkout.api.v2.OrderResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.util.CLineItemUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryDataSource extends PositionalDataSource<Order> {

    private Context mContext;

    public OrderHistoryDataSource(Context Context) {
        this.mContext = Context;
    }

    @WorkerThread
    private List<Order> getData(int pageNumber, int size) throws Exception {

        // This call sits outside the try block, so a failure here propagates to the caller's
        // catch, while failures in the request below are swallowed.
        ISFSession iSFSession = SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
        List<Order> orderListInfo = new ArrayList<>();
        try {

            // The incoming position is shifted by one and passed as the page number, so a start
            // position of 0 requests page 1; the cast to CSFSession is inside the try, so a
            // mismatch yields an empty list.
            List<Order> orderInfoList = OrderResource.getInstance().getOrderHistory((CSFSession)
                    iSFSession, "-", pageNumber + 1, size);

            for (Order orderInfo : orderInfoList) {
                // The same three checks are repeated in OrderHistoryListAdapter.onBindViewHolder;
                // an order is dropped here unless it is non-null, has at least one item and has a
                // valid source group.
                if(orderInfo != null &&
                        CLineItemUtil.getOrderItemsCount(orderInfo) != 0 &&
                        CLineItemUtil.hasValidSourceGroup(orderInfo)) {
                    orderListInfo.add(orderInfo);
                }
            }
        } catch (Exception ex) {
            // An exception mid-loop still returns the orders collected so far.
            ex.printStackTrace();
        }
        return orderListInfo;
    }

    @Override
    @WorkerThread
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Order> callback) {
        try {
            List<Order> data = getData(params.requestedStartPosition, params.requestedLoadSize);
            // No total count is reported, so the list grows only as ranges are loaded.
            callback.onResult(data, params.requestedStartPosition);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty initial page ends the list at the requested start position.
            callback.onResult(new ArrayList<Order>(), params.requestedStartPosition);
        }
    }

    @Override
    @WorkerThread
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<Order> callback) {
        try {
            // The requested start position and load size feed getData the same way as in
            // loadInitial.
            List<Order> data = getData(params.startPosition, params.loadSize);
            callback.onResult(data);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(new ArrayList<Order>());
        }
    }
}

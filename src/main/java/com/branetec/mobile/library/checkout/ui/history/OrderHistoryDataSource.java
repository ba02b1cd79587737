package com.branetec.mobile.library.checkout.ui.history;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.paging.PositionalDataSource;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.library.checkout.api.v2.OrderResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.util.CLineItemUtil;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Positional source of past orders. Each page is fetched from OrderResource and then filtered;
 * orders filtered out are replaced by further fetches until the page is full or the server has
 * no more.
 */
public class OrderHistoryDataSource extends PositionalDataSource<Order> {
    private Context mContext;
    // List position right after the last loaded page, and the server position it maps to.
    private int mNextListPosition = 0;
    private int mNextServerPosition = 0;

    public OrderHistoryDataSource(Context mContext) {
        this.mContext = mContext;
    }

    @WorkerThread
    private List<Order> getData(int startPosition, int loadSize) throws Exception {
        // This call sits outside the inner try, so a session failure reaches the callers' catch
        // blocks.
        ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
        List<Order> orderHistoryList = new ArrayList<>();
        int serverPosition = startPosition == mNextListPosition ? mNextServerPosition : startPosition;

        try {
            // The server position is passed plus one: position 0 is sent as 1, and position 10 as
            // 11. A fetch failure is logged and yields the orders gathered so far.
            List<Order> orderList;
            int count;
            do {
                count = loadSize - orderHistoryList.size();
                orderList = OrderResource.getInstance().getOrderHistory((CSFSession) session,
                        "-", serverPosition + 1, count);
                serverPosition += orderList.size();
                for (Order order : orderList) {
                    if (order != null) {
                        // Orders with no items or without a valid source group are dropped, along with
                        // null entries.
                        if (CLineItemUtil.getOrderItemsCount(order) == 0 || !CLineItemUtil.hasValidSourceGroup(order)) {
                            continue;
                        }
                        orderHistoryList.add(order);
                    }
                }
            } while (orderHistoryList.size() < loadSize && orderList.size() >= count);
        } catch (Exception e) {
            Logger.e(e);
        }
        mNextListPosition = startPosition + orderHistoryList.size();
        mNextServerPosition = serverPosition;
        return orderHistoryList;
    }

    @Override
    @WorkerThread
    public void loadInitial(@NonNull LoadInitialParams params,
                            @NonNull LoadInitialCallback<Order> callback) {
        List<Order> data = null;
        try {
            data = getData(params.requestedStartPosition, params.requestedLoadSize);
            // Paging gets a result even on failure: an empty list at the requested start position.
            callback.onResult(data, params.requestedStartPosition);
        } catch (Exception e) {
            Logger.e(e);
            data = new ArrayList<>();
            callback.onResult(data, params.requestedStartPosition);
        }
    }

    @Override
    @WorkerThread
    public void loadRange(@NonNull LoadRangeParams params,
                          @NonNull LoadRangeCallback<Order> callback) {
        List<Order> data = null;
        try {
            data = getData(params.startPosition, params.loadSize);
            // On failure this is called with an empty list.
            callback.onResult(data);
        } catch (Exception e) {
            Logger.e(e);
            data = new ArrayList<>();
            callback.onResult(data);
        }
    }
}

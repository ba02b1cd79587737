/*
 * Displays paged orders in a RecyclerView. The paging library supplies Order pages, and
 * DIFF_CALLBACK lets the adapter match rows across list updates. onCreateViewHolder inflates one
 * OrderHistoryListItemLayout per row, and onBindViewHolder passes the order to that layout through
 * the holder. A row is left unbound when its order is null, has no items or lacks a valid source
 * group, the same test the data source applies when it loads pages.
 */
package com.branetec.mobile.library.checkout.ui.history;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.util.CLineItemUtil;

public class OrderHistoryListAdapter extends PagedListAdapter<Order, OrderHistoryListAdapter.OrderHistoryListViewHolder> {
    private static DiffUtil.ItemCallback<Order> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<Order>() {
                @Override
                public boolean areItemsTheSame(@NonNull Order oldItem, @NonNull Order newItem) {
                    // Rows match by order id, so an order whose fields changed is treated as the
                    // same row and is then compared with equals below.
                    return oldItem.get_id().equals(newItem.get_id());
                }

                @Override
                public boolean areContentsTheSame(@NonNull Order oldItem, @NonNull Order newItem) {
                    return oldItem.equals(newItem);
                }
            };

    public OrderHistoryListAdapter() {
        super(DIFF_CALLBACK);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHistoryListViewHolder holder, int position) {
        Order orderHistoryInfo = getItem(position);
        // For a skipped row the holder's layout is not touched, so it keeps whatever an earlier
        // bind left in it.
        if (orderHistoryInfo != null) {
            if (CLineItemUtil.getOrderItemsCount(orderHistoryInfo) != 0) {
                if (CLineItemUtil.hasValidSourceGroup(orderHistoryInfo)) {
                    holder.bindTo(orderHistoryInfo);
                }
            }
        }
    }

    @NonNull
    @Override
    public OrderHistoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent. The cast needs the layout's root to be an
        // OrderHistoryListItemLayout.
        OrderHistoryListItemLayout orderHistoryView = (OrderHistoryListItemLayout) layoutInflater.inflate(R.layout.sf_include_orderhistory, null);
        return new OrderHistoryListViewHolder(orderHistoryView);
    }

    public class OrderHistoryListViewHolder extends RecyclerView.ViewHolder {
        OrderHistoryListItemLayout mOrderInfoView;

        public OrderHistoryListViewHolder(@NonNull OrderHistoryListItemLayout itemView) {
            super(itemView);
            mOrderInfoView = itemView;
        }

        public void bindTo(Order orderHistoryInfo) {
            // The row's layout position at bind time is stored as the view tag before the order is
            // shown.
            mOrderInfoView.setTag(getLayoutPosition());
            mOrderInfoView.setOrderInfoView(orderHistoryInfo);
        }
    }
}

/*
 * Displays the paged order-history list, with each row drawn by an OrderHistoryListItemLayout
 * inflated from sf_include_orderhistory. The diff callback treats two orders as the same row when
 * their ids match and as unchanged when they are equal, so page updates only redraw changed rows.
 * Binding reapplies the data source's order filter and passes each accepted order to the holder,
 * which tags the view with its layout position and hands the order to the layout for rendering.
 */
package com.branetec.mobile.checkout.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import androidx.paging.PagedListAdapter;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.util.CLineItemUtil;

public class OrderHistoryListAdapter extends PagedListAdapter<Order,
        OrderHistoryListAdapter.OrderHistoryListViewHolder> {

    /**
     * Shared by every adapter instance through the static field; it must not hold per-list state.
     */
    private static DiffUtil.ItemCallback<Order> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<Order>(){

        @Override
        public boolean areItemsTheSame(@NonNull Order oldItem, @NonNull Order newItem) {
            // Identity is the order id alone, so an order whose fields change keeps its row and is
            // only rebound.
            return oldItem.get_id().equals(newItem.get_id());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Order oldItem, @NonNull Order newItem) {
            // Content comparison relies on Order.equals; an Order that does not override it
            // compares by reference, so a reloaded copy of the same order counts as changed.
            return oldItem.equals(newItem);
        }
    };

    public OrderHistoryListAdapter() { super(DIFF_CALLBACK); }

    @Override
    public void onBindViewHolder(@NonNull OrderHistoryListViewHolder holder, int position) {
        Order orderInfo = getItem(position);
        // An order that fails these checks leaves the holder unbound, so the row keeps whatever
        // the view last displayed.
        if(orderInfo != null &&
                CLineItemUtil.getOrderItemsCount(orderInfo) != 0 &&
                CLineItemUtil.hasValidSourceGroup(orderInfo)) {
            holder.bindTo(orderInfo);
        }
    }

    @NonNull
    @Override
    public OrderHistoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                         int viewType) {
        Context context = parent.getContext();
        // The layout's root element must be an OrderHistoryListItemLayout, or this cast throws
        // ClassCastException.
        OrderHistoryListItemLayout itemView = (OrderHistoryListItemLayout) LayoutInflater.from(
                context).inflate(R.layout.sf_include_orderhistory, null);

        return new OrderHistoryListViewHolder(itemView);
    }

    public class OrderHistoryListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view object that was passed to super as itemView, kept with its concrete
         * type so bindTo can call setOrderInfoView.
         */
        OrderHistoryListItemLayout mOrderInfoView;

        public OrderHistoryListViewHolder(@NonNull OrderHistoryListItemLayout itemView) {
            super(itemView);
            mOrderInfoView = itemView;
        }

        public void bindTo(Order orderInfo) {
            // The tag records the position at bind time; it is not updated if the row later moves
            // without a rebind.
            mOrderInfoView.setTag(getLayoutPosition());
            mOrderInfoView.setOrderInfoView(orderInfo);
        }
    }
}

/*
 * Horizontal toolbar that wraps a RecyclerView of SkuOptionAdapter rows for picking a SKU. The
 * selected SKU and click listener are kept in fields, so they can be set before or after the
 * option list arrives. setSkuOptions builds a new adapter and RecyclerView on each accepted call
 * and reapplies both fields. setSelectedSku and setToolbarItemCLickListener also push their value
 * to the current adapter when one exists.
 */
package com.branetec.mobile.builder.ui.toolbar.skuchange;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.ui.toolbar.ToolbarItemClickListener;

import java.util.List;

public class SkuOptionToolbar extends LinearLayout {

    private RecyclerView mRecyclerView;
    private List<SKUInfo> mSkuOptions;
    private SkuOptionAdapter mAdapter;
    private SKUInfo mSkuInfo;
    private ToolbarItemClickListener<SKUInfo> mToolbarItemClickListener;

    public SkuOptionToolbar(Context context) {

        super(context);
    }

    /**
     * Builds a fresh horizontal, non-reversed RecyclerView that wraps its content; a new one is
     * made for each accepted setSkuOptions call.
     */
    private RecyclerView getRecyclerView() {

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                   LinearLayout.LayoutParams.WRAP_CONTENT));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        return recyclerView;
    }

    @Override
    public void onViewAdded(View child) {

        super.onViewAdded(child);
    }

    /**
     * Stored in mSkuInfo even when no adapter exists yet, so a later setSkuOptions can apply it.
     */
    public void setSelectedSku(SKUInfo sku) {

        if(mAdapter != null) {
            mAdapter.setSelectedIndex(sku);
        }

        mSkuInfo = sku;
    }

    /* setup adapter with new list of underlying sku information */
    public void setSkuOptions(List<SKUInfo> options) {

        // A null or empty list is ignored, leaving the current adapter and rows in place.
        if(options == null || options.size() < 1) {
            return;
        }
        mSkuOptions = options;
        mAdapter = new SkuOptionAdapter(getContext(), mSkuOptions);

        // Drops the RecyclerView built by the previous call before building its replacement.
        removeView(mRecyclerView);
        mRecyclerView = getRecyclerView();
        // The stored selection is applied before the adapter is attached, so the first layout
        // already shows the highlight.
        mAdapter.setSelectedIndex(mSkuInfo);
        mRecyclerView.setAdapter(mAdapter);

        if(mToolbarItemClickListener != null) {
            mAdapter.setToolbarItemClickListener(mToolbarItemClickListener);
        }

        // Every accepted call replaces the earlier RecyclerView in this layout.
        addView(mRecyclerView);
    }

    /**
     * Kept for adapters built later and passed to the current one; it takes a raw
     * ToolbarItemClickListener.
     */
    public void setToolbarItemCLickListener(ToolbarItemClickListener listener) {

        mToolbarItemClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setToolbarItemClickListener(listener);
        }
    }
}

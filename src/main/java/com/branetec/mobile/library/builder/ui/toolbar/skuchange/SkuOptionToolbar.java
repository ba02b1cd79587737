/*
 * Horizontal strip that hosts a RecyclerView of SKU options and passes selection and click
 * handling to its adapter. The selected SKU and the click listener are also kept on the toolbar,
 * so they can be set before or after setSkuOptions. If they are set first, they are stored and
 * applied when the adapter is created; later calls go straight to the existing adapter.
 */
package com.branetec.mobile.library.builder.ui.toolbar.skuchange;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.ui.toolbar.ToolbarItemClickListener;

import java.util.List;

public class SkuOptionToolbar extends LinearLayout {

    private RecyclerView mRecyclerView;
    private SkuOptionAdapter mAdapter;
    private List<SKUInfo> mSkuOptions;
    private ToolbarItemClickListener<SKUInfo> mToolbarItemClickListener;
    /**
     * Last selected SKU, applied again to each new adapter that setSkuOptions builds.
     */
    private SKUInfo mSkuInfo;

    public SkuOptionToolbar(Context context) {
        super(context);
    }

    /**
     * Returns a new RecyclerView on every call, with a horizontal, non-reversed layout manager;
     * setSkuOptions uses this to swap out the old list.
     */
    private RecyclerView getRecyclerView(){
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        // horizontal list of sku options
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        return recyclerView;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    public void setSelectedSku(SKUInfo skuInfo){
        if (mAdapter != null){
            mAdapter.setSelectedIndex(skuInfo);
        }
        mSkuInfo = skuInfo;
    }

    public void setSkuOptions(List<SKUInfo> skuOptions){
        // Null or empty lists are ignored and leave any earlier state untouched. Each accepted
        // call builds a fresh adapter and RecyclerView and adds it in place of the earlier one.
        if (skuOptions == null || skuOptions.size() < 1) return;
        mSkuOptions = skuOptions;
        mAdapter = new SkuOptionAdapter(getContext(), mSkuOptions);
        removeView(mRecyclerView);
        mRecyclerView = getRecyclerView();
        // The selection is applied before the adapter is attached, so the first bind already shows
        // the highlight.
        mAdapter.setSelectedIndex(mSkuInfo);

        mRecyclerView.setAdapter(mAdapter);
        if (mToolbarItemClickListener != null) {
            mAdapter.setToolbarItemClickListener(mToolbarItemClickListener);
        }
        addView(mRecyclerView);
    }


    /**
     * Stored as well as forwarded, so an adapter built by a later setSkuOptions call also receives
     * it.
     */
    public void setToolbarItemCLickListener(ToolbarItemClickListener listener){
        mToolbarItemClickListener = listener;
        if (mAdapter != null){
             mAdapter.setToolbarItemClickListener(listener);
        }
    }

}

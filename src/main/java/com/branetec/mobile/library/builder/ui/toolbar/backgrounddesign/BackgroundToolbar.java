/*
 * Holds a horizontal RecyclerView of background choices and forwards data to a
 * BackgroundToolbarAdapter. initialize must run first: each call builds a new adapter, while the
 * RecyclerView is created and added only once. The two update methods do nothing until an adapter
 * exists.
 */
package com.branetec.mobile.library.builder.ui.toolbar.backgrounddesign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.builder.ui.toolbar.colorlayout.BackgroundLayoutToolbar;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;

import java.util.List;

public class BackgroundToolbar extends LinearLayoutCompat {

    private BackgroundToolbarAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public BackgroundToolbar(Context context) {
        super(context);
    }

    public BackgroundToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calling again swaps in a fresh adapter, which drops any selection state the old one held,
     * and reuses the same RecyclerView.
     */
    public void initialize(List<DesignAsset> backgrounds, String selectedBackgroundId,
                           String designOrientation, BackgroundLayoutToolbar.OnBackgroundSelectedListener listener) {
        mAdapter = new BackgroundToolbarAdapter(getContext(), backgrounds, selectedBackgroundId, designOrientation, listener);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The layout manager and params built above are applied only the first time; later calls
        // leave the existing ones in place.
        if (null == mRecyclerView) {
            mRecyclerView = new RecyclerView(getContext());
            mRecyclerView.setLayoutParams(params);
            mRecyclerView.setLayoutManager(llm);
            addView(mRecyclerView);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    public void updateBackgrounds(List<DesignAsset> backgrounds, String selectedBackgroundId,
                                  String designOrientation) {
        if (mAdapter != null) {
            mAdapter.updateBackgrounds(backgrounds, selectedBackgroundId, designOrientation);
        }
    }

    public void updateSelectedOption(String backgroundId) {
        if (mAdapter != null) {
            mAdapter.updateSelectedOption(backgroundId);
        }
    }
}

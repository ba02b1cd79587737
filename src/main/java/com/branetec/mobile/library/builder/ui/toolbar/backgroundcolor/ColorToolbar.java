/*
 * A strip view that fetches a list of color strings through BuilderToolbarHelper when it is
 * constructed. It converts them to color ints and shows them through a BackgroundColorAdapter in a
 * horizontal RecyclerView. The adapter and RecyclerView are created on the first delivered color
 * list; later lists only replace the adapter's data. A listener given before that first list is
 * stored and attached once the adapter exists, while setSelectColor does nothing until then.
 */
package com.branetec.mobile.library.builder.ui.toolbar.backgroundcolor;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.DesignDataManager;
import com.branetec.mobile.library.builder.ui.toolbar.BuilderToolbarHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

public class ColorToolbar extends LinearLayout {

    private BackgroundColorAdapter.OnBackgroundColorSelectedListener mColorChangeListener;
    private BackgroundColorAdapter mAdapter;
    private List<Integer> mColorIds;
    private ColorToolbarHelper mColorToolbarHelper;
    private RecyclerView mRecyclerView;
    private SKUInfo mSku;

    public ColorToolbar(@NonNull Context context,
                        @NonNull ColorToolbarHelper helper,
                        @NonNull DesignDataManager designDataManager,
                        @NonNull BuilderToolbarHelper builderToolbarHelper) {
        super(context);
        mColorToolbarHelper = helper;
        // The fetch starts during construction, so its result can arrive before or after the
        // caller's setSku and setOnColorSelectedListener calls.
        requestBackgroundColors(designDataManager, builderToolbarHelper);
    }

    private void requestBackgroundColors(DesignDataManager designDataManager,
                                         BuilderToolbarHelper toolbarHelper) {
        // With no DesignDataManager, no colors are requested and the toolbar stays empty.
        if (null != designDataManager) {
            toolbarHelper.getColors(designDataManager, new BuilderToolbarHelper.ColorCallback() {
                @Override
                public void onColorsRecevied(List<String> colorData) {
                    setColorIds(colorData);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed fetch is only logged, and no RecyclerView is added.
                    Logger.e(e.getMessage());
                }
            });
        }
    }

    private void setupRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setLayoutParams(params);
    }

    /**
     * The first call builds and adds the RecyclerView. The adapter is created once and reused on
     * later calls.
     */
    public void setColorIds(List<String> colorValues) {
        // Null when the list is null or empty; the adapter then shows no items.
        mColorIds = mColorToolbarHelper.getColorIdsInInteger(colorValues);
        if (null == mAdapter) {
            // The SKU reaches the adapter only here. setSku must therefore run before the first
            // color list arrives for the adapter's tracking to get it.
            mAdapter = new BackgroundColorAdapter(getContext(), mColorToolbarHelper, mColorIds, mSku);
        } else {
            mAdapter.setBackgroundColorIds(mColorIds);
        }

        // Reapplied on each call so that a listener set earlier reaches a newly created adapter.
        if (null != mColorChangeListener) {
            mAdapter.setOnBackgroundColorSelected(mColorChangeListener);
        }

        if (null == mRecyclerView) {
            setupRecyclerView();
            mRecyclerView.setAdapter(mAdapter);
            addView(mRecyclerView);
        }
    }

    public void setOnColorSelectedListener(BackgroundColorAdapter.OnBackgroundColorSelectedListener listener) {
        mColorChangeListener = listener;
        // Without an adapter, the listener waits in mColorChangeListener. Passing null never
        // clears a listener already on the adapter.
        if (null != mAdapter && null != listener) {
            mAdapter.setOnBackgroundColorSelected(mColorChangeListener);
        }
    }

    public void setSelectColor(int color) {
        // Ignored before the first color list arrives; the color is not kept for later.
        if (null != mAdapter) {
            mAdapter.setColor(color);
        }
    }

    public void setSku(SKUInfo sku) {
        mSku = sku;
    }
}

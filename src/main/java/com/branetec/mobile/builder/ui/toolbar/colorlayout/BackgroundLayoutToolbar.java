/*
 * Builds a row that holds a background-design toolbar and a surface-layout toolbar, with a thin
 * light-gray divider between them, all created in code. Every constructor runs configureViews,
 * which creates the divider and both toolbars and then adds them in the order background, divider,
 * layout. Callers reach the toolbars through the getters. They can hide one toolbar together with
 * the divider, and can pass a layout listener and the current SKU on to the layout toolbar.
 */
package com.branetec.mobile.builder.ui.toolbar.colorlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.ui.toolbar.backgrounddesign.BackgroundToolbar;
import com.branetec.mobile.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;

/**
 * This view contains the {@link BackgroundToolbar} and {@link SurfaceLayoutToolBar} with a divider
 * Depending on the calls, the user can hide either {@link BackgroundToolbar} or
 * {@link SurfaceLayoutToolBar}
 */
public class BackgroundLayoutToolbar extends LinearLayout {

    /**
     * Both toolbars and the divider are assigned in configureViews during construction, so they
     * are set for every later call.
     */
    private BackgroundToolbar mBackgroundToolbar;
    private SurfaceLayoutToolBar mLayoutToolbar;

    private View mDivider;

    public BackgroundLayoutToolbar(Context context) {
        super(context);

        configureViews();
    }

    public BackgroundLayoutToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        configureViews();
    }

    public BackgroundLayoutToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        configureViews();
    }

    private void addViews() {
        addView(mBackgroundToolbar);
        addView(mDivider);
        addView(mLayoutToolbar);
    }

    private void createBackgroundView() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mBackgroundToolbar = new BackgroundToolbar(getContext());
        mBackgroundToolbar.setLayoutParams(layoutParams);
        mBackgroundToolbar.setGravity(Gravity.CENTER);
    }

    private void createDivider() {
        mDivider = new View(getContext());
        mDivider.setBackgroundColor(Color.LTGRAY);

        // The divider is 2 pixels wide and as tall as this row, and its 20-pixel margins on each
        // side make it take 42 pixels of width. LinearLayout is horizontal by default, so the
        // divider sits between the two toolbars.
        LayoutParams layoutParams = new LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(20, 0, 20, 0);
        mDivider.setLayoutParams(layoutParams);
    }

    private void createLayoutView() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mLayoutToolbar = new SurfaceLayoutToolBar(getContext());
        mLayoutToolbar.setLayoutParams(layoutParams);
        mLayoutToolbar.setGravity(Gravity.CENTER);
    }

    /**
     * Each call creates new views and appends them, and each constructor calls it once. The
     * divider is created first but added second by addViews.
     */
    public void configureViews() {
        createDivider();
        createBackgroundView();
        createLayoutView();

        addViews();
    }

    public BackgroundToolbar getBackgroundToolbar() {
        return mBackgroundToolbar;
    }

    public SurfaceLayoutToolBar getLayoutToolbar() {
        return mLayoutToolbar;
    }

    /**
     * Call this method in order to only show the {@link SurfaceLayoutToolBar}
     */
    public void hideBackgroundView() {
        // Centering this row keeps the one remaining toolbar in the middle once the divider and
        // the background toolbar leave the layout. Nothing in this class makes them visible again.
        setGravity(Gravity.CENTER);
        mDivider.setVisibility(GONE);
        mBackgroundToolbar.setVisibility(GONE);
    }

    /**
     * Call this method in order to only show the {@link BackgroundToolbar}
     */
    public void hideLayoutsView() {
        // Works like hideBackgroundView but removes the layout toolbar, leaving only the
        // background toolbar centered.
        setGravity(Gravity.CENTER);
        mDivider.setVisibility(GONE);
        mLayoutToolbar.setVisibility(GONE);
    }

    public void setLayoutChangedListener(SurfaceLayoutToolBar.ILayoutChangedListener listener) {
        if (mLayoutToolbar != null) {
            mLayoutToolbar.setToolbarListener(listener);
        }

    }

    /**
     * Passes the SKU straight to the layout toolbar, and this class keeps no reference to it.
     */
    public void updateSku(SKUInfo sku) {
        if (mLayoutToolbar != null) {
            mLayoutToolbar.setSku(sku);
        }
    }

    /**
     * Callback for a background choice, given the background's name and its reference string.
     */
    public interface OnBackgroundSelectedListener {
        void onBackgroundChanged(String backgroundName, String backgroundRef);
    }
}

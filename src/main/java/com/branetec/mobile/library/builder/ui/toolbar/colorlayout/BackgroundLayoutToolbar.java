/*
 * A composite toolbar built in code: a background toolbar, a thin divider and a surface-layout
 * toolbar, added as children in that order. Every constructor builds them through configureViews,
 * so the getters and hide/show methods always have views to work on. Hiding either section also
 * hides the divider and centers what remains. The SKU and layout listener are forwarded to the
 * layout toolbar.
 */
package com.branetec.mobile.library.builder.ui.toolbar.colorlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.ui.toolbar.backgrounddesign.BackgroundToolbar;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;

public class BackgroundLayoutToolbar extends LinearLayout {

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

    /**
     * The add order fixes the child order, which places the divider between the two toolbars.
     */
    private void addViews() {
        addView(mBackgroundToolbar);
        addView(mDivider);
        addView(mLayoutToolbar);
    }

    private void createBackgroundView() {
        LayoutParams params =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mBackgroundToolbar = new BackgroundToolbar(getContext());
        mBackgroundToolbar.setLayoutParams(params);
        mBackgroundToolbar.setGravity(Gravity.CENTER);
    }

    private void createDivider() {
        mDivider = new View(getContext());
        mDivider.setBackgroundColor(Color.LTGRAY);
        // The divider is 2 pixels wide with 20 pixels of margin on each side, all raw pixel
        // values, and spans the full height.
        LayoutParams params = new LayoutParams(2, LayoutParams.MATCH_PARENT);
        params.setMargins(20, 0, 20, 0);
        mDivider.setLayoutParams(params);
    }

    private void createLayoutView() {
        LayoutParams params =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutToolbar = new SurfaceLayoutToolBar(getContext());
        mLayoutToolbar.setLayoutParams(params);
        mLayoutToolbar.setGravity(Gravity.CENTER);
    }

    /**
     * The divider and both toolbars must exist before addViews adds them, which is why the create
     * calls come first.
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
     * With only one section left, the divider has nothing to separate, so it is hidden along with
     * the background and the layout is centered.
     */
    public void hideBackgroundView() {
        setGravity(Gravity.CENTER);
        mDivider.setVisibility(GONE);
        mBackgroundToolbar.setVisibility(GONE);
    }

    public void hideLayoutsView() {
        setGravity(Gravity.CENTER);
        mDivider.setVisibility(GONE);
        mLayoutToolbar.setVisibility(GONE);
    }

    public void setLayoutChangedListener(SurfaceLayoutToolBar.ILayoutChangedListener layoutChangedListener) {
        if (mLayoutToolbar != null) {
            mLayoutToolbar.setToolbarListener(layoutChangedListener);
        }
    }

    /**
     * Restores the divider with the background, but the gravity set by a hide method is left
     * unchanged.
     */
    public void showBackgroundView() {
        mDivider.setVisibility(VISIBLE);
        mBackgroundToolbar.setVisibility(VISIBLE);
    }

    public void updateSku(SKUInfo sku) {
        if (mLayoutToolbar != null) {
            mLayoutToolbar.setSku(sku);
        }
    }

    /**
     * Callback carrying the newly chosen background template id together with the previous one.
     */
    public interface OnBackgroundSelectedListener {
        void onBackgroundChanged(String newBackgroundTemplateId, String oldBackgroundTemplateId);
    }
}

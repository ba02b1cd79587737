/*
 * Builds a collapsible panel of images: it inflates a layout that holds a CHeaderImagedSection
 * header and a GridView, then listens for clicks on the inflated root. Each click reads the
 * header's expanded flag to hide or show the grid, then has the header flip its flag and icon, so
 * the grid and the header change together. Callers fill the grid through setAdapter.
 */
package com.branetec.mobile.checkout.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;

public class CFailedImagesComponent extends LinearLayout implements View.OnClickListener {

    private GridView gridView;

    private CHeaderImagedSection headerImagedSection;

    public CFailedImagesComponent(Context context) {
        super(context);
        initInflater(context);
    }

    public CFailedImagesComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater(context);
    }

    public CFailedImagesComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInflater(context);
    }

    public CFailedImagesComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflater(context);
    }

    /**
     * Every constructor calls this, so gridView and headerImagedSection exist before onClick or
     * setAdapter can run. The layout is inflated with no parent and then added with addView, so it
     * sits nested inside this LinearLayout.
     */
    private void initInflater(Context context) {
        View view = inflate(context, R.layout.sf_upload_retry_component, null);
        headerImagedSection = (CHeaderImagedSection) view.findViewById(R.id.Retry_header);
        headerImagedSection.setLeftText(
                context.getResources().getString(R.string.sf_upload_retry_activity_component_header_text));

        gridView = (GridView) view.findViewById(R.id.ComponentGridView);

        view.setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
        // Visibility is chosen from the header state before changeState flips it. An expanded
        // header (true) hides the grid, and a collapsed one shows it. Calling changeState first
        // would leave the grid opposite to the header icon.
        if (headerImagedSection.isExpanded()) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }
        headerImagedSection.changeState();
    }

    public void setAdapter(ArrayAdapter adapter) {
        gridView.setAdapter(adapter);
    }
}

/*
 * Builds a collapsible section that shows a grid under a header. Each constructor inflates the
 * same layout, gives the header its fixed label and attaches the result as a child. Tapping
 * anywhere on the inflated content toggles the grid and then flips the header's expanded flag, so
 * the grid follows the header's state. Callers fill the grid through setAdapter.
 */
package com.branetec.mobile.library.checkout.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.branetec.mobile.library.R;

public class CFailedImagesComponent extends LinearLayout implements
		View.OnClickListener {

	private CHeaderImagedSection headerImagedSection;
	private GridView gridView;

	public CFailedImagesComponent(Context context) {
		super(context);
		initInflater(context);
	}

	public CFailedImagesComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInflater(context);
	}

	public CFailedImagesComponent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initInflater(context);
	}

	@SuppressLint("NewApi")
	public CFailedImagesComponent(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initInflater(context);
	}

	private void initInflater(Context context) {

		// The layout is inflated with no parent, so its root's own layout parameters are dropped
		// and addView gives it this LinearLayout's defaults.
		View component = View
				.inflate(context, R.layout.sf_upload_retry_component, null);

		headerImagedSection = (CHeaderImagedSection) component
				.findViewById(R.id.Retry_header);

		headerImagedSection.setLeftText(context.getResources().getString(
				R.string.sf_upload_retry_activity_component_header_text));
		gridView = (GridView) component.findViewById(R.id.ComponentGridView);

		component.setOnClickListener(this);

		addView(component);

	}

	public void setAdapter(ArrayAdapter arrayAdapter) {
		gridView.setAdapter(arrayAdapter);

	}

	@Override
	public void onClick(View v) {
		// The header's state is read before it is flipped. With the header collapsed, as it
		// starts, the first tap shows the grid and marks the header expanded, and the next tap
		// hides the grid again.
		if (headerImagedSection.isExpanded()) {
			gridView.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.VISIBLE);
		}
		headerImagedSection.changeState();

	}

}

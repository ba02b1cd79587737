/*
 * Builds in code a vertical tile for one edit effect. A fixed-size square box holds a
 * center-cropped image and a mask view, with a centered title below it. setImageBitmap and
 * setTitle fill in the image and title.
 */
package com.branetec.mobile.component.util.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.mobile.R;

public class EditEffectView extends LinearLayout {

	private ImageView imageView;
	private TextView titleView;

	public EditEffectView(Context context) {
		this(context, null);
	}

	public EditEffectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditEffectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(attrs);
	}

	private void initViews(AttributeSet attrs) {
		imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		titleView = new TextView(getContext());
		titleView.setGravity(Gravity.CENTER);
		// The title color comes from a state selector. Because the title copies this view's
		// drawable state, pressing or selecting the tile recolors it.
		titleView.setTextColor(getResources().getColorStateList(R.color.edit_effect_title_selector));
		titleView.setDuplicateParentStateEnabled(true);
		
		int padding = getResources().getDimensionPixelOffset(R.dimen.edit_effect_padding);
		setPadding(padding, padding, padding, padding);
		setMinimumWidth(getResources().getDimensionPixelOffset(R.dimen.edit_effect_width));
		
		setOrientation(LinearLayout.VERTICAL);
		// This view in turn copies its parent's state, so a selected or pressed state set on the
		// parent reaches the title through this view.
		setDuplicateParentStateEnabled(true);
		
		RelativeLayout layout = new RelativeLayout(getContext());
		int size = getResources().getDimensionPixelSize(
				R.dimen.edit_effect_image_size);
		// The box is edit_effect_image_size on both sides. The image is added with default
		// parameters, and the mask spans the box's width centered on both axes.
		addView(layout, new ViewGroup.LayoutParams(size, size));
		layout.addView(imageView);
		View imageMask = new View(getContext());
		imageMask.setDuplicateParentStateEnabled(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layout.addView(imageMask, params);
		addView(titleView);
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}

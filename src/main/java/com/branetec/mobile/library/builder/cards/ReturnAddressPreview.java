/*
 * Custom frame view that inflates a layout into itself and keeps references to its check box and
 * preview image. All three constructors run the same setup, which ends with the check box hidden.
 */
package com.branetec.mobile.library.builder.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;

public class ReturnAddressPreview extends FrameLayout {
	CheckBox mSelectedCheck;
	ImageView mAddressDesignView;
	public ReturnAddressPreview(final Context context) {
		super(context);
		initView();
	}

	public ReturnAddressPreview(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ReturnAddressPreview(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// Inflating with this view as root adds the layout's children directly to this frame.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.envelope_design_picker_view, this);
		mSelectedCheck = (CheckBox) findViewById(R.id.design_selected);
		mAddressDesignView = (ImageView) findViewById(R.id.address_design_preview_item);
		// Hidden so the preview starts out looking unselected.
		mSelectedCheck.setVisibility(GONE);
	}
}

/*
 * Info bubble button whose constructor hook applies the white info icon on a transparent
 * background, which is the same look as the base class.
 */
package com.branetec.mobile.library.builder.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.library.R;

public class WhiteInfoBubbleButton extends InfoBubbleButton {

	public WhiteInfoBubbleButton(Context context) {
		super(context);
	}

	public WhiteInfoBubbleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WhiteInfoBubbleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs from the superclass constructors and replaces the base hook, so it registers the click
	 * listener again.
	 */
	@Override
	protected void setImageDrawable(Context context) {
		setOnClickListener(this);
		setImageDrawable(
				getResources().getDrawable(R.drawable.ic_builder_info_white, context.getTheme()));
		setBackground(
				getResources().getDrawable(R.color.sf_transparent_background, context.getTheme()));
	}

}

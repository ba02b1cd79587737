/*
 * Info bubble button that swaps in a gray info icon on a transparent background. Everything else
 * comes from InfoBubbleButton.
 */
package com.branetec.mobile.library.builder.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.library.R;

public class DarkInfoBubbleButton extends InfoBubbleButton {

	public DarkInfoBubbleButton(Context context) {
		super(context);
	}

	public DarkInfoBubbleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DarkInfoBubbleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs from the superclass constructors and fully replaces the base hook, so it must register
	 * the click listener again itself.
	 */
	@Override
	protected void setImageDrawable(Context context) {
		setOnClickListener(this);
		setImageDrawable(
				getResources().getDrawable(R.drawable.ic_printsbuilder_info_gray, context.getTheme()));
		setBackground(
				getResources().getDrawable(R.color.sf_transparent_background, context.getTheme()));
	}

}

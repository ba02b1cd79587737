/*
 * Info bubble button variant that swaps the base class's white info icon for a gray one on a
 * transparent background; the popup behaviour is inherited unchanged from InfoBubbleButton.
 */
package com.branetec.mobile.builder.ui.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.branetec.mobile.R;

public class DarkInfoBubbleButton extends InfoBubbleButton {

	public DarkInfoBubbleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DarkInfoBubbleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DarkInfoBubbleButton(Context context) {
		super(context);
	}

	/**
	 * Runs from every InfoBubbleButton constructor in place of the base version, so it must
	 * register the click listener itself. API 21 and later use the theme-aware getDrawable
	 * overload.
	 */
	@Override
	protected void setImageDrawable(Context context){
		setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 21){
			this.setImageDrawable(getResources().getDrawable(R.drawable.ic_printsbuilder_info_gray, context.getTheme()));
			this.setBackground(getResources().getDrawable(R.color.sf_transparent_background, context.getTheme()));
		}
		else{
			this.setImageDrawable(getResources().getDrawable(R.drawable.ic_printsbuilder_info_gray));
			this.setBackground(getResources().getDrawable(R.color.sf_transparent_background));
		}
	}
}

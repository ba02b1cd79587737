/*
 * Info bubble button variant that sets the white info icon on a transparent background itself;
 * clicking opens the popup exactly as InfoBubbleButton does.
 */
package com.branetec.mobile.builder.ui.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.branetec.mobile.R;

public class WhiteInfoBubbleButton extends InfoBubbleButton {

	public WhiteInfoBubbleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WhiteInfoBubbleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WhiteInfoBubbleButton(Context context) {
		super(context);
	}

	/**
	 * Runs from each base constructor in place of InfoBubbleButton's version, so it repeats
	 * setOnClickListener(this) to keep taps reaching the popup logic. API 21 and later pass the
	 * context theme to getDrawable.
	 */
	@Override
	protected void setImageDrawable(Context context){
		setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 21){
			this.setImageDrawable(getResources().getDrawable(R.drawable.ic_builder_info_white, context.getTheme()));
			this.setBackground(getResources().getDrawable(R.color.sf_transparent_background, context.getTheme()));
		}
		else{
			this.setImageDrawable(getResources().getDrawable(R.drawable.ic_builder_info_white));
			this.setBackground(getResources().getDrawable(R.color.sf_transparent_background));
		}
	}
}

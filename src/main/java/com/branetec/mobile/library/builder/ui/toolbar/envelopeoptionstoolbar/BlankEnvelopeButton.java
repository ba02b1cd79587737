/*
 * A toolbar button for the blank-envelope choice, built on EnvelopeToolbarButton; it fixes the
 * fallback drawable and the description text and takes only the price string from the toolbar.
 */
package com.branetec.mobile.library.builder.ui.toolbar.envelopeoptionstoolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;

public class BlankEnvelopeButton extends EnvelopeToolbarButton {

	@Override
	public int getId() {
		return super.getId();
	}

	public BlankEnvelopeButton(Context context) {
		super(context);
	}

	public BlankEnvelopeButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public BlankEnvelopeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int defaultEnvelopeImageResource() {
		return R.drawable.icon_envelope_option_blank;
	}

	/**
	 * Writes the fixed description before the price; an empty price leaves the earlier price text
	 * in place.
	 */
	public void setToolbarOptionPrice(String priceDisplay) {
		setEnvelopeOptionDescriptionText(R.string.envelope_return_address_blank);
		setEnvelopeOptionPriceText(priceDisplay);
	}
}

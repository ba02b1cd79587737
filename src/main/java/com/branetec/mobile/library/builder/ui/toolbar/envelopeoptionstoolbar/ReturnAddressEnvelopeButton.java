/*
 * A toolbar button for the return-address option without a design; the toolbar shows it when
 * EnvelopeUtil.isReturnAddressOption matches an option that has a readable price.
 */
package com.branetec.mobile.library.builder.ui.toolbar.envelopeoptionstoolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;

public class ReturnAddressEnvelopeButton extends EnvelopeToolbarButton {

	public ReturnAddressEnvelopeButton(Context context) {
		super(context);
	}

	public ReturnAddressEnvelopeButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ReturnAddressEnvelopeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Drawable shown when the option has no graphic URL or the remote image fails to load.
	 */
	@Override
	protected int defaultEnvelopeImageResource() {
		return R.drawable.icon_envelope_option_rap;
	}

	public void setToolbarOptionPrice(String priceDisplay) {
		setEnvelopeOptionDescriptionText(R.string.envelope_return_address_no_design);
		setEnvelopeOptionPriceText(priceDisplay);
	}
}

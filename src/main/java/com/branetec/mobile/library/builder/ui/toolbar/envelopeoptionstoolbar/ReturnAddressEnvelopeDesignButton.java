/*
 * A toolbar button for the return-address-with-design option; selecting it also makes the toolbar
 * publish a design-selected event on RxBus.
 */
package com.branetec.mobile.library.builder.ui.toolbar.envelopeoptionstoolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;

public class ReturnAddressEnvelopeDesignButton extends EnvelopeToolbarButton {

	public ReturnAddressEnvelopeDesignButton(Context context) {
		super(context);
	}

	public ReturnAddressEnvelopeDesignButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ReturnAddressEnvelopeDesignButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int defaultEnvelopeImageResource() {
		return R.drawable.icon_envelope_option_rapd;
	}

	/**
	 * Writes the fixed with-design description, then the price; the toolbar calls this each time
	 * it reloads options, so the price follows the current pricing.
	 */
	public void setToolbarOptionPrice(String priceDisplay) {
		setEnvelopeOptionDescriptionText(R.string.envelope_return_address_with_design);
		setEnvelopeOptionPriceText(priceDisplay);
	}
}

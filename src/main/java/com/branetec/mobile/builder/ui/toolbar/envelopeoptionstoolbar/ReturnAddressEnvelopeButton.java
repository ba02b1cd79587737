/*
 * Toolbar button for the return-address option without a design: setup sets its icon, and
 * setToolbarOptionPrice writes its fixed description and the supplied price.
 */
package com.branetec.mobile.builder.ui.toolbar.envelopeoptionstoolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.branetec.mobile.R;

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

    @Override
    protected void setup() {
        setMenuOptionImageResource(R.drawable.icon_envelope_option_rap);
    }

    /**
     * The description resource is set here rather than in setup, so it is applied again each time
     * a price is supplied.
     */
    public void setToolbarOptionPrice(String price) {
        setEnvelopeOptionDescriptionText(R.string.envelope_return_address_no_design);
        setEnvelopeOptionPriceText(price);
    }

}

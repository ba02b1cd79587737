/*
 * Toolbar button for the return-address option with a design: setup sets its icon, and
 * setToolbarOptionPrice writes the with-design description and the supplied price.
 */
package com.branetec.mobile.builder.ui.toolbar.envelopeoptionstoolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.branetec.mobile.R;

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
    protected void setup() {
        setMenuOptionImageResource(R.drawable.icon_envelope_option_rapd);
    }

    /**
     * EnvelopeToolBar calls this only when a price string could be built, and that is also the
     * only time it makes this button visible.
     */
    public void setToolbarOptionPrice(String price) {
        setEnvelopeOptionDescriptionText(R.string.envelope_return_address_with_design);
        setEnvelopeOptionPriceText(price);
    }

}

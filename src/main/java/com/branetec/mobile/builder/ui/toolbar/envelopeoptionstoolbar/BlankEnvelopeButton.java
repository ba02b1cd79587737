/*
 * Toolbar button for the blank-envelope option: setup shows the blank-envelope icon, and
 * setToolbarOptionPrice writes the fixed blank description and the given price text.
 */
package com.branetec.mobile.builder.ui.toolbar.envelopeoptionstoolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.branetec.mobile.R;

public class BlankEnvelopeButton extends EnvelopeToolbarButton {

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
    public int getId() {
        return super.getId();
    }

    @Override
    protected void setup() {
        setMenuOptionImageResource(R.drawable.icon_envelope_option_blank);
    }

    /**
     * EnvelopeToolBar passes an already formatted price here. If the price text is null or empty,
     * the price view keeps its previous text.
     */
    public void setToolbarOptionPrice(String price) {
        setEnvelopeOptionDescriptionText(R.string.envelope_return_address_blank);
        setEnvelopeOptionPriceText(price);
    }

}

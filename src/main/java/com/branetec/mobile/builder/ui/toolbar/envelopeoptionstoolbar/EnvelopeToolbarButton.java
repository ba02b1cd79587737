/*
 * Base view for one envelope option. It inflates a shared item layout with a description, a price
 * and a preview image, keeps those three views, and then calls the subclass's setup to choose the
 * image. Subclasses fill in text through the setters, which do nothing when the target view was
 * not found or the input is empty.
 */
package com.branetec.mobile.builder.ui.toolbar.envelopeoptionstoolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;

public abstract class EnvelopeToolbarButton extends RelativeLayout {

    private TextView mOptionDescription;
    private TextView mOptionPrice;
    private ImageView mOptionGraphic;

    public EnvelopeToolbarButton(Context context) {
        super(context);
        inflate(context);
        // setup runs from the base constructor before any subclass field initializers, so an
        // override may use only what inflate has already created.
        setup();
    }

    public EnvelopeToolbarButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
        setup();
    }

    public EnvelopeToolbarButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context);
        setup();
    }

    protected void inflate(Context context) {
        // With a null root, the item layout's own layout attributes are not applied, so addView
        // gives it this RelativeLayout's default wrap-content parameters.
        View menuItemView = RelativeLayout.inflate(context, R.layout.envelope_options_bar_item, null);
        mOptionDescription = menuItemView.findViewById(R.id.option_description);
        mOptionPrice = menuItemView.findViewById(R.id.option_price);
        mOptionGraphic = menuItemView.findViewById(R.id.option_preview_graphic);
        this.addView(menuItemView);
    }

    protected abstract void setup();

    public void setEnvelopeOptionDescriptionText(int stringId) {
        // A resource id of 0 is never valid, so it counts as no description and the current text
        // stays.
        if (mOptionDescription == null || stringId == 0) {
            return;
        }
        String optionTextDescription = getContext().getString(stringId);
        HeapInternal.suppress_android_widget_TextView_setText(mOptionDescription, optionTextDescription);
    }

    public void setEnvelopeOptionPriceText(String priceText) {
        if (mOptionPrice == null || TextUtils.isEmpty(priceText)) {
            return;
        }

        HeapInternal.suppress_android_widget_TextView_setText(mOptionPrice, priceText);
    }

    public void setMenuOptionImageResource(int imageId) {
        if (mOptionGraphic == null) {
            return;
        }
        mOptionGraphic.setImageResource(imageId);
    }

}

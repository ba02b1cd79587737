/*
 * A base view for one envelope choice in the toolbar; it inflates a shared item layout holding a
 * description, a price and a preview image, and exposes a setter for each. Subclasses supply only
 * the fallback drawable through defaultEnvelopeImageResource, which the image setter uses when
 * there is no URL or the remote load fails.
 */
package com.branetec.mobile.library.builder.ui.toolbar.envelopeoptionstoolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;

public abstract class EnvelopeToolbarButton extends RelativeLayout {

    private TextView mOptionDescription;
    private TextView mOptionPrice;
    private ImageView mOptionGraphic;

    public EnvelopeToolbarButton(Context context) {
        super(context);
        inflate(context);
    }

    public EnvelopeToolbarButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    public EnvelopeToolbarButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context);
    }

    /**
     * Runs from every constructor and attaches the item layout to this view, so container is this
     * view itself; a subclass override would run before the subclass's own fields are set.
     */
    protected void inflate(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View container = layoutInflater.inflate(R.layout.envelope_options_bar_item, this);
        mOptionDescription = container.findViewById(R.id.option_description);
        mOptionPrice = container.findViewById(R.id.option_price);
        mOptionGraphic = container.findViewById(R.id.option_preview_graphic);
    }

    protected abstract int defaultEnvelopeImageResource();

    public void setEnvelopeOptionDescriptionText(@StringRes int descriptionId) {
        // A zero resource id is skipped, leaving the earlier text.
        if (mOptionDescription != null && descriptionId != 0) {
            String description = getContext().getString(descriptionId);
            mOptionDescription.setText(description);
        }
    }

    public void setEnvelopeOptionPriceText(String priceDisplay) {
        if (mOptionPrice != null && !TextUtils.isEmpty(priceDisplay)) {
            mOptionPrice.setText(priceDisplay);
        }
    }

    /**
     * An empty URL sets the fallback at once; otherwise the image loads asynchronously and falls
     * back to the same drawable on error.
     */
    public void setMenuOptionImageResource(String graphicUrl) {
        if (BranetecUtils.isEmpty(graphicUrl)) {
            mOptionGraphic.setImageResource(defaultEnvelopeImageResource());
        } else {
            PicassoWrapper.getInstance(getContext()).load(graphicUrl).error(defaultEnvelopeImageResource()).into(mOptionGraphic);
        }
    }
}

/*
 * A ConstraintLayout that fills itself with a layout resource chosen by the caller and sets the
 * app font on its info text. The constructors only pass through to the base class, so the bubble
 * has no content until inflateInfoBubbleLayout is called.
 */
package com.branetec.mobile.builder.gifts.preview3d;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.branetec.mobile.R;
import com.branetec.mobile.commons.Util.FontUtils;

public class Preview3DInfoBubbleLayout extends ConstraintLayout {

    public Preview3DInfoBubbleLayout(Context context) {
        super(context);
    }

    public Preview3DInfoBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview3DInfoBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void inflateInfoBubbleLayout(int layoutId) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views directly as children of this
        // layout.
        layoutInflater.inflate(layoutId, this);
        // The inflated layout must contain a TextView with id info_text_view for the font to be
        // applied.
        TextView infoTextView = findViewById(R.id.info_text_view);
        Typeface branetecFont = FontUtils.getBranetecFont(getContext());
        infoTextView.setTypeface(branetecFont);
    }
}

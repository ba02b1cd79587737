/*
 * Provides a ConstraintLayout whose content comes later: inflateInfoBubbleLayout inflates the
 * given layout resource into it and applies the app font to its info text. The resource must
 * contain a TextView with id info_text_view, or the font call fails on a null view.
 */
package com.branetec.mobile.library.builder.gifts.preview3d;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class Preview3DInfoBubbleLayout extends ConstraintLayout {

    public Preview3DInfoBubbleLayout(Context context) {
        super(context);
    }

    public Preview3DInfoBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview3DInfoBubbleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void inflateInfoBubbleLayout(int resourceId) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(resourceId, this);
        TextView textView = findViewById(R.id.info_text_view);
        textView.setTypeface(FontUtils.getBranetecFont(this.getContext()));
    }
}

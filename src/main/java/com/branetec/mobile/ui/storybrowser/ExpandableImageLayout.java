/*
 * Stacks two centred ImageViews that fill this layout, with a second view drawn over a fixed one.
 * setExpandableImageScale resizes the top view to a multiple of the fixed view's measured size and
 * requests a new layout, while getScale returns the last factor given.
 */
package com.branetec.mobile.ui.storybrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ExpandableImageLayout extends RelativeLayout
{
    private ImageView fixedImageView;
    private ImageView expandableImageView;
    private float scale;

    public ExpandableImageLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        fixedImageView = new ImageView(context);
        LayoutParams fixedImageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fixedImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(fixedImageView, fixedImageLayoutParams);

        // Added after the fixed view, so it is drawn on top of it.
        expandableImageView = new ImageView(context);

        LayoutParams expandableImageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        expandableImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(expandableImageView, expandableImageLayoutParams);
    }

    public float getScale()
    {
        return scale;
    }

    public void setExpandableImageScale(float scale)
    {
        this.scale = scale;

        // Uses the fixed view's measured size, which is 0 before the first layout pass, so an
        // early call sizes the top view to 0x0.
        int fixWidth = fixedImageView.getMeasuredWidth();
        int fixHeight = fixedImageView.getMeasuredHeight();
        RelativeLayout.LayoutParams expandLayoutParams = (RelativeLayout.LayoutParams) expandableImageView.getLayoutParams();
        // The truncating cast works on the top view's existing params object. Example: a 400x300
        // fixed view at scale 1.5 gives 600x450.
        expandLayoutParams.width = (int) (fixWidth * scale);
        expandLayoutParams.height = (int) (fixHeight * scale);

        // The params were changed in place, so a new layout pass is needed for the new size to
        // take effect.
        requestLayout();
    }

    public void setExpandbleImageResource(int drawableRes)
    {
        expandableImageView.setImageResource(drawableRes);
    }

    public void setFixedImageResource(int drawableRes)
    {
        fixedImageView.setImageResource(drawableRes);
    }

}

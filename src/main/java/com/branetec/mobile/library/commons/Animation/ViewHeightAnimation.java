/*
 * Animates a view's layout height from its measured height to a target height over 400 ms with
 * ease-in-out, by rewriting its layout params on each frame.
 */
package com.branetec.mobile.library.commons.Animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewHeightAnimation extends Animation
{
    public static final int ANIMATION_DURATION = 400;

    private View mViewToAnimate;
    private float originalHeight;
    private float deltaHeight;

    public ViewHeightAnimation(View v, float targetHeight)
    {
        setDuration(ANIMATION_DURATION);
        setInterpolator(new AccelerateDecelerateInterpolator());
        mViewToAnimate = v;
        // The start height is read once here, so the view should already be measured; an
        // unmeasured view starts from 0.
        originalHeight = v.getMeasuredHeight();
        deltaHeight = targetHeight - originalHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) 
    {
        // Going from 100 to 300, interpolatedTime 0.5 gives 100 + 0.5 × 200 = 200; the int cast
        // truncates fractions.
        mViewToAnimate.getLayoutParams().height = (int) (originalHeight + interpolatedTime * deltaHeight);
        mViewToAnimate.requestLayout();

    }

    @Override
    public boolean willChangeBounds() 
    {
        return true;
    }
}

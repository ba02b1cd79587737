/*
 * Animates a view's layout height from the height measured when the animation is built to a target
 * height, over 400 ms with an accelerate-decelerate curve.
 */
package com.branetec.mobile.commons.Animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewHeightAnimation extends Animation {

    public static final int ANIMATION_DURATION = 400;
    private View mViewToAnimate;
    private float deltaHeight;
    private float originalHeight;


    public ViewHeightAnimation(View view, float newHeight) {
        this.mViewToAnimate = view;
        setDuration(ANIMATION_DURATION);
        setInterpolator(new AccelerateDecelerateInterpolator());
        // Read once here, so the view must already be measured when this is constructed.
        originalHeight = mViewToAnimate.getMeasuredHeight();
        deltaHeight = newHeight - originalHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams newLayoutParams = mViewToAnimate.getLayoutParams();
        // For example, going from 100 to 300 px at an interpolated time of 0.5 gives 100 + 0.5 *
        // 200 = 200.
        final float newHeight = originalHeight + interpolatedTime * deltaHeight;
        newLayoutParams.height = (int) newHeight;

        // Without this request, the new height would not be applied until some other layout pass.
        mViewToAnimate.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

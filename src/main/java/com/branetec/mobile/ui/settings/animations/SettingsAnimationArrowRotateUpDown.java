/*
 * Flips a view 180 degrees around its X axis over 400 ms with an accelerate-decelerate curve,
 * starting from the rotation the view had when the animation was built.
 */
package com.branetec.mobile.ui.settings.animations;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SettingsAnimationArrowRotateUpDown extends Animation {
    private static final String TAG = SettingsAnimationArrowRotateUpDown.class.getName();

    private static final long ANIMATION_DURATION = 400;

    private View mViewToAnimate;
    private float mDeltaRotationX;
    private float mOriginalRotationX;

    /**
     * Constructor
     * @param view View to animate
     */
    public SettingsAnimationArrowRotateUpDown(View view) {
        super();
        setDuration(ANIMATION_DURATION);
        setInterpolator(new AccelerateDecelerateInterpolator());
        mViewToAnimate = view;

        // The starting rotation is read only once, here. Each run of this instance therefore moves
        // from this value to this value plus 180, whatever the view's rotation is when the run
        // starts.
        mOriginalRotationX = view.getRotationX();
        mDeltaRotationX = 180;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Each frame sets an absolute angle, so frames never add up. With a start of 0,
        // interpolatedTime 0.5 gives 90 degrees and 1.0 gives 180.
        mViewToAnimate.setRotationX(mOriginalRotationX + interpolatedTime * mDeltaRotationX);
    }
}

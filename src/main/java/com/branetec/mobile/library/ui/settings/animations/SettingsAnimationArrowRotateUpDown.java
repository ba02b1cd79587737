/*
 * Flips a view 180 degrees about its X axis over 400 ms with an accelerate-decelerate curve,
 * starting from the rotation the view had when the animation was constructed.
 */
package com.branetec.mobile.library.ui.settings.animations;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view by 180 degrees around its X axis
 */
public class SettingsAnimationArrowRotateUpDown extends Animation {

	private static final long ANIMATION_DURATION = 400;
	private float mDeltaRotationX, mOriginalRotationX;

	private View mViewToAnimate;

	public SettingsAnimationArrowRotateUpDown(View viewToAnimate) {
		setDuration(ANIMATION_DURATION);
		setInterpolator(new AccelerateDecelerateInterpolator());
		// Save our member variables
		this.mViewToAnimate = viewToAnimate;
		// Captured once at construction, so an animation built mid-flip starts from that partial
		// angle.
		mOriginalRotationX = viewToAnimate.getRotationX();
		mDeltaRotationX = 180;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// At interpolatedTime 0.5 the view is 90 degrees past its starting rotation, edge-on.
		float offset = mDeltaRotationX * interpolatedTime;
		// Sets the view property itself rather than the Transformation, so the final angle stays
		// on the view after the animation ends.
		mViewToAnimate.setRotationX(mOriginalRotationX + offset);
	}
}

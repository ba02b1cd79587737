/*
 * Fades one view out over 400 ms with an accelerate-decelerate curve and then removes it from
 * layout. Alpha is driven directly from the interpolated time, and the view is set to GONE on the
 * last frame.
 */
package com.branetec.mobile.ui.navigationdrawer.animations;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Transformation;

import com.branetec.mobile.library.ui.myphotos.common.animations.BaseAnimation;

public class NavigationDrawerUploadFadeOutAndMakeInvisibleAnimation extends BaseAnimation {

	/**
	 * Animation duration value
	 */
	public static final int ANIMATION_DURATION = 400;
	private View mViewToAnimate;
	/**
	 * Fade out view and make it gone once fully transparent
	 */
	public NavigationDrawerUploadFadeOutAndMakeInvisibleAnimation(View viewToAnimate){
		setInterpolator(new AccelerateDecelerateInterpolator());
		setDuration(ANIMATION_DURATION);
		this.mViewToAnimate = viewToAnimate;
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Alpha is the inverse of the curve: 1 at the start and 0 at the end.
		mViewToAnimate.setAlpha(1f - interpolatedTime);
		// This is an exact float comparison, so GONE is applied only on a frame whose interpolated
		// time is exactly 1; earlier frames only change alpha.
		if(interpolatedTime == 1f){
			mViewToAnimate.setVisibility(View.GONE);
		}
	}

}

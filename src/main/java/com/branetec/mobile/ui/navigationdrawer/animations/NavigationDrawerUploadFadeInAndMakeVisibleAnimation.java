/*
 * Fades one view in over 400 ms with an accelerate-decelerate curve by driving its alpha directly
 * from the animation's interpolated time.
 */
package com.branetec.mobile.ui.navigationdrawer.animations;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Transformation;

import com.branetec.mobile.library.ui.myphotos.common.animations.BaseAnimation;

public class NavigationDrawerUploadFadeInAndMakeVisibleAnimation extends BaseAnimation {

	/**
	 * Animation duration value
	 */
	public static final int ANIMATION_DURATION = 400;
	private View mViewToAnimate;
	/**
	 * Fade in view
	 */
	public NavigationDrawerUploadFadeInAndMakeVisibleAnimation(View viewToAnimate){
		setInterpolator(new AccelerateDecelerateInterpolator());
		setDuration(ANIMATION_DURATION);
		this.mViewToAnimate = viewToAnimate;
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Alpha follows the curve from 0 to 1, but visibility is never changed here, so a view
		// that is GONE or INVISIBLE stays hidden while its alpha rises.
		mViewToAnimate.setAlpha(interpolatedTime);
		
	}

}

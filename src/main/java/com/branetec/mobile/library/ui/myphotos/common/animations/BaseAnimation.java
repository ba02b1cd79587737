/*
 * Chains Android view animations: the animation listens to itself, and when it ends it runs an
 * optional finish callback, then starts a queued follow-up animation on a given view.
 */
package com.branetec.mobile.library.ui.myphotos.common.animations;

import android.view.View;
import android.view.animation.Animation;

public class BaseAnimation extends Animation implements Animation.AnimationListener {
	
	public interface FinishedAnimationCallback {
		void onAnimationFinish();
	}
	
	private View viewToAnimateWhenThisAnimationIsFinished;
	private Animation animationToPlayWhenThisAnimationIsFinished;
	private FinishedAnimationCallback finishedAnimationCallback;
	
	public BaseAnimation() {
		// Self-registration is what makes onAnimationEnd fire; calling setAnimationListener again
		// later replaces it, so the callback and chained animation stop running.
		setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (finishedAnimationCallback != null) {
			finishedAnimationCallback.onAnimationFinish();
		}
		// The follow-up starts only when both view and animation are set; passing null for either
		// cancels the chain.
		if (animationToPlayWhenThisAnimationIsFinished != null && viewToAnimateWhenThisAnimationIsFinished != null) {
			viewToAnimateWhenThisAnimationIsFinished.startAnimation(animationToPlayWhenThisAnimationIsFinished);
		}
	}
	
	public void setAnimationToPlayWhenThisAnimationIsFinished(View viewToAnimate, Animation animationToPlay) {
		viewToAnimateWhenThisAnimationIsFinished = viewToAnimate;
		animationToPlayWhenThisAnimationIsFinished = animationToPlay;
	}
	
	public void setFinishedAnimationCallback (FinishedAnimationCallback callBack) {
		finishedAnimationCallback = callBack;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Do Nothing
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Do Nothing
	}

}

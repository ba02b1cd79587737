/*
 * Defines an Animation that is its own listener. When it ends, it can run an optional finish
 * callback and then start another animation on a given view, so animations can be chained.
 */
package com.branetec.mobile.ui.myphotos.common.animations;

import android.view.View;
import android.view.animation.Animation;

public class BaseAnimation extends Animation implements Animation.AnimationListener {

    private Animation animationToPlayWhenThisAnimationIsFinished;
    private View viewToAnimateWhenThisAnimationIsFinished;

    public BaseAnimation() {
        super();
        // An Animation keeps a single listener, so calling setAnimationListener elsewhere replaces
        // this one and turns off both the callback and the chaining.
        setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The callback runs before the chained animation starts.
        if (finishedAnimationCallback != null) {
            finishedAnimationCallback.onAnimationFinish();
        }

        // Both the view and the animation must be set. They are not cleared after use, so every
        // later end of this animation starts the follow-up again.
        if (animationToPlayWhenThisAnimationIsFinished != null && viewToAnimateWhenThisAnimationIsFinished != null) {
            viewToAnimateWhenThisAnimationIsFinished.startAnimation(animationToPlayWhenThisAnimationIsFinished);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void setAnimationToPlayWhenThisAnimationIsFinished(View v, Animation animation) {
        this.viewToAnimateWhenThisAnimationIsFinished = v;
        this.animationToPlayWhenThisAnimationIsFinished = animation;
    }

    private FinishedAnimationCallback finishedAnimationCallback;

    public void setFinishedAnimationCallback(FinishedAnimationCallback callback) {
        this.finishedAnimationCallback = callback;
    }

    public interface FinishedAnimationCallback {
        void onAnimationFinish();
    }

}

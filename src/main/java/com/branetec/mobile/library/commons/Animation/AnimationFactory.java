package com.branetec.mobile.library.commons.Animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

/**
 * Ready-made view animations: slide in from / out to the right edge, and a card flip between the
 * children of a ViewAnimator.
 */
public class AnimationFactory {

    public enum FlipDirection {
        LEFT_RIGHT,
        RIGHT_LEFT
    }

    /**
     * Slides a view in from one width to the right of its place.
     */
    public static Animation inFromRightAnimation(long duration, Interpolator interpolator) {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(duration);
        inFromRight.setInterpolator(interpolator);
        return inFromRight;
    }

    /**
     * Slides a view out to one width right of its place.
     */
    public static Animation outToRightAnimation(long duration, Interpolator interpolator) {
        Animation outToRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outToRight.setDuration(duration);
        outToRight.setInterpolator(interpolator);
        return outToRight;
    }

    private static final long FLIP_DURATION = 300L;

    /**
     * Flips the animator to its next child (RIGHT_LEFT) or previous child (LEFT_RIGHT): the shown
     * child folds to its vertical centre line, then the other unfolds from it. listener, when
     * given, hears the unfolding half.
     */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection direction, Interpolator interpolator,
                                      Animation.AnimationListener listener) {
        if (viewAnimator == null) {
            return;
        }
        Animation out = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(FLIP_DURATION / 2);
        out.setInterpolator(interpolator);

        Animation in = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(FLIP_DURATION / 2);
        in.setStartOffset(FLIP_DURATION / 2);
        in.setInterpolator(interpolator);
        AnimationSet inSet = new AnimationSet(false);
        inSet.addAnimation(in);
        if (listener != null) {
            inSet.setAnimationListener(listener);
        }

        viewAnimator.setOutAnimation(out);
        viewAnimator.setInAnimation(inSet);
        if (direction == FlipDirection.LEFT_RIGHT) {
            viewAnimator.showPrevious();
        } else {
            viewAnimator.showNext();
        }
    }
}

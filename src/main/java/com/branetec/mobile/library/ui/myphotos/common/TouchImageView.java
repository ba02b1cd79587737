/*
 * Lets the user pinch to zoom a displayed image and drag it while zoomed. The scale listener and
 * the pan branch of onTouchEvent each add one step to mZoomMatrix and call applyZoom. applyZoom
 * composes that step onto the matrix the image is drawn with and then clears it. Returning to
 * scale 1 hands placement back to FIT_CENTER.
 */
package com.branetec.mobile.library.ui.myphotos.common;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view of the gallery that the user can zoom with two fingers (1x to 4x, around the
 * fingers' focus) and pan while zoomed; the gallery resets the zoom when the page is recycled.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    /**
     * Holds only the scale or pan step not yet applied; applyZoom resets it after each use.
     */
    private final Matrix mZoomMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mScale = MIN_SCALE;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The requested level is clamped, and only its ratio to the old level is applied.
                // At 3.5 with a pinch factor of 1.5, the target 5.25 is cut to 4, so the step is 4
                // / 3.5, about 1.14.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = newScale / mScale;
                mScale = newScale;
                mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    public boolean isZoomed() {
        return mScale > MIN_SCALE;
    }

    public void resetZoom() {
        mScale = MIN_SCALE;
        mZoomMatrix.reset();
        applyZoom();
    }

    private void applyZoom() {
        // Back at 1x, the pending step and any pan are dropped, and FIT_CENTER recomputes the
        // placement.
        if (mScale <= MIN_SCALE) {
            setScaleType(ScaleType.FIT_CENTER);
            mZoomMatrix.reset();
            return;
        }
        // Copying the matrix in use keeps the fitted placement and all earlier zoom and pan, so
        // only the pending step is composed on top.
        Matrix fit = new Matrix(getImageMatrix());
        setScaleType(ScaleType.MATRIX);
        fit.postConcat(mZoomMatrix);
        setImageMatrix(fit);
        mZoomMatrix.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // When one of two fingers lifts, the pan continues from the finger at index 0 or 1
            // that stays, so the next move does not jump by the distance between the fingers.
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            mLastX = event.getX(remaining);
            mLastY = event.getY(remaining);
        }
        if (isZoomed() && event.getPointerCount() == 1) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mZoomMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    applyZoom();
                    return true;
                default:
                    break;
            }
        }
        // While zoomed the event is always claimed, so the view keeps receiving the rest of the
        // gesture.
        return super.onTouchEvent(event) || isZoomed();
    }
}

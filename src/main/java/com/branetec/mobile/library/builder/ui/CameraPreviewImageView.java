/*
 * Image view that lets the user pinch to zoom and drag to pan its drawable, and draws white corner
 * marks at the image's top-left and bottom-right. Touch events go to a ScaleGestureDetector, whose
 * listener changes the zoom factor. onTouchEvent turns single-pointer moves into pan offsets, and
 * onDraw applies both as a canvas translate and scale before the superclass draws. Pan and zoom
 * are limited by bounds from setXYRestrictions and a ceiling from setMaxScale. Both read the
 * measured view size, so they are recomputed after a new drawable is set and before each pan step.
 */
package com.branetec.mobile.library.builder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.branetec.mobile.library.commons.logging.Logger;

/**
 * CameraPreviewImageView implements pinch and zoom.
 */
public class CameraPreviewImageView extends AppCompatImageView {

    private ScaleGestureDetector mScaleDetector;
    /**
     * Zoom applied in onDraw; it is changed only by ScaleListener and clamped between
     * MIN_IMAGE_SCALE and mMaxScale.
     */
    private float mImageScaleFactor = 1.f;
    /**
     * Pan offsets in view pixels, applied as a canvas translation.
     */
    private float mPosX = 0.f;
    private float mPosY = 0.f;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Candidate zoom that ScaleListener tests against the pan bounds before a scale step is
     * accepted.
     */
    private float mPreImageScaleFactor = 1.f;
    /**
     * Candidate pan position checked against the bounds before mPosX or mPosY is changed.
     */
    private float mPrePanX;
    private float mPrePanY;
    private Drawable mImage;
    private static final float MIN_IMAGE_SCALE = 0.1F;
    private static final float MAX_IMAGE_SCALE = 4f;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Upper zoom limit, recomputed by setMaxScale; it stays 2 until then.
     */
    private float mMaxScale = 2.f;
    /**
     * Pan bounds from setXYRestrictions; an axis pans only while its offset stays between its min
     * and max.
     */
    private float mMaxX;
    private float mMaxY;
    private float mMinX;
    private float mMinY;

    private boolean mDrawCornerEdges = true;

    private int mPaintStroke = 6;
    private Paint paint = new Paint();

    public CameraPreviewImageView(Context context) {
        this(context, null);
        init(context);
    }

    public CameraPreviewImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public CameraPreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Id of the pointer whose movement pans the image, or INVALID_POINTER_ID when no finger is
     * down.
     */
    private int mActivePointerId = INVALID_POINTER_ID;

    /**
     * Sets up the scale gesture detector and the paint used for the corner lines.
     *
     * @param context the Context used to create the scale gesture detector.
     */
    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(mPaintStroke);
    }

    /**
     * A Rect specifying the actual size of the image in the View frame.
     *
     * @return A int[] set up like a Rect with left, top at elements 0 and 1 and width, height at elements 2 and 3
     */
    public int[] getBitmapPosition() {
        int[] bitmapPosition = new int[4];
        // mImage is refreshed only by onDraw, setMaxScale and setXYRestrictions, so this returns
        // all zeros until one of them has seen a drawable.
        if (mImage == null) {
            return bitmapPosition; // empty rect
        }

        // Assumes the drawable is centred in the view and reads only the scale from the image
        // matrix, so the result excludes this view's own zoom and pan. Example: intrinsic 1000x500
        // with matrix scale 0.5 gives 500x250; in a 600x400 view, left is (600-500)/2 = 50 and top
        // is (400-250)/2 = 75.
        final float[] f = new float[9];
        getImageMatrix().getValues(f);

        final float scaleX = f[Matrix.MSCALE_X];
        final float scaleY = f[Matrix.MSCALE_Y];

        final Drawable d = mImage;
        final int origW = d.getIntrinsicWidth();
        final int origH = d.getIntrinsicHeight();

        final int actW = Math.round(origW * scaleX);
        final int actH = Math.round(origH * scaleY);

        bitmapPosition[2] = actW;
        bitmapPosition[3] = actH;

        final int imgViewW = getWidth();
        final int imgViewH = getHeight();

        final int top = (imgViewH - actH) / 2;
        final int left = (imgViewW - actW) / 2;

        bitmapPosition[0] = left;
        bitmapPosition[1] = top;

        return bitmapPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Draws the image with the current pan and zoom and, if enabled, corner lines at its top-left and bottom-right.
     *
     * @param canvas The canvas from the device that we'll draw the image onto.
     */
    @Override
    public void onDraw(Canvas canvas) {
        //If there's no image, don't draw anything.
        mImage = getDrawable();
        if (mImage == null) {
            return;
        }
        // Zoom pivot is the drawable's left/top plus half its displayed size.
        int[] bitmapPosition = getBitmapPosition();
        float imageCenterX = bitmapPosition[0] + bitmapPosition[2] / 2f;
        float imageCenterY = bitmapPosition[1] + bitmapPosition[3] / 2f;

        // Saved so the translate and scale below affect only this image and its corner marks;
        // restore() puts the canvas back afterwards.
        canvas.save();
        // Mark length is a fifth of the intrinsic width, in canvas units that are then zoomed; for
        // example, 1000 px wide gives 200.
        final float lineLength = mImage.getIntrinsicWidth() * 0.2F;

        // Translating before scaling keeps the pan offset in screen pixels, unaffected by the
        // zoom, which pivots on the image centre.
        canvas.translate(mPosX, mPosY);

        canvas.scale(
                mImageScaleFactor, mImageScaleFactor,
                imageCenterX, imageCenterY);

        // The superclass draws the drawable through its image matrix inside the transformed
        // canvas, so the corner marks drawn next zoom and pan with it.
        super.onDraw(canvas);

        if (mDrawCornerEdges) {
            // With the 6 px stroke, left and top move out by 3 px; right and bottom are measured
            // from those shifted values, so they end at the image's right and bottom edges.
            int left = bitmapPosition[0] - mPaintStroke / 2;
            int top = bitmapPosition[1] - mPaintStroke / 2;
            int right = left + bitmapPosition[2] + mPaintStroke / 2;
            int bottom = top + bitmapPosition[3] + mPaintStroke / 2;

            //draw top-left
            canvas.drawLine(left, top, left, top + lineLength, paint);
            canvas.drawLine(left, top, left + lineLength, top, paint);
            //draw bottom-right
            canvas.drawLine(right - lineLength, bottom, right, bottom, paint);
            canvas.drawLine(right, bottom - lineLength, right, bottom, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Exceptions are logged and swallowed, and true is always returned so this view keeps
        // receiving the rest of each gesture.
        try {
            // Every event goes to the scale detector first so it can track two-finger gestures;
            // the switch then handles panning.
            mScaleDetector.onTouchEvent(event);

            final int action = event.getAction();
            int pointerIndex;
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    final float x = event.getX();
                    final float y = event.getY();

                    mLastTouchX = x;
                    mLastTouchY = y;
                    mActivePointerId = event.getPointerId(0);
                    break;

                case MotionEvent.ACTION_MOVE:

                    // The index is negative if the tracked pointer is not in this event, and then
                    // the move is ignored.
                    pointerIndex = event.findPointerIndex(mActivePointerId);

                    if (pointerIndex >= 0) {
                        final float moveX = event.getX(pointerIndex);
                        final float moveY = event.getY(pointerIndex);

                        // No panning happens during a pinch, but the last touch point is still
                        // updated below, so panning resumes without a jump.
                        if (!mScaleDetector.isInProgress()) {

                            final float dx = moveX - mLastTouchX;
                            final float dy = moveY - mLastTouchY;

                            setXYRestrictions(mImageScaleFactor);

                            mPrePanX = mPosX;
                            mPrePanY = mPosY;
                            mPrePanX += dx;
                            mPrePanY += dy;

                            // Each axis moves only if the new offset stays strictly inside (min,
                            // max). Example: a 1000 px view and a 600 px image at the current zoom
                            // give min -200 and max 200. If the zoomed image is wider than the
                            // view, min exceeds max and that axis cannot pan.
                            if (!(mPrePanX >= mMaxX)) {
                                if (!(mPrePanX <= mMinX)) {
                                    mPosX += dx;
                                }
                            }
                            if (!(mPrePanY >= mMaxY)) {
                                if (!(mPrePanY <= mMinY)) {
                                    mPosY += dy;
                                }
                            }
                            invalidate();
                        }

                        mLastTouchX = moveX;
                        mLastTouchY = moveY;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Reports the tap as a click so click listeners and accessibility services are
                    // notified.
                    performClick();
                    mActivePointerId = INVALID_POINTER_ID;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = INVALID_POINTER_ID;
                    break;

                case MotionEvent.ACTION_POINTER_UP:

                    // Extracts the index of the lifted pointer from the action bits.
                    pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    if (pointerIndex >= 0 && pointerIndex < event.getPointerCount()
                            && event.getPointerId(pointerIndex) == mActivePointerId) {
                        // If the panning finger lifted, the other of the first two pointers takes
                        // over and its position becomes the new reference, so the pan does not
                        // jump.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

                        if (newPointerIndex < event.getPointerCount()) {
                            mLastTouchX = event.getX(newPointerIndex);
                            mLastTouchY = event.getY(newPointerIndex);
                            mActivePointerId = event.getPointerId(newPointerIndex);
                        }
                    }

                    break;
            }
        } catch (Exception e) {
            Logger.w("Unexpected exception: " + e);
        }

        return true;
    }

    @Override
    public boolean performClick() {
        // Returns true whether or not a click listener handled the click.
        super.performClick();
        return true;
    }

    /**
     * @param mDrawCornerEdges whether to draw the corner lines.
     */
    public void setDrawCornerEdges(boolean mDrawCornerEdges) {
        this.mDrawCornerEdges = mDrawCornerEdges;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);

        // Posted so the limits are computed later on the UI thread, after the view has had a
        // chance to be measured; the measured width and height are 0 before that.
        post(new Runnable() {
            @Override
            public void run() {
                setMaxScale();
                setXYRestrictions(mImageScaleFactor);
            }
        });
    }

    /**
     * Calculates the maximum zoom factor: the ratio of the view's width (when the view is taller than wide)
     * or height (otherwise) to the scaled image's, or 1 if the image already fills that dimension.
     */
    public void setMaxScale() {

        this.mImage = getDrawable();
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (mImage != null && wm != null) {
            final float displayWidth = getMeasuredWidth();
            final float displayHeight = getMeasuredHeight();
            final int actW = Math.round(mImage.getIntrinsicWidth() * mImageScaleFactor);
            final int actH = Math.round(mImage.getIntrinsicHeight() * mImageScaleFactor);
            // Example: a 1080x1920 view is taller than wide, and an intrinsic width of 540 at zoom
            // 1 gives actW 540, so mMaxScale = 1080/540 = 2. Only width is compared for a taller
            // view, and only height otherwise.
            if (displayHeight > displayWidth) {
                if (displayWidth > actW) {
                    mMaxScale = displayWidth / actW;
                } else {
                    mMaxScale = 1.f;
                }
            } else {
                if (displayHeight > actH) {
                    mMaxScale = displayHeight / actH;
                } else {
                    mMaxScale = 1.f;
                }
            }
        }

    }

    /**
     * Sets the x,y restrictions that determine how and if the image can be panned
     * when it is scaled by the given factor.
     */
    public void setXYRestrictions(final float useScaleFactor) {

        this.mImage = getDrawable();
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (mImage != null && wm != null) {
            final float displayWidth = getMeasuredWidth();
            final float displayHeight = getMeasuredHeight();
            // Sizes are the intrinsic size times the given factor, not the on-screen size from the
            // image matrix.
            final float actW = Math.round(mImage.getIntrinsicWidth() * useScaleFactor);
            final float actH = Math.round(mImage.getIntrinsicHeight() * useScaleFactor);
            // Each min is the negative of its max. When the scaled image is smaller than the view,
            // max is positive and the offset may move half the spare space each way; when larger,
            // max is negative.
            mMinX = (actW - displayWidth) / 2.f;
            mMaxX = (displayWidth - actW) / 2.f;
            mMinY = (actH - displayHeight) / 2.f;
            mMaxY = (displayHeight - actH) / 2.f;
        }

    }

    /**
     * Listener for "pinching" on the image.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            mPreImageScaleFactor *= detector.getScaleFactor();
            // The candidate is clamped to [0.1, 4] and only decides acceptance; the applied zoom
            // is clamped separately to mMaxScale.
            mPreImageScaleFactor = Math.max(MIN_IMAGE_SCALE, Math.min(mPreImageScaleFactor, MAX_IMAGE_SCALE));
            setXYRestrictions(mPreImageScaleFactor);

            mPrePanX = mPosX;
            mPrePanY = mPosY;

            // The step is rejected if the current pan lies outside the bounds at the candidate
            // zoom. At pan 0 this happens once the scaled image exceeds the view: a 1000 px wide
            // view and 800 px intrinsic width reject zoom above 1.25. Returning false leaves the
            // event unhandled, so the detector keeps accumulating scale from the last accepted
            // event.
            if (mPrePanX > mMaxX || mPrePanX < mMinX) {
                mPreImageScaleFactor = mImageScaleFactor;
                return false;
            } else if (mPrePanY > mMaxY || mPrePanY < mMinY) {
                mPreImageScaleFactor = mImageScaleFactor;
                return false;
            } else {
                mImageScaleFactor *= detector.getScaleFactor();

                // Don't let the object get too small or too large.
                mImageScaleFactor = Math.max(MIN_IMAGE_SCALE, Math.min(mImageScaleFactor, mMaxScale));
                invalidate();
                return true;
            }
        }
    }
}

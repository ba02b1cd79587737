/*
 * Shows a preview drawable that the user can pinch to zoom and drag to pan, applying both as a
 * canvas translate and scale in onDraw rather than through the image matrix. Each touch event goes
 * first to a ScaleGestureDetector whose listener changes the zoom, then one tracked pointer drives
 * panning. Both paths clamp against pan bounds from setXYRestrictions, which compares the scaled
 * intrinsic size with the measured view size. setImageDrawable posts a recomputation of the zoom
 * ceiling and the bounds, and onDraw also draws white marks at two corners.
 */
package com.branetec.mobile.builder.ui;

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

import com.branetec.mobile.commons.logging.Logger;

/**
 * Image view that displays a preview image and handles scale and pan gestures.
 */
public class CameraPreviewImageView extends AppCompatImageView {

    private final static String TAG = CameraPreviewImageView.class.getName();
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Pan offset in pixels, applied as a canvas translation; it changes only through drag steps
     * that stay inside the pan bounds.
     */
    private float mPosX = 0;
    private float mPosY = 0;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Ceiling for the applied zoom, recomputed by setMaxScale; the 2.0 default holds until a
     * drawable has been set and processed.
     */
    private float mMaxScale = 2.0f;
    /**
     * Zoom applied in onDraw; mPreImageScaleFactor is the candidate that onScale tests before this
     * value changes.
     */
    private float mImageScaleFactor = 1.0f;
    private float mPreImageScaleFactor = 1.0f;
    /**
     * Position a drag step would produce, checked against the bounds before mPosX or mPosY
     * changes.
     */
    private float mPrePanX;
    private float mPrePanY;
    /**
     * Pan bounds for whatever scale was last passed to setXYRestrictions, which may be a rejected
     * candidate zoom.
     */
    private float mMaxX;
    private float mMaxY;
    private float mMinX;
    private float mMinY;
    private Drawable mImage;
    private boolean mDrawCornerEdges = true;
    private int mPaintStroke = 6;
    private Paint paint = new Paint();
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Pointer whose movement drives panning; INVALID_POINTER_ID between gestures, so move events
     * find no pointer and are skipped.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private static final float MIN_IMAGE_SCALE = 0.1f;
    private static final float MAX_IMAGE_SCALE = 4.0f;

    public CameraPreviewImageView(Context context) {
        this(context, null);
        init(context);
    }

    public CameraPreviewImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public CameraPreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(mPaintStroke);
    }

    /**
     * Returns left, top, width and height of the drawable as displayed: width and height are
     * intrinsic size times the image matrix scale, and left and top assume the image is centered,
     * since the matrix translation is not read. A 1000x800 drawable at matrix scale 1.08 in a
     * 1080x1920 view gives width 1080, height 864, left 0 and top 528. All four are 0 while no
     * drawable is cached.
     */
    public int[] getBitmapPosition() {
        int[] bitmapPosition = new int[4];
        if (mImage == null) {
            return bitmapPosition;
        }
        float[] f = new float[9];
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
        int imgViewW = CameraPreviewImageView.this.getWidth();
        int imgViewH = CameraPreviewImageView.this.getHeight();
        int top = (int) (imgViewH - actH) / 2;
        int left = (int) (imgViewW - actW) / 2;
        bitmapPosition[0] = left;
        bitmapPosition[1] = top;
        return bitmapPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        mImage = getDrawable();
        if (mImage == null) {
            return;
        }
        int[] bitmapPosition = getBitmapPosition();
        // Zoom pivot: the bitmap's left/top edge plus half its displayed size.
        float cX = (float) (bitmapPosition[0] + (bitmapPosition[2] / 2f));
        float cY = (float) (bitmapPosition[1] + (bitmapPosition[3] / 2f));

        canvas.save();
        // Corner edge length
        float lineLength = mImage.getIntrinsicWidth() * 0.20f;
        // Translating before scaling about the bitmap center makes zoom pivot on the image center
        // and shifts the zoomed result by the pan, so pan distance is not multiplied by the zoom.
        canvas.translate(mPosX, mPosY);
        canvas.scale(mImageScaleFactor, mImageScaleFactor, cX, cY);
        super.onDraw(canvas);
        if (mDrawCornerEdges) {
            // The top-left mark moves outward by half the stroke (integer 3 for the default 6);
            // right and bottom add that half back after the size, landing on the image's far
            // edges.
            float left = bitmapPosition[0] - (mPaintStroke / 2);
            float top = bitmapPosition[1] - (mPaintStroke / 2);
            float right = left + (bitmapPosition[2]) + (mPaintStroke / 2);
            float bottom = top + (bitmapPosition[3]) + (mPaintStroke / 2);
            // Only the top-left and bottom-right corners get an L-shaped pair of lines.
            canvas.drawLine(left, top, left, top + lineLength, paint);
            canvas.drawLine(left, top, left + lineLength, top, paint);
            canvas.drawLine(right - lineLength, bottom, right, bottom, paint);
            canvas.drawLine(right, bottom - lineLength, right, bottom, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // The detector sees every event, including those handled below, so its pinch tracking
            // stays complete.
            mScaleDetector.onTouchEvent(ev);
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    performClick();
                    final float x = ev.getX();
                    final float y = ev.getY();
                    mLastTouchX = x;
                    mLastTouchY = y;
                    // The first pointer down becomes the pan pointer.
                    mActivePointerId = ev.getPointerId(0);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if (pointerIndex < 0) break;
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);


                    // Panning pauses during a pinch so the two gestures do not fight.
                    if (!mScaleDetector.isInProgress()) {
                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;
                        // Bounds are recomputed at the applied zoom on each move, since onScale
                        // may have left them at a candidate zoom.
                        setXYRestrictions(mImageScaleFactor);
                        mPrePanX = mPosX;
                        mPrePanY = mPosY;
                        mPrePanX += dx;
                        mPrePanY += dy;
                        // Each axis moves only if the result stays strictly between its bounds. A
                        // 900 px wide image at zoom 1 in a 1080 px view gives bounds -90 and 90;
                        // once the scaled image is wider than the view the minimum exceeds the
                        // maximum and that axis cannot pan.
                        if (mPrePanX < mMaxX && mPrePanX > mMinX) {
                            mPosX += dx;
                        }
                        if (mPrePanY < mMaxY && mPrePanY > mMinY) {
                            mPosY += dy;
                        }
                        CameraPreviewImageView.this.invalidate();
                    }
                    // Updated even while pinching, so the next pan step measures from the latest
                    // point instead of jumping.
                    mLastTouchX = x;
                    mLastTouchY = y;
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    performClick();
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    // Handover happens only when the pan pointer lifts; pointer 0 or 1 takes over
                    // and the last position is reset to it so the image does not jump.
                    if (pointerIndex < 0 || pointerIndex >= ev.getPointerCount() || ev.getPointerId(pointerIndex) != mActivePointerId)
                        break;
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    if (newPointerIndex >= ev.getPointerCount()) break;
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    break;
                }
            }
        } catch (Exception exception) {
            Logger.w(TAG, "Unexpected exception: " + exception);
        }
        // Returning true in every case, including after a logged exception, keeps this view
        // receiving the gesture's later events.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    public void setDrawCornerEdges(boolean drawCornerEdges) {
        this.mDrawCornerEdges = drawCornerEdges;
    }

    @Override
    public void setImageDrawable(@Nullable final Drawable drawable) {
        super.setImageDrawable(drawable);
        // Deferred with post so the recomputation runs on a later pass of the UI message queue,
        // when measured sizes are more likely set, rather than during this call.
        post(new Runnable() {
            @Override
            public void run() {
                CameraPreviewImageView.this.setMaxScale();
                CameraPreviewImageView.this.setXYRestrictions(mImageScaleFactor);
            }
        });
    }
    /**
     * Sets the zoom ceiling so the image can grow until it fills the view's narrower side, from
     * the intrinsic size at the current zoom. In a 1080x1920 portrait view, a 900 px wide image at
     * zoom 1 gives 1080 / 900 = 1.2; if the image is already at least as wide, the ceiling is 1.
     * Returns early without a drawable or window service.
     */
    public void setMaxScale() {
        mImage = getDrawable();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (mImage == null || wm == null) {
            return;
        }
        float imgViewW = CameraPreviewImageView.this.getMeasuredWidth();
        float imgViewH = CameraPreviewImageView.this.getMeasuredHeight();
        final int origW = mImage.getIntrinsicWidth();
        final int origH = mImage.getIntrinsicHeight();
        final int actW = Math.round(origW * mImageScaleFactor);
        final int actH = Math.round(origH * mImageScaleFactor);
        if ((imgViewH > imgViewW)) {
            if (imgViewW > actW) {
                mMaxScale = imgViewW / actW;
            } else {
                mMaxScale = 1.0F;
            }
        } else {
            if (imgViewH > actH) {
                mMaxScale = imgViewH / actH;
            } else {
                mMaxScale = 1.0F;
            }
        }
    }

    /**
     * Sets symmetric bounds of half the gap between view and scaled image on each axis, keeping
     * the image edges inside the view. Uses measured size, which is 0 before layout, and intrinsic
     * size times the given factor rather than the image matrix scale.
     */
    public void setXYRestrictions(float scaleFactor) {
        mImage = getDrawable();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (mImage == null || wm == null) {
            return;
        }
        float imgViewW = CameraPreviewImageView.this.getMeasuredWidth();
        float imgViewH = CameraPreviewImageView.this.getMeasuredHeight();
        final int origW = mImage.getIntrinsicWidth();
        final int origH = mImage.getIntrinsicHeight();
        final int actW = Math.round(origW * scaleFactor);
        final int actH = Math.round(origH * scaleFactor);
        mMinX = (actW - imgViewW) / 2;
        mMaxX = (imgViewW - actW) / 2;
        mMinY = (actH - imgViewH) / 2;
        mMaxY = (imgViewH - actH) / 2;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The candidate zoom, clamped to the fixed 0.1 to 4.0 range, is tested before the
            // applied zoom changes.
            mPreImageScaleFactor *= detector.getScaleFactor();
            mPreImageScaleFactor = Math.max(MIN_IMAGE_SCALE, Math.min(mPreImageScaleFactor, MAX_IMAGE_SCALE));
            setXYRestrictions(mPreImageScaleFactor);
            mPrePanX = mPosX;
            mPrePanY = mPosY;
            // The step is rejected if the current pan lies outside the bounds at the candidate
            // zoom. At pan 0, a 900x600 image in a 1080x1920 view passes at 1.1 (width 990) but
            // fails at 1.25, where width 1125 puts the minimum X bound at 22.5. Returning false
            // lets the detector keep measuring from the last accepted event.
            if ((mPrePanX > mMaxX) || (mPrePanX < mMinX) || (mPrePanY > mMaxY) || (mPrePanY < mMinY)) {
                mPreImageScaleFactor = mImageScaleFactor;
                return false;
            }
            mImageScaleFactor *= detector.getScaleFactor();

            // The applied zoom uses mMaxScale as its ceiling instead of the candidate's 4.0.
            mImageScaleFactor = Math.max(MIN_IMAGE_SCALE, Math.min(mImageScaleFactor, mMaxScale));

            invalidate();
            return true;
        }
    }
}

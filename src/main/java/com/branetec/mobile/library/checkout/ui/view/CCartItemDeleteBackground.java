/*
 * Draws an undo background drawable over a horizontal strip of this layout after a cart item is
 * deleted. showItemDeletedBackground records the strip and turns drawing on, onDraw paints the
 * drawable shifted down to the strip top, and hideBackground turns drawing off again so onDraw is
 * skipped.
 */
package com.branetec.mobile.library.checkout.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;

public class CCartItemDeleteBackground extends FrameLayout {

    private static final String TAG = CCartItemDeleteBackground.class.getName();

    /**
     * Vertical offset where the strip starts; the height field holds a size, not a bottom
     * coordinate.
     */
    private float mOpenAreaTop;
    private int mOpenAreaHeight;
    private boolean mShowing, mUpdateBounds;
    private Drawable mBackgroundDrawable;

    public CCartItemDeleteBackground(Context context) {
        super(context);
        init();
    }

    public CCartItemDeleteBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CCartItemDeleteBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBackgroundDrawable = getContext().getDrawable(R.drawable.sf_undo_bkgrnd);

    }

    public void hideBackground() {
        Logger.d("hiding background");
        // Stops the framework from calling onDraw, so the drawable is gone after the next redraw.
        setWillNotDraw(true);
        mShowing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        setWillNotDraw(false);
        Logger.d("onDraw() is showing: " + mShowing);
        if (mShowing) {

            // Bounds start at the origin and the canvas is translated, so with top 100 and bottom
            // 80 the drawable covers y 100 to 180 across the full width.
            if (mUpdateBounds) {
                mBackgroundDrawable
                        .setBounds(0, 0, getWidth(), mOpenAreaHeight);
            }

            // Save and restore keep the translation from shifting anything drawn on this canvas
            // afterwards.
            canvas.save();
            canvas.translate(0, mOpenAreaTop);
            mBackgroundDrawable.draw(canvas);
            canvas.restore();

        }

    }

    /**
     * The bottom argument is used as the strip height. Clearing the will-not-draw flag is needed
     * because a layout otherwise skips onDraw.
     */
    public void showItemDeletedBackground(int top, int bottom) {
        setWillNotDraw(false);
        mOpenAreaTop = top;
        mOpenAreaHeight = bottom;
        mShowing = true;
        mUpdateBounds = true;
        Logger.d("loading deleted background top position: " + top);
        Logger.d("loading deleted background bottom position: " + bottom);
    }

}

/*
 * Draws one drawable over a horizontal band of this layout, on demand. showItemDeletedBackground
 * stores the band's top offset and size, turns drawing on and marks the bounds for update. onDraw
 * then shifts the canvas down to that top and paints the drawable. hideBackground turns drawing
 * off again.
 */
package com.branetec.mobile.checkout.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.util.CLogger;

public class CCartItemDeleteBackground extends FrameLayout {

    private static final CLogger sLogger = CLogger.getInstance(CCartItemDeleteBackground.class.getName());

    /**
     * Loaded once in init from a fixed drawable resource, then resized in onDraw.
     */
    private Drawable mBackgroundDrawable;

    /**
     * Holds the bottomPosition argument and is used as the drawable's bottom bound, measured from
     * mOpenAreaTop after the canvas is translated.
     */
    private int mOpenAreaHeight;
    private float mOpenAreaTop;

    private boolean mShowing;
    private boolean mUpdateBounds;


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

    /**
     * setWillNotDraw(true) lets the framework skip onDraw, and clearing mShowing stops painting
     * even if onDraw still runs.
     */
    public void hideBackground() {
        sLogger.debug("hiding background");
        setWillNotDraw(true);
        mShowing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setWillNotDraw(false);

        sLogger.debug("onDraw() is showing: " + mShowing);
        if (mShowing) {
            if (mUpdateBounds) {
                mBackgroundDrawable.setBounds(0, 0, this.getWidth(), mOpenAreaHeight);
            }

            canvas.save();
            canvas.translate(0, mOpenAreaTop);

            mBackgroundDrawable.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Example: (40, 120) sets bounds 0..width by 0..120 and translates by 40, so the drawable
     * covers y 40 to 160 of this view.
     */
    public void showItemDeletedBackground(int topPosition, int bottomPosition) {
        setWillNotDraw(false);

        mOpenAreaTop = topPosition;
        mOpenAreaHeight = bottomPosition;

        mShowing = true;
        mUpdateBounds = true;

        sLogger.debug("loading deleted background top position: " + topPosition);
        sLogger.debug("loading deleted background bottom position: " + bottomPosition);
    }
}

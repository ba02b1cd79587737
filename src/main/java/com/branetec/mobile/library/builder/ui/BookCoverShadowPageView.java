/*
 * Draws stacked strips beside and below a cover page so that it looks like the edges of pages
 * lying behind it. The cover type string chooses which sides get strips. It reuses the bleed,
 * width and height fields of BleedAreaCropView but replaces its onDraw, so the bleed bands
 * themselves are not painted. "right" draws strips on the right and bottom; "left" also adds a
 * left side; null or any other value draws nothing.
 */
package com.branetec.mobile.library.builder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class BookCoverShadowPageView extends BleedAreaCropView {

    /**
     * The three arrays are parallel: index i gives one strip's thickness, its inset from the
     * starting edge and its color, so they must keep the same length. Strips are drawn from index
     * 0 upward, each narrower one on top of the last, which leaves a stepped edge of colors.
     */
    private static final int[] SHADOW_PAGE_SIZES = {34, 22, 16, 10};
    private static final int[] SHADOW_PAGE_MARGINS = {15, 15, 10, 5};
    private static final int[] SHADOW_PAGE_COLOR = {Color.parseColor("#3B4041"), Color.parseColor("#dbdbdb"), Color.parseColor("#a4a3a4"), Color.parseColor("#dbdbdb")};
    private String mCoverType;

    public BookCoverShadowPageView(Context context) {
        super(context);
    }

    public BookCoverShadowPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookCoverShadowPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawShadowPagesBackCover(Canvas canvas) {
        Paint paint;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // The left strip mirrors the right one: it ends at mBleedLeft and extends outward. The
        // bottom strip runs from mBleedLeft to mWidth minus that strip's inset.
        for (int i = 0; i < SHADOW_PAGE_SIZES.length; i++) {
            // Right
            paint.setColor(SHADOW_PAGE_COLOR[i]);
            paint.setStrokeWidth(SHADOW_PAGE_SIZES[i]);
            // The strip starts at mWidth and spreads outward. For i 0, a 34-wide stroke centered
            // at mWidth + 17 covers mWidth to mWidth + 34. The integer division is exact because
            // every size is even.
            canvas.drawLine(mWidth + SHADOW_PAGE_SIZES[i] / 2, mBleedTop + SHADOW_PAGE_MARGINS[i],
                    mWidth + SHADOW_PAGE_SIZES[i] / 2, mHeight + SHADOW_PAGE_SIZES[i], paint);

            // left
            canvas.drawLine(mBleedLeft - SHADOW_PAGE_SIZES[i] / 2, mBleedTop + SHADOW_PAGE_MARGINS[i],
                    mBleedLeft - SHADOW_PAGE_SIZES[i] / 2, mHeight + SHADOW_PAGE_SIZES[i], paint);


            // bottom
            paint.setColor(SHADOW_PAGE_COLOR[i]);
            paint.setStrokeWidth(SHADOW_PAGE_SIZES[i]);
            canvas.drawLine(mBleedLeft, mHeight + SHADOW_PAGE_SIZES[i] / 2,
                    mWidth - SHADOW_PAGE_MARGINS[i], mHeight + SHADOW_PAGE_SIZES[i] / 2, paint);
        }

    }

    private void drawShadowPagesFrontCover(Canvas canvas) {
        Paint paint;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < SHADOW_PAGE_SIZES.length; i++) {
            // Right
            paint.setColor(SHADOW_PAGE_COLOR[i]);
            paint.setStrokeWidth(SHADOW_PAGE_SIZES[i]);
            canvas.drawLine(mWidth + SHADOW_PAGE_SIZES[i] / 2, mBleedTop + SHADOW_PAGE_MARGINS[i],
                    mWidth + SHADOW_PAGE_SIZES[i] / 2, mHeight + SHADOW_PAGE_SIZES[i], paint);

            // bottom
            paint.setColor(SHADOW_PAGE_COLOR[i]);
            paint.setStrokeWidth(SHADOW_PAGE_SIZES[i]);
            // The bottom strip starts inset from mBleedLeft and runs past mWidth by the strip's
            // size, so it meets the right strip at the corner.
            canvas.drawLine(mBleedLeft + SHADOW_PAGE_MARGINS[i], mHeight + SHADOW_PAGE_SIZES[i] / 2,
                    mWidth + SHADOW_PAGE_SIZES[i], mHeight + SHADOW_PAGE_SIZES[i] / 2, paint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The null check must come first, because calling equals on a null cover type would throw.
        if (mCoverType != null) {
            if (mCoverType.equals("right")) {
                drawShadowPagesFrontCover(canvas);
            } else if (mCoverType.equals("left")) {
                drawShadowPagesBackCover(canvas);
            }
        }
    }

    public void setCoverType(String type) {
        mCoverType = type;
    }
}

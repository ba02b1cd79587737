/*
 * Draws stacked strips just beyond the page edges, and replaces the parent's drawing entirely, so
 * no bleed bands are painted. setCoverType picks the layout. "right" draws strips on the right and
 * bottom, "left" draws them on the right, left and bottom, and null or any other value draws
 * nothing. Positions come from the inherited mWidth, mHeight, mBleedTop and mBleedLeft, which must
 * be set through the parent's setters.
 */
package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class BookCoverShadowPageView extends BleedAreaCropView {

    private String mCoverType;

    // Shadow pages in front and back cover page middle
    private static final int[] SHADOW_PAGE_SIZES = new int[]{34, 22, 16, 10};
    /**
     * The three arrays are parallel and indexed together, one entry per strip layer. Layers are
     * drawn from index 0 upward, so each narrower strip paints over the wider one before it. All
     * sizes are even, so integer size / 2 is exact: 17, 11, 8 and 5.
     */
    private static final int[] SHADOW_PAGE_MARGINS = new int[]{15, 15, 10, 5};

    private static final int[] SHADOW_PAGE_COLOR = {Color.parseColor("#3B4041"),
            Color.parseColor("#dbdbdb"),
            Color.parseColor("#a4a3a4"),
            Color.parseColor("#dbdbdb")};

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

        Paint p = new Paint();

        p.setStyle(Paint.Style.FILL);
        // Each strip is a line centered half its width outward. With size 34, the right strip
        // spans x mWidth..mWidth+34 and the left strip spans mBleedLeft-34..mBleedLeft. Vertical
        // strips start below the top bleed by the layer's margin and run past mHeight by the
        // layer's size.
        for (int i = 0; i < SHADOW_PAGE_SIZES.length; i++) {
            p.setColor(SHADOW_PAGE_COLOR[i]);
            p.setStrokeWidth(SHADOW_PAGE_SIZES[i]);
            //right shadow page
            canvas.drawLine(mWidth + SHADOW_PAGE_SIZES[i] / 2,
                            mBleedTop + SHADOW_PAGE_MARGINS[i],
                    mWidth + SHADOW_PAGE_SIZES[i] / 2,
                    mHeight + SHADOW_PAGE_SIZES[i],
                    p);
            //left shadow page
            canvas.drawLine(mBleedLeft - SHADOW_PAGE_SIZES[i] / 2,
                            mBleedTop + SHADOW_PAGE_MARGINS[i],
                            mBleedLeft - SHADOW_PAGE_SIZES[i] / 2,
                            mHeight + SHADOW_PAGE_SIZES[i],
                            p);
            p.setColor(SHADOW_PAGE_COLOR[i]);
            p.setStrokeWidth(SHADOW_PAGE_SIZES[i]);
            //bottom shadow page
            canvas.drawLine(mBleedLeft,
                            mHeight + SHADOW_PAGE_SIZES[i] / 2,
                            mWidth - SHADOW_PAGE_MARGINS[i],
                            mHeight + SHADOW_PAGE_SIZES[i] / 2,
                            p);
        }
    }

    private void drawShadowPagesFrontCover(Canvas canvas) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);

        // Unlike the other layout, the bottom strip starts inset by the margin from the left bleed
        // and extends right by the strip size, reaching the right strip's outer edge. No left
        // strip is drawn here.
        for (int i = 0; i < SHADOW_PAGE_SIZES.length; i++) {
            p.setColor(SHADOW_PAGE_COLOR[i]);
            p.setStrokeWidth(SHADOW_PAGE_SIZES[i]);
            //right shadow page
            canvas.drawLine(mWidth + SHADOW_PAGE_SIZES[i] / 2,
                            mBleedTop + SHADOW_PAGE_MARGINS[i],
                            mWidth + SHADOW_PAGE_SIZES[i] / 2,
                    mHeight + SHADOW_PAGE_SIZES[i],
                    p);

            p.setColor(SHADOW_PAGE_COLOR[i]);
            p.setStrokeWidth(SHADOW_PAGE_SIZES[i]);
            //bottom shadow page
            canvas.drawLine(mBleedLeft + SHADOW_PAGE_MARGINS[i],
                            mHeight + SHADOW_PAGE_SIZES[i] / 2,
                            mWidth + SHADOW_PAGE_SIZES[i],
                            mHeight + SHADOW_PAGE_SIZES[i] / 2,
                            p);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Matching uses equals, so "Right" or "LEFT" draws nothing.
        if (mCoverType != null) {
            if (mCoverType.equals("right")) {
                drawShadowPagesFrontCover(canvas);
            } else if (mCoverType.equals("left")) {
                drawShadowPagesBackCover(canvas);
            }
        }
    }

    public void setCoverType(String string) {
        mCoverType = string;
    }
}

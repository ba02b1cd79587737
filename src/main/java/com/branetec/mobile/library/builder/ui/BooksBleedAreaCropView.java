/*
 * Shades each bleed side with a translucent black band, then outlines the inner edge of the bleed
 * with a red dashed stroke. Each side is drawn only when its bleed is above zero. The bands are
 * drawn one at a time through a reused path. The dashed segments collect in a second path that is
 * drawn once, after all the bands, so the dashes sit on top.
 */
package com.branetec.mobile.library.builder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.branetec.mobile.library.R;

public class BooksBleedAreaCropView extends BleedAreaCropView {


    public BooksBleedAreaCropView(Context context) {
        super(context);
    }

    public BooksBleedAreaCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BooksBleedAreaCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // An alpha of 95 out of 255 lets the content under the bleed show through, darkened.
        paint.setAlpha(95);
        paint.setStyle(Paint.Style.STROKE);

        Path maskPath = new Path();

        Paint afterPaint = new Paint();
        afterPaint.setColor(ContextCompat.getColor(getContext(), R.color.sfb_builder_red_dash_color));
        afterPaint.setStrokeWidth(5);
        afterPaint.setStyle(Paint.Style.STROKE);
        // Dashes are 15 pixels on and 15 pixels off, starting with no phase offset.
        afterPaint.setPathEffect(new DashPathEffect(new float[]{15, 15}, 0));

        Path afterPath = new Path();

        // Top
        if (mBleedTop > 0) {
            paint.setStrokeWidth(mBleedTop);
            // The top and bottom bands run only between the left and right bleeds, while the side
            // bands span the full height. This way no corner is painted twice and darkened further
            // by overlapping alpha.
            maskPath.moveTo(mBleedLeft, mBleedTop / 2);
            maskPath.lineTo(mWidth - mBleedRight, mBleedTop / 2);
            canvas.drawPath(maskPath, paint);
            // The path is reset after each draw so that the next side does not stroke this segment
            // again with a different width.
            maskPath.reset();

            // The dashed line sits at the band's inner edge, y equal to mBleedTop, not at the
            // band's center.
            afterPath.moveTo(mBleedLeft, mBleedTop);
            afterPath.lineTo(mWidth - mBleedRight, mBleedTop);
        }

        // Right
        if (mBleedRight > 0) {
            paint.setStrokeWidth(mBleedRight);
            maskPath.moveTo(mWidth - mBleedRight / 2, 0);
            maskPath.lineTo(mWidth - mBleedRight / 2, mHeight);
            canvas.drawPath(maskPath, paint);
            maskPath.reset();

            afterPath.moveTo(mWidth - mBleedRight, mBleedTop);
            afterPath.lineTo(mWidth - mBleedRight, mHeight - mBleedBottom);
        }

        // Bottom
        if (mBleedBottom > 0) {
            paint.setStrokeWidth(mBleedBottom);
            maskPath.moveTo(mBleedLeft, mHeight - mBleedBottom / 2);
            maskPath.lineTo(mWidth - mBleedRight, mHeight - mBleedBottom / 2);
            canvas.drawPath(maskPath, paint);
            maskPath.reset();

            afterPath.moveTo(mBleedLeft, mHeight - mBleedBottom);
            afterPath.lineTo(mWidth - mBleedRight, mHeight - mBleedBottom);
        }

        // Left
        if (mBleedLeft > 0) {
            paint.setStrokeWidth(mBleedLeft);
            maskPath.moveTo(mBleedLeft / 2, 0);
            maskPath.lineTo(mBleedLeft / 2, mHeight);
            canvas.drawPath(maskPath, paint);
            maskPath.reset();

            afterPath.moveTo(mBleedLeft, mBleedTop);
            afterPath.lineTo(mBleedLeft, mHeight - mBleedBottom);
        }

        // Drawn last so the dashes stay above every band.
        canvas.drawPath(afterPath, afterPaint);

    }

}

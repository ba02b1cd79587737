/*
 * An image button that draws a round count badge over its icon whenever its tab text is non-empty.
 * onMeasure sizes the text to one sixth of the measured height, and draw places the circle and the
 * centered text relative to the canvas size. Callers set the text and then invalidate to redraw.
 */
package com.branetec.mobile.library.ui.myphotos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.branetec.mobile.library.R;

public class MyPhotosCustomTabView extends ImageButton
{
    private Paint paint;
    private String tabText;

    public MyPhotosCustomTabView(Context context)
    {
        super(context);

        // Center alignment makes the text's x coordinate in draw the middle of the badge.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        tabText = null;
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        super.draw(canvas);

        // draw the count badge over the tab icon
        if(!TextUtils.isEmpty(tabText))
        {
            paint.setColor(getResources().getColor(R.color.primary_app_color));
            // For a canvas 160 wide and 120 high, the badge is centered at (120, 40) with radius
            // 20.
            int circleRadiusDeltaX = 3 * canvas.getWidth() / 4;
            int offsetCircleRadiusY = canvas.getHeight() / 3;
            int radius = canvas.getHeight() / 6;

            canvas.drawCircle(circleRadiusDeltaX, offsetCircleRadiusY, radius, paint);

            paint.setColor(getResources().getColor(R.color.my_photos_tab_background_color));
            // Text is drawn in the tab background colour over the filled circle. Its baseline is
            // moved down by one third of the text size so it sits roughly in the middle: with text
            // size 20 and center y 40, the baseline is 46.
            canvas.drawText(tabText, circleRadiusDeltaX, (int) (offsetCircleRadiusY + (paint.getTextSize() / 3)), paint);
        }
    }

    public String getTabText()
    {
        return tabText;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the text size equal to the badge radius, one sixth of the height; the canvas used
        // in draw is assumed to match the measured height.
        paint.setTextSize(getMeasuredHeight() / 6);
    }

    public void setTabText(String tabText)
    {
        this.tabText = tabText;
    }
}

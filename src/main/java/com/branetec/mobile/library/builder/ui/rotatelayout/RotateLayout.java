/*
 * Measures and lays out its first child in a box sized for the current angle, then turns the
 * canvas while drawing it. setAngle triggers a new measure, layout and draw, and children after
 * the first are never measured or laid out.
 */
package com.branetec.mobile.library.builder.ui.rotatelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one child and draws it turned by a multiple of 90 degrees. For 90 or -90 the child is
 * measured with width and height swapped, so text can run along a narrow column such as a book spine.
 */
public class RotateLayout extends ViewGroup {

    private int angle;

    public RotateLayout(Context context) {
        this(context, null);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        // Brings any int, including negatives, into the range 0 to 359. For example, -90 gives
        // ((-90 % 360) + 360) % 360 = 270, and 450 gives 90. An unchanged angle skips the
        // relayout.
        int normalized = ((angle % 360) + 360) % 360;
        if (this.angle != normalized) {
            this.angle = normalized;
            requestLayout();
            invalidate();
        }
    }

    private boolean isSideways() {
        return angle == 90 || angle == 270;
    }

    private View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChild();
        if (child == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (isSideways()) {
            // The specs are swapped for the sideways case. A child that measures 40x200 at 90
            // degrees makes this layout 200x40, before resolveSize applies the parent's limits.
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredHeight(), widthMeasureSpec),
                                 resolveSize(child.getMeasuredWidth(), heightMeasureSpec));
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
                                 resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChild();
        if (child == null) {
            return;
        }
        int width = r - l;
        int height = b - t;
        // For a 200x40 layout at 90 degrees, the child box is 40x200. That gives left = 80 and top
        // = -80, so the child overflows above and below the layout until drawChild turns it into
        // place.
        int childWidth = isSideways() ? height : width;
        int childHeight = isSideways() ? width : height;
        // The child is laid out centred, then turned about its centre when drawn.
        int left = (width - childWidth) / 2;
        int top = (height - childHeight) / 2;
        child.layout(left, top, left + childWidth, top + childHeight);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        canvas.save();
        // The pivot is the layout's centre, which is also the child's centre after onLayout.
        // restore removes the rotation before any later drawing.
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }
}

/*
 * Tracks how far each touch gesture has moved across and down. Once the horizontal total is larger
 * than the vertical total and exceeds SLOP_DISTANCE, it stops intercepting for the rest of the
 * gesture so children keep the events. Every other event goes to the ListView's own interception
 * logic.
 */
package com.branetec.mobile.ui.storybrowser;

import android.content.Context;
import android.support.a.q;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class TouchInterceptListView extends ListView
{
    /**
     * Compared with sums of MotionEvent coordinates, so it is in pixels.
     */
    public static final float SLOP_DISTANCE = 20;
    boolean intercepting = false;
    private float lastX;
    private float lastY;
    private float totalDeltaX;
    private float totalDeltaY;

    public TouchInterceptListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(@q MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts from zero totals and a non-intercepting state.
                totalDeltaX = totalDeltaY = 0;
                intercepting = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Absolute step sizes are summed, so back-and-forth motion adds up instead of
                // cancelling. Example: horizontal steps of 15 and 10 with 3 vertical give 25 > 3
                // and 25 > 20, which sets the flag.
                totalDeltaX += Math.abs(x - lastX);
                totalDeltaY += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                if( totalDeltaX > totalDeltaY && totalDeltaX > SLOP_DISTANCE)
                {
                    intercepting = true;
                }
                // Once set, the flag holds even if later motion is vertical; only UP, CANCEL or
                // the next DOWN clears it.
                if (intercepting)
                {
                    // Returning false here skips super for this move, so the list does not take
                    // over the gesture.
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                intercepting = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}

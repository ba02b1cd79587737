/*
 * Extends ViewPager so that touch paging depends on a flag. While the flag is set, both touch
 * methods defer to ViewPager, and any exception it throws is reported as an unconsumed event.
 * While the flag is cleared, every touch is ignored.
 */
package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

// ViewPager whose swipe paging can be switched off
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True by default, so the pager swipes normally until setSwipeable(false) is called.
     */
    private boolean swipable = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false keeps children receiving events, because the pager does not intercept
        // them.
        if (swipable) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch(Exception exp) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipable) {
            try {
                return super.onTouchEvent(event);
            } catch(Exception exp) {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setSwipeable(boolean swipable) {
        this.swipable = swipable;
    }

}

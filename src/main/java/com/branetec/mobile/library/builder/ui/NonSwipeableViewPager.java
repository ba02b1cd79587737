/*
 * Extends ViewPager so paging by touch can be switched off: while swipable is false, both touch
 * hooks return false, so the pager neither intercepts nor consumes touches. Exceptions thrown by
 * the superclass handlers are caught and reported as false.
 */
package com.branetec.mobile.library.builder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {

    /**
     * Starts as true, so the pager behaves like a normal ViewPager until setSwipeable(false) is
     * called.
     */
    private boolean swipable = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipable) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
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
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Both touch hooks read the flag on each event, so a change applies from the next touch.
     */
    public void setSwipeable(boolean isSwipeable) {
        swipable = isSwipeable;
    }
}

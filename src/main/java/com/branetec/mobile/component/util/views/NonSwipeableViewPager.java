/*
 * ViewPager whose paging can be switched off. While swipeable is false, both touch hooks return
 * false, so the pager neither intercepts nor consumes gestures and its children keep receiving
 * them. The default of true leaves normal ViewPager behavior.
 */
package com.branetec.mobile.component.util.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeableViewPager extends ViewPager {

	private boolean swipeable = true;

	public NonSwipeableViewPager(Context context) {
		super(context);
	}

	public NonSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!swipeable) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!swipeable) {
			return false;
		}
		return super.onTouchEvent(event);
	}
	
	public void setSwipeable(boolean swipeable) {
		this.swipeable = swipeable;
	}
	
}

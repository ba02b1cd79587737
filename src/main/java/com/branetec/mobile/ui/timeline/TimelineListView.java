package com.branetec.mobile.ui.timeline;

import android.content.Context;
import android.support.a.q;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

/**
 * The {@link ListView} responsible for containing the ListItems of the Timeline view.
 *
 */
public class TimelineListView extends ListView {

	private static final String TAG = TimelineListView.class.getName();
	
	/**
	 * Tracks user's current touch state. If the user makes a horizontal swiping motion, mCurrentTouchState will be set
	 * to TouchState.HORIZONTAL_SWIPE. If more than one pointer is down, mCurrentTouchState will be set to TouchState.MULTI_TOUCH.
	 */
	private TouchState mCurrentTouchState = TouchState.NULL;
        
	/**
	 * Current known x position of user's touch.
	 */
	private float lastX;
	
	/**
	 * Current known y position of user's touch.
	 */
    private float lastY;
	
    /**
     * Amount of horizontal travel that has occurred since a ACTION_DOWN event.
     */
    private float xDistance;
    
    /**
     * Amount of vertical travel that has occurred since a ACTION_DOWN event.
     */
    private float yDistance;
    
    /**
     * Minimum amount of horizontal travel that must occur before a gesture is allowed to be considered a horizontal swipe.
     */
    public static final float MINIMUM_X_DISTANCE_TO_MOVE_BEFORE_CONSIDERED_HORIZONTAL_SWIPE = 20.0F;
    
    /**
     * Indicates current state of the user's touch
     *
     */
	enum TouchState {
		HORIZONTAL_SWIPE, MULTI_TOUCH, NULL
	}
	
	public TimelineListView(Context context) {
		super(context);
	}
	
	public TimelineListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TimelineListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Method extracts the proper instance of {@link TimelineListAdapter} from  {@link TimelineListView}.
	 * @return The appropriate {@link TimelineListAdapter} instance.
	 */
	private TimelineListAdapter getTimelineListAdapter() {
		// When header or footer views are added, the adapter is wrapped in a
		// HeaderViewListAdapter. Either way it must be a TimelineListAdapter, or the cast throws.
		TimelineListAdapter listAdapter;
		if (this.getAdapter() instanceof HeaderViewListAdapter) {
			listAdapter = (TimelineListAdapter) ((HeaderViewListAdapter) this.getAdapter()).getWrappedAdapter();
		} else {
			listAdapter = (TimelineListAdapter) this.getAdapter();
		}
		return listAdapter;
	}
	
    
	/**
	 * Returns false, leaving the gesture with the child, while a horizontal swipe or multi-touch
	 * is active. Otherwise ListView decides. The adapter is notified on every event while
	 * multi-touch is recorded.
	 */
	@Override
	public boolean onInterceptTouchEvent(@q MotionEvent ev) {

		// Record the user's touch state

		boolean returnValue = false;

		
		// Checked before the switch so that multi-touch is recorded for the current event. It
		// lasts until ACTION_UP or ACTION_CANCEL.
		if(ev.getPointerCount()>1) {
			mCurrentTouchState = TouchState.MULTI_TOUCH;
		}
			/* The following switch statement effectively tracks changes to the user's touch */
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				yDistance = 0.0f;
				xDistance = 0.0f;
				lastX = ev.getX();
				lastY = ev.getY();
				break;
			}
				
			case MotionEvent.ACTION_MOVE: {
	            final float curX = ev.getX();
	            final float curY = ev.getY();
	             
	            // Absolute deltas accumulate, so back-and-forth motion counts in full. Moves of
	            // +15 then -10 in x give 25.
	            xDistance += Math.abs(curX - lastX);
	            yDistance += Math.abs(curY - lastY);
				
				lastX = curX;
				lastY = curY;
				
							
				// A swipe needs more x than y travel and more than 20 px of x. Once set, it holds
				// until up or cancel, and multi-touch takes precedence.
				if(xDistance > yDistance && xDistance > MINIMUM_X_DISTANCE_TO_MOVE_BEFORE_CONSIDERED_HORIZONTAL_SWIPE&&mCurrentTouchState!=TouchState.MULTI_TOUCH) {
					mCurrentTouchState = TouchState.HORIZONTAL_SWIPE;
					}
				
				break;
			}
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				mCurrentTouchState = TouchState.NULL;
				break;
			}
				
			case MotionEvent.ACTION_POINTER_DOWN: {
				break;
			}
				
			case MotionEvent.ACTION_POINTER_UP: {
				break;
			}
			
			}
		
		if (mCurrentTouchState.equals(TouchState.MULTI_TOUCH)) {
			this.getTimelineListAdapter().notifyMultiTouchEventOccurred();
		} else if (!mCurrentTouchState.equals(TouchState.HORIZONTAL_SWIPE)) {
			returnValue = super.onInterceptTouchEvent(ev);
		}

		return returnValue;
	}
}

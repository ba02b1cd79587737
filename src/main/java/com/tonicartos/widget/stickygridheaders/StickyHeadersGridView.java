/*
 * Shows the views of a StickyHeadersAdapter as children, tracks presses by child index, and draws
 * a selector drawable behind the pressed child. setAdapter registers an observer, caches the item
 * count and stable-id flag, and requests layout. obtainView asks the recycler for an active view,
 * then a scrap view, before asking the adapter, and tags children with item ids when ids are
 * stable. Touch handling shares state through touchState, pressedPosition and the touch-down
 * coordinates, and posts runnables for the tap timeout and for resetting the pressed state.
 * Measuring takes the full offered size and installs a default selector first if none is set.
 */
package com.tonicartos.widget.stickygridheaders;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.GridView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * An adapter view that shows the views of a StickyHeadersAdapter and can keep its headers sticky.
 */
public class StickyHeadersGridView extends AdapterView<StickyHeadersAdapter> {
    /**
     * No choice mode
     */
    public static final int CHOICE_MODE_NONE = 0;

    /**
     * Single choice mode
     */
    public static final int CHOICE_MODE_SINGLE = 1;
    /**
     * Multiple choice mode
     */
	public static final int CHOICE_MODE_MULTIPLE = 2;
    /**
     * Multiple choice mode with multiselection contextual mode
     */
	public static final int CHOICE_MODE_MULTIPLE_MODAL = 3;
	public static final int INVALID_CHOICE = -1;

	/**
	 * Values kept in touchState; the selector counts as active only in the tap and row states, see
	 * isSelectorStateActive.
	 */
	protected static final int TOUCH_MODE_REST = -1;
	private static final int INVALID_INDEX = -1;
    protected static final int TOUCH_MODE_ROW = 2;
	protected static final int TOUCH_MODE_DOWN = 0;
	protected static final int TOUCH_MODE_PENDING = -2;
	protected static final int TOUCH_MODE_TAP = 1;

	boolean hasStableIds;

	/**
	 * Starts at zero, which equals TOUCH_MODE_DOWN, until the first touch event assigns it.
	 */
	protected int touchState;
	/**
	 * A child index from pointToChildIndex, not an adapter position; INVALID_INDEX when the touch
	 * hit no child or the press was cancelled.
	 */
	protected int pressedPosition;
	protected int touchDownX;
	protected int touchDownY;

	static final int HEADER_TYPE_A = 3;
	static final int HEADER_TYPE_B = 1;
	static final int HEADER_TYPE_C = 6;
	static final int ITEM_TYPE_A = 0;

	static final int ITEM_TYPE_B = 2;
	static final int ITEM_TYPE_C = 4;
	static final int ITEM_TYPE_D = 5;
	static final int ITEM_TYPE_E = 4;
	static final int ITEM_TYPE_F = 6;
	static final int ITEM_TYPE_G = 5;

	static final int MAX_VIEW_TYPE = 3;
	static final int NO_VIEW_TYPE = -1;

	private int choiceMode = CHOICE_MODE_NONE;

	/** Drawable used to indicate which item a user has pressed. */
	Drawable selector;
	private Rect selectorRect = new Rect();

	private boolean headersSticky;

	/**
	 * Created in setAdapter only when a choice mode is set and the adapter has stable ids.
	 */
	private androidx.collection.LongSparseArray<Integer> checkStates;

	public StickyHeadersAdapter adapter;
	public int itemCount;

	private int cacheColorHint;

	/**
	 * Cleared by every layout pass and by resetLayoutState; while true, a touch-up drops the press
	 * instead of showing it.
	 */
	public boolean dataChanged;
	/**
	 * Scaled touch slop in pixels; moving farther than this on either axis cancels the current
	 * press.
	 */
	protected int touchSlop;

	PendingPressRunnable pendingPressRunnable;

	/**
	 * Resolved by reflection in the constructors; if the lookup fails they stay null.
	 */
	private Method startTemporaryDetachMethod;
	private Method finishTemporaryDetachMethod;
	private TapTimeoutRunnable tapTimeoutRunnable;
	private LongPressRunnable longPressRunnable;

	public int firstVisiblePosition;

	private Runnable pressedStateRunnable;
	/**
	 * Bound to this view; obtainView reads active and scrap views from it.
	 */
	final ViewRecycler recycler = new ViewRecycler(this);

	private DataSetObserver dataSetObserver;

	public StickyHeadersGridView(Context context) {
		super(context);
		// Each constructor does the same two steps, so the slop and the detach methods are ready
		// before any touch or recycling.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initTemporaryDetachMethods();
	}

	public StickyHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initTemporaryDetachMethods();
	}

	public StickyHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initTemporaryDetachMethods();
	}

    /**
     * @param x
     * @param y
     * @return The index of the child at point x, y. Returns -1 if no child is at this point.
     */
    private int pointToChildIndex(int x, int y) {

        Rect hit = new Rect();

        int child;
        for (child = 0; child < getChildCount(); child++) {
            View current = getChildAt(child);
            current.getHitRect(hit);
            if (hit.contains(x, y)) {
                break;
            }
        }
        // The loop returns the first child, from index 0, whose hit rect contains the point; when
        // nothing matched, child equals getChildCount() and is mapped to -1.
        if (child >= getChildCount()) {
            child = INVALID_INDEX;
        }
        return child;
    }

    /**
     * Prefers the scrap whose layout params record the same position; otherwise removes and
     * returns the last one, so a non-empty list always yields a view. E.g. scraps for positions
     * [3, 7, 9]: asking for 7 returns that view and leaves [3, 9]; asking for 5 returns the 9
     * view. Each scrap must carry StickyHeadersGridView$LayoutParams or the cast throws.
     */
    static View scrapViewForPosition(ArrayList<View> scrapViews, int position) {
		int size = scrapViews.size();
		if (size > 0) {
			for (int i = 0; i < size; i ++) {
				View view = scrapViews.get(i);
				if (((StickyHeadersGridView$LayoutParams) view.getLayoutParams()).position == position) {
					scrapViews.remove(i);
					return view;
				}
			}
			return scrapViews.remove(size - 1);
		} else {
			return null;
		}
	}

	private void setSelectorBounds(int l, int t, int r, int b) {
		selectorRect.set(l, t, r, b);
	}

	private void setSelectorToView(int position, View view) {
        // Copies the child's frame into selectorRect so the selector draws under that child;
        // refreshDrawableState then reaches drawableStateChanged and updateSelectorState.
        Rect newSelectorRect = selectorRect;
        newSelectorRect.set(
                view.getLeft(),
                view.getTop(),
                view.getRight(),
                view.getBottom()
        );
		setSelectorBounds(newSelectorRect.left, newSelectorRect.top, newSelectorRect.right, newSelectorRect.bottom);
		refreshDrawableState();
	}

	private void drawSelector(Canvas canvas) {
		// An empty rect, as before any press, skips drawing entirely.
		if (!selectorRect.isEmpty()) {
			Drawable selector = this.selector;
			selector.setBounds(selectorRect);
			selector.draw(canvas);
		}
	}

	/**
	 * Invokes the View method found in initTemporaryDetachMethods; reflection failures are printed
	 * and swallowed.
	 */
	private void callFinishTemporaryDetach(View child) {
		try {
			finishTemporaryDetachMethod.invoke(child);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param res
	 * @param view
	 * @return the given result
	 */
	private boolean handleLongClickResult(boolean res, View view) {

		// Only a handled long click sends the view's long-click accessibility event and plays
		// long-press haptic feedback; the result passes through so the caller can return it.
		if (res) {
			if (view != null) {
				view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
			}
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
		return res;
	}

	final void callStartTemporaryDetach(View child) {
		try {
			startTemporaryDetachMethod.invoke(child);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	private void initTemporaryDetachMethods() {
		try {
			// Looked up by name on View; if the first is missing, the second is not looked up
			// either.
			startTemporaryDetachMethod = View.class.getMethod("dispatchStartTemporaryDetach");
			finishTemporaryDetachMethod = View.class.getMethod("dispatchFinishTemporaryDetach");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	private void clearDataChangedFlag() {
		dataChanged = false;
	}

	private void resetLayoutState() {
		// Drops all children without a request per view, clears dataChanged and redraws;
		// setAdapter calls this before switching adapters.
		removeAllViewsInLayout();
		dataChanged = false;
		invalidate();
	}

	private boolean shouldShowSelector() {

		// True when focused outside touch mode, as with keyboard navigation, or while a tap or row
		// touch state is active.
		return hasFocus() && !isInTouchMode() || isSelectorStateActive();
	}

	private boolean isSelectorStateActive() {
		switch (touchState) {
			case TOUCH_MODE_TAP:
			case TOUCH_MODE_ROW:
				return true;
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void updateSelectorState() {
		// Copies this view's drawable state into the selector when it should show, otherwise
		// clears the selector's state; below API 11 an array holding 0 stands in for
		// StateSet.NOTHING.
		if (selector != null) {
			if (shouldShowSelector()) {
				selector.setState(getDrawableState());
			} else {
				if (Build.VERSION.SDK_INT >= 11) {
					selector.setState(StateSet.NOTHING);
				} else {
					// Pre-Honeycomb
					selector.setState(new int[] { 0 });
				}
			}
		}
	}

	/**
	 * Uses the selector of a default GridView.
	 */
	private void setDefaultSelector() {
		// A throwaway GridView is built only to borrow its selector drawable.
		GridView gridView = new GridView(getContext());
		setSelector(gridView.getSelector());
	}

	public long getHeaderId(int position) {
		return -1L;
	}

	View obtainView(int position, boolean[] isScrap) {
		// isScrap[0] reports whether the returned child is a scrap view the adapter reused as is.
		isScrap[0] = false;

		View scrapView = recycler.getActiveView(position);
		if (scrapView == null) {

			scrapView = recycler.getScrapView(position);

			View child;
			if (scrapView != null) {

				child = adapter.getView(position, scrapView, this);

				// Importance 0 is auto; each new child is raised to 1, important for
				// accessibility.
				if (ViewCompat.getImportantForAccessibility(child) == 0) {
					ViewCompat.setImportantForAccessibility(child, 1);
				}

				if (child != scrapView) {
					// The adapter made a fresh view, so the scrap goes back to the recycler for
					// this position and the new child gets the cache color hint.
					recycler.addScrapView(scrapView, position);

					if (cacheColorHint != 0) {
						child.setDrawingCacheBackgroundColor(cacheColorHint);
					}

				} else {
					isScrap[0] = true;

					// The reused scrap ends its temporary detach through the reflected method.
					callFinishTemporaryDetach(child);
				}
			} else {

				child = adapter.getView(position, null, this);

				if (ViewCompat.getImportantForAccessibility(child) == 0) {
					ViewCompat.setImportantForAccessibility(child, 1);
				}

				if (cacheColorHint != 0) {
					child.setDrawingCacheBackgroundColor(cacheColorHint);
				}
			}

			// With stable ids each child carries its adapter item id; missing params get defaults
			// and params of another type are converted first.
			if (hasStableIds) {

                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

                StickyHeadersGridView$LayoutParams lp;
                if (layoutParams == null) {
                    lp = createDefaultLayoutParams();
                } else if (!checkLayoutParams(layoutParams)) {
					lp = convertLayoutParams(layoutParams);
				} else {
					lp = (StickyHeadersGridView$LayoutParams) layoutParams;
				}
				lp.itemId = adapter.getItemId(position);
				child.setLayoutParams(lp);
			}

			return child;
		}
		// An active view at this position is returned without asking the adapter.
		return scrapView;
	}

	public StickyHeadersGridView$LayoutParams createLayoutParams(AttributeSet attrs) {
		return new StickyHeadersGridView$LayoutParams(getContext(), attrs);
	}

    protected StickyHeadersGridView$LayoutParams convertLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // The source passes through the superclass generator and is copied by the width-and-height
        // copy constructor, so the extra fields start at zero or false.
        final StickyHeadersGridView$LayoutParams lp = new StickyHeadersGridView$LayoutParams(super.generateLayoutParams(layoutParams));
        return lp;
    }

    public void setItemChecked(int position, boolean value) {

    }

    public boolean areHeadersSticky() {
        return headersSticky;
    }

    /**
     * Returns false when no long-click listener is set; otherwise the listener's answer, after
     * feedback.
     */
    public boolean dispatchItemLongClick(View view, int position, long id) {
        OnItemLongClickListener listener = getOnItemLongClickListener();
        if (listener != null) {
            return handleLongClickResult(listener.onItemLongClick(this, view, position, id), view);
        }
        return false;
    }

	protected StickyHeadersGridView$LayoutParams createDefaultLayoutParams() {
		// Fill the width, wrap the height, span zero columns.
		return new StickyHeadersGridView$LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);

	}

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof StickyHeadersGridView$LayoutParams;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the selector first puts it behind the children.
        drawSelector(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateSelectorState();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return convertLayoutParams(params);
    }

    @Override
    public StickyHeadersAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        throw new RuntimeException("Unsupport method: View setSelectedView()");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A size change forces every child to lay out again on the next pass; each layout then
        // clears dataChanged.
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            final int n = getChildCount();
            for (int i = 0; i < n; i++) {
                getChildAt(i).forceLayout();
            }
        }
        clearDataChangedFlag();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (selector == null) {
            setDefaultSelector();
        }
        // The view takes exactly the spec sizes whatever their mode, so under wrap content it
        // fills the space offered.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

	/** Handles touches on the child views. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Masking strips the pointer index bits so pointer-down events match their case.
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Schedules the tap timeout, records the down point and the touched child index,
				// and resets touchState to down.
				if (tapTimeoutRunnable == null) {
					tapTimeoutRunnable = new TapTimeoutRunnable(this);
				}
				postDelayed(tapTimeoutRunnable, ViewConfiguration.getTapTimeout());
				int y = (int) event.getY();
				int x = (int) event.getX();
				touchDownY = y;
				touchDownX = x;
				pressedPosition = pointToChildIndex(x, y);
				touchState = TOUCH_MODE_DOWN;
				break;
			case MotionEvent.ACTION_UP:
				// The up is ignored when the press was cancelled to rest, is still pending, or
				// began on no child.
				if (touchState == TOUCH_MODE_PENDING || touchState == TOUCH_MODE_REST || pressedPosition == INVALID_INDEX) {
					break;
				}
				View v = getChildAt(pressedPosition);

				// Children that contain anything focusable get none of this press handling.
				if ((v != null) && !v.hasFocusable()) {

					if (touchState != TOUCH_MODE_DOWN) {
						v.setPressed(false);
					}

					if (longPressRunnable == null) {
						longPressRunnable = new LongPressRunnable(this);
					}

					// The long press runnable is reused, retargeted at the pressed child index,
					// and prepared before it may run.
					longPressRunnable.position = pressedPosition;
					LongPressRunnable longPress = longPressRunnable;

					longPress.prepare();
					if (touchState == TOUCH_MODE_DOWN && touchState == TOUCH_MODE_TAP) {
						if (!dataChanged) {
							longPress.run();
						}
						break;
					}

					Handler handler = getHandler();
					if (handler != null) {
						// Cancels whichever callback may still be waiting: the tap timeout while
						// still in the down state, otherwise the pending press.
						handler.removeCallbacks(touchState == TOUCH_MODE_DOWN ? tapTimeoutRunnable
								: pendingPressRunnable);
					}
					if (!dataChanged) {

						// Shows the press on the child and the selector, restarts a transition
						// selector, and after the pressed-state duration posts a reset runnable
						// that receives the long press runnable, replacing any earlier one.
						touchState = TOUCH_MODE_TAP;
						v.setPressed(true);
						setSelectorToView(pressedPosition, v);
						setPressed(true);
						updateSelectorState();
						invalidate();
						if (selector != null) {
							Drawable sel = selector.getCurrent();
							if (sel != null && sel instanceof TransitionDrawable) {
								((TransitionDrawable) sel).resetTransition();
							}
						}

						if (pressedStateRunnable != null) {
							removeCallbacks(pressedStateRunnable);
						}

						pressedStateRunnable = new PressedStateResetRunnable(this, v, longPress);

						postDelayed(pressedStateRunnable, ViewConfiguration.getPressedStateDuration());
					} else {
						// Data changed since the last layout, so the press is dropped and the
						// selector cleared.
						touchState = TOUCH_MODE_REST;
						updateSelectorState();
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (pressedPosition != INVALID_INDEX) {
					float y1 = event.getY();
					float x1 = event.getX();
					// Moving past the slop on either axis, e.g. 20 px down with a slop of 16,
					// unpresses the child and this view, removes the pending press and clears
					// pressedPosition, so the later up is ignored.
					if ((Math.abs(y1 - touchDownY) > touchSlop)
							|| (Math.abs(x1 - touchDownX) > touchSlop)) {
						touchState = TOUCH_MODE_REST;
						View child = getChildAt(pressedPosition);
						if (child != null) {
							child.setPressed(false);
						}
						setPressed(false);
						Handler handler = getHandler();
						if (handler != null) {
							handler.removeCallbacks(pendingPressRunnable);
						}
						pressedPosition = INVALID_INDEX;
						updateSelectorState();

						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second pointer clears the pressed child, so the later up is ignored.
				touchState = TOUCH_MODE_DOWN;
				pressedPosition = INVALID_INDEX;
				updateSelectorState();
				invalidate();
				break;
		}
		// Every event is consumed, including actions no case handles.
		return true;
	}

	@Override
	public void setAdapter(StickyHeadersAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter's observer is removed before children are cleared and the new
			// adapter is stored.
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		resetLayoutState();

		this.adapter = adapter;

		if (this.adapter != null) {
			// The stable-id flag and item count are read once here; an existing checkStates is
			// kept across adapter changes.
			hasStableIds = this.adapter.hasStableIds();
			if (choiceMode != CHOICE_MODE_NONE && hasStableIds && checkStates == null) {
				checkStates = new androidx.collection.LongSparseArray<Integer>();
			}

			itemCount = this.adapter.getCount();

			dataSetObserver = new AdapterDataObserver(this);
			this.adapter.registerDataSetObserver(dataSetObserver);
		}
		// A null adapter still clears the children and requests layout.
		requestLayout();
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		headersSticky = areHeadersSticky;
	}

	public void setChoiceMode(int choiceMode) {
		// Only stores the mode; checkStates is created at the next setAdapter.
		this.choiceMode = choiceMode;
	}

	@Override
	public void setSelection(int position) {

	}

	public void setSelector(Drawable sel) {
		// Detaches and unschedules the old selector before taking the new one; sel must be
		// non-null because its callback is set directly.
		if (selector != null) {
			selector.setCallback(null);
			unscheduleDrawable(selector);
		}
		selector = sel;
		sel.setCallback(this);
		updateSelectorState();
	}
}

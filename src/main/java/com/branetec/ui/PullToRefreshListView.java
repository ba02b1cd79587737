/*
 * Extends ListView with a header row that the user pulls down to start a refresh. The list is its
 * own scroll listener and keeps a three-state machine in mRefreshState: onScroll switches between
 * the pull and release states from the header's position during a finger drag, onTouchEvent starts
 * a refresh on release when the header is fully shown, and a header click also starts one.
 * Refreshing shows a progress bar and calls the registered OnRefreshListener; the owner must then
 * call onRefreshComplete, which resets the header and selects row 1 to hide it. A caller's scroll
 * listener is stored and fed every callback instead of replacing the built-in one.
 */
package com.branetec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.util.CUiUtils;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    
    /**
     * A listener interface for receiving notification when the PullToRefresh list view
     * should be refreshed.
     */
    public interface OnRefreshListener
    {
        /**
         * The implementation should refresh the content of the list.
         */
        abstract void onRefresh();
    }

    private static final String TAG = "PullToRefreshListView"; 

    /**
     * Header states: pulled but not far enough, pulled far enough that lifting the finger
     * refreshes, and refresh in progress; only their being distinct matters.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    /**
     * Listener supplied through setOnScrollListener; this view stays the real ListView scroll
     * listener and forwards each callback here.
     */
    private OnScrollListener mOnScrollListener;
    private LayoutInflater mInflater;

    private RelativeLayout mRefreshView;
    private TextView mRefreshViewText;
    private ImageView mRefreshViewImage;
    private ProgressBar mRefreshViewProgress;
    private TextView mRefreshViewLastUpdated;

    /**
     * Last state from onScrollStateChanged; onScroll uses it to tell finger drags from flings.
     */
    private int mCurrentScrollState;
    int mRefreshState;

    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;

    /**
     * Measured header height; the header counts as fully pulled when its bottom reaches this value
     * or its top is not above the list's top edge.
     */
    private int mRefreshViewHeight;
    /**
     * Set when a fling reaches the header; while true, later fling scrolls keep snapping back to
     * row 1. Cleared when scrolling goes idle and on every touch event.
     */
    private boolean mBounceHack;
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshListView(Context context)
    {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Reapplies the header padding for each historical move point while the list is in
     * the release-to-refresh state.
     * 
     * @param ev the move event
     */
    private void applyHeaderPadding(MotionEvent ev) 
    {
        // The loop visits each batched point of the move event, acting only while the state is
        // RELEASE_TO_REFRESH.
        final int historySize = ev.getHistorySize();

        for (int i = 0; i < historySize; i++) {
            if (mRefreshState == RELEASE_TO_REFRESH) {

                    // Hide the scroll bar while pulling
                    if (isVerticalFadingEdgeEnabled()) 
                    {
                            // The scroll bar is hidden during the pull only when vertical fading
                            // edges are on; ACTION_UP turns it back on.
                            setVerticalScrollBarEnabled(false);
                    }

                    final float historicalY = ev.getHistoricalY(i);

                mRefreshView.setPadding(
                            mRefreshView.getPaddingLeft(), 
                            mRefreshView.getPaddingTop(), 
                            mRefreshView.getPaddingRight(), 
                            mRefreshView.getPaddingBottom() 
                    );
            }
        }
    }

    private void init(Context context) 
    {

        // Arrow animations and the header view shown above the list content

        mFlipAnimation = new RotateAnimation(0, -180,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // The flip turns the arrow from 0 to -180 degrees about its centre in 250 ms and, with
        // fill-after, stays flipped; the reverse turns it from -180 back to 0.
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with this list as parent for layout params but not attached; addHeaderView
        // below makes it position 0.
        mRefreshView = (RelativeLayout) mInflater.inflate(LayoutIds.pull_to_refresh_header, this, false);
        mRefreshViewText = (TextView) mRefreshView.findViewById(ViewIds.pull_to_refresh_text);
        mRefreshViewImage = (ImageView) mRefreshView.findViewById(ViewIds.pull_to_refresh_image);
        mRefreshViewProgress = (ProgressBar) mRefreshView.findViewById(ViewIds.pull_to_refresh_progress);
        mRefreshViewLastUpdated = (TextView) mRefreshView.findViewById(ViewIds.pull_to_refresh_updated_at);

        mRefreshView.setOnClickListener(new OnClickRefreshListener());

        int refreshViewPaddingTop = mRefreshView.getPaddingTop();

        // Starting in the pull state lets the first full pull in onScroll flip the arrow.
        mRefreshState = PULL_TO_REFRESH;

        addHeaderView(mRefreshView);

        // The superclass setter is called directly because this class's override only stores a
        // caller's listener.
        super.setOnScrollListener(this);

        // Measured before layout so onScroll and onTouchEvent can compare the header's bounds with
        // its full height.
        measureView(mRefreshView);
        mRefreshViewHeight = mRefreshView.getMeasuredHeight();
    }

    /**
     * Measures the given view so that its height is known before layout.
     *
     * @param child the view to measure
     */
    private void measureView(View child) 
    {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A spec of 0 means an unspecified parent, so the width is exact only for a fixed width
        // param and unconstrained otherwise.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;

        int childHeightSpec;
        // A positive fixed height is measured exactly; MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // fall to UNSPECIFIED, so the header takes its content height.
        if (lpHeight > 0) 
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } 
        else 
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Returns the header to its idle look and state; called after a refresh, when row 0 scrolls
     * off during a drag, and when a release is too short.
     */
    private void resetHeader() 
    {
        Log.d(TAG, "resetHeader()" );
        resetHeaderPadding();
        mRefreshViewText.setVisibility(View.GONE);
        mRefreshViewText.setText(StringIds.pull_to_refresh_pull_label);
        // Back to the pull-to-refresh state
        mRefreshState = PULL_TO_REFRESH;
        // Clearing the animation drops the fill-after flip, so the arrow starts unrotated on the
        // next pull.
        mRefreshViewImage.clearAnimation();
        mRefreshViewImage.setVisibility(View.GONE);
        mRefreshViewProgress.setVisibility(View.GONE);
    }

    private void resetHeaderPadding() 
    {
        mRefreshView.setPadding(mRefreshView.getPaddingLeft(), mRefreshView.getPaddingTop(), 
                mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
    }

    @Override
    protected void onAttachedToWindow() 
    {
        super.onAttachedToWindow();

        // Select the first item below the header so the header starts hidden
        setSelection(1);
    }

    /**
     * Only notifies the listener; both callers first run prepareForRefresh to switch the header
     * into the refreshing state.
     */
    public void onRefresh() 
    {
        Log.d(TAG, "onRefresh()");
        if (mOnRefreshListener != null) 
        {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * Reset the list to its normal state
     */
    public void onRefreshComplete() 
    {
        Log.d(TAG, "onRefreshComplete" );
        resetHeader();

        // If refresh view is visible make it disappear.
        if (getFirstVisiblePosition() == 0) 
        {
            // Row 1 is selected only if the header row is still on screen; the 20dp scrollBy after
            // this block runs in every case.
            Log.d(TAG, "getFirstVisiblePosition() == 0");
            invalidateViews();
            setSelection(1);
        }

        // Scroll the list a little further down
        scrollBy( 0, CUiUtils.dpToPixel( 20 ));
    }

    /**
     * Invoked when the refresh is completed.
     * The date should be provided in the form of a CharSequence 
     * 
     * The internal state is also reset by this method.
     * 
     * @param lastUpdated the last updated date 
     */
    public void onRefreshComplete(CharSequence lastUpdated) 
    {
        // The timestamp is set or hidden before the reset so it is in place when the header is
        // next pulled.
        setLastUpdated(lastUpdated);
        onRefreshComplete();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
    {
        // Header state changes only during a finger drag, and never while refreshing.
        if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL && mRefreshState != REFRESHING) 
        {
            if (firstVisibleItem == 0) 
            {
                mRefreshViewImage.setVisibility(View.VISIBLE);

                mRefreshViewText.setVisibility(View.VISIBLE);

                // Enters the release state once the header is fully shown, e.g. with height 80 its
                // bottom at 80 or more; the state check keeps the flip from restarting on every
                // scroll callback.
                if ((mRefreshView.getBottom() >= mRefreshViewHeight || mRefreshView.getTop() >= 0)
                                && mRefreshState != RELEASE_TO_REFRESH) 
                {
                    mRefreshViewText.setText(StringIds.pull_to_refresh_release_label);
                    mRefreshViewImage.clearAnimation();
                    mRefreshViewImage.startAnimation(mFlipAnimation);
                    mRefreshState = RELEASE_TO_REFRESH;
                } else if (mRefreshView.getBottom() < mRefreshViewHeight && mRefreshState != PULL_TO_REFRESH) 
                {
                    // Dropping back below full height from the release state plays the reverse
                    // flip.
                    mRefreshViewText.setText(StringIds.pull_to_refresh_pull_label);
                    mRefreshViewImage.clearAnimation();
                    mRefreshViewImage.startAnimation(mReverseFlipAnimation);
                    mRefreshState = PULL_TO_REFRESH;
                }
            } 
            else 
            {
                mRefreshViewImage.setVisibility(View.GONE);
                // Once row 0 scrolls off during a drag, any pull in progress is cancelled and the
                // state returns to PULL_TO_REFRESH.
                resetHeader();
            }
        } 
        else if (mCurrentScrollState == SCROLL_STATE_FLING && firstVisibleItem == 0 &&
                        mRefreshState != REFRESHING) 
        {
            // A fling that reaches the header snaps back to row 1 instead of showing it, and
            // mBounceHack keeps doing so for the rest of the fling.
            setSelection(1);
            mBounceHack = true;
        } 
        else if (mBounceHack && mCurrentScrollState == SCROLL_STATE_FLING) 
        {
            setSelection(1);
        }

        if (mOnScrollListener != null) 
        {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) 
    {
        // Going idle ends the fling, so the bounce snapping stops.
        mCurrentScrollState = scrollState;

        if (mCurrentScrollState == SCROLL_STATE_IDLE) 
        {
            mBounceHack = false;
        }

        if (mOnScrollListener != null) 
        {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int y = (int) event.getY();
        // Every touch clears the bounce state
        mBounceHack = false;

        switch (event.getAction()) 
        {
            case MotionEvent.ACTION_UP:
                // Restores the scroll bar that applyHeaderPadding may have hidden during the pull.
                if (!isVerticalScrollBarEnabled()) 
                {
                    setVerticalScrollBarEnabled(true);
                }
                if (getFirstVisiblePosition() == 0 && mRefreshState != REFRESHING) 
                {
                    // Lifting the finger in the release state with the header fully shown starts
                    // the refresh; prepareForRefresh sets REFRESHING as well, and onRefresh
                    // notifies the listener.
                    if ((mRefreshView.getBottom() >= mRefreshViewHeight || mRefreshView.getTop() >= 0)
                                    && mRefreshState == RELEASE_TO_REFRESH) 
                    {
                        // Initiate the refresh
                        mRefreshState = REFRESHING;
                        prepareForRefresh();
                        onRefresh();
                    } 
                    else if (mRefreshView.getBottom() < mRefreshViewHeight || mRefreshView.getTop() <= 0) 
                    {
                        // Abort refresh and scroll down below the refresh view
                        resetHeader();
                        // When the header is only partly shown or its top is at or above the list
                        // top, the pull is dropped and row 1 is selected so the header hides
                        // again.
                        setSelection(1);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // Each move event runs the pull handling over its batched historical points.
                applyHeaderPadding(event);
                break;
        }
        // The event still goes to ListView so normal scrolling and item clicks keep working.
        return super.onTouchEvent(event);
    }

    /**
     * Shared by the release path and the header click; REFRESHING blocks new pulls and clicks
     * until onRefreshComplete resets the state.
     */
    public void prepareForRefresh() {
        resetHeaderPadding();

        mRefreshViewProgress.setVisibility(View.VISIBLE);
        mRefreshViewText.setText(StringIds.pull_to_refresh_refreshing_label);

        mRefreshState = REFRESHING;
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) 
    {
        super.setAdapter(adapter);
        // A new adapter starts at row 1 so the header is hidden.
        setSelection(1);
    }

    public void setLastUpdated(CharSequence lastUpdated) 
    {
        // A null timestamp hides the last-updated line rather than showing empty text.
        if (lastUpdated != null) 
        {
            mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
            mRefreshViewLastUpdated.setText(lastUpdated);
        } 
        else 
        {
            mRefreshViewLastUpdated.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the listener that receives notifications when the PullToRefresh view's content 
     * is being refreshed.
     * 
     * @param onRefreshListener - the listener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) 
    {
        mOnRefreshListener = onRefreshListener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) 
    {
        // Stored rather than passed to the superclass, so this view keeps receiving the scroll
        // callbacks it needs and forwards them.
        mOnScrollListener = l;
    }
    
    @Override
    public void setSelector(int resID)
    {
        super.setSelector(resID);
    }

    /**
     * Starts a refresh when the header is clicked.
     */
    private class OnClickRefreshListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Do not start a refresh while one is already running.
            if (mRefreshState != REFRESHING) {
                // Because prepareForRefresh sets REFRESHING, repeated clicks do nothing until
                // onRefreshComplete runs.
                prepareForRefresh();
                PullToRefreshListView.this.onRefresh();
            }
        }
    }
}

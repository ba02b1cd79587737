/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling row and draws a line under the
 * current tab. setViewPager registers PageListener on the pager and builds the tabs through
 * notifyDataSetChanged. From then on, PageListener records the page and scroll fraction in
 * mCurrentPosition and mCurrentPositionOffset, scrolls the row and invalidates, and onDraw places
 * the line from those two fields. Each pager callback is passed on to the listener set by
 * setOnPageChangeListener after the strip has updated itself.
 */
package com.branetec.mobile.library.ui.myphotos.common.pagerslidingtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs above a ViewPager: one tab per page, an indicator line under the current tab that
 * follows the scroll, and a tap on a tab selects its page. An adapter that implements
 * CustomTabProvider supplies its own tab views; otherwise each tab shows the page title.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Implemented by a pager adapter that draws its own tabs.
     */
    public interface CustomTabProvider {
        View getCustomTabView(int position);
    }

    /**
     * The only child of the scroll view; its children are the tabs, at indices equal to their page
     * positions.
     */
    private final LinearLayout mTabsContainer;
    private final PageListener mPageListener = new PageListener();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private int mTabCount;
    private int mCurrentPosition;
    /**
     * Fraction from 0 to 1 of the way from the current page to the next, as the pager reports it
     * while scrolling.
     */
    private float mCurrentPositionOffset;

    private int mIndicatorHeight;
    private int mIndicatorPadding;
    private int mTabPadding;
    private int mTextSize;
    private int mTextColor = Color.DKGRAY;
    private Typeface mTypeface;
    private int mTypefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to the strip's width when the tabs are narrower,
        // so their equal weights share that width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this turns drawing on so the indicator gets
        // painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mIndicatorHeight = dp(3);
        mTabPadding = dp(16);
        // Text size is kept in pixels: 14sp converted with the current display metrics.
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(0xFF1A73E8);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // The pager is stored before the adapter check, so it stays set even when the check
        // throws.
        mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Rebuilding starts from an empty container, so tab indices match page positions 0 to
        // count minus 1.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            View tab;
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getCustomTabView(i);
            } else {
                TextView text = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                // A null title becomes an empty tab label.
                text.setText(title == null ? "" : title);
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            addTab(i, tab);
        }
        // Styles apply only to TextView tabs; views from a CustomTabProvider keep their own look.
        updateTabStyles();
        // The indicator moves to the pager's current page with no partial offset. No tab's
        // selected state is set here; that happens only in onPageSelected.
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0f;
        invalidate();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        // The listener captures the tab's position, so a tap selects that page.
        tab.setOnClickListener(v -> mPager.setCurrentItem(position));
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        // Width 0 with weight 1 gives each tab an equal share of the container's width.
        mTabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            View v = mTabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // The unit is pixels because mTextSize already holds a pixel value.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                tab.setTypeface(mTypeface, mTypefaceStyle);
                tab.setTextColor(mTextColor);
            }
        }
    }

    public void setIndicatorPadding(int indicatorPadding) {
        mIndicatorPadding = indicatorPadding;
        invalidate();
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        updateTabStyles();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        final int height = getHeight();
        // getChildAt returns null for a position with no tab, and then nothing is drawn.
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab == null) {
            return;
        }
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // Between two pages the line slides from one tab towards the next.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Both edges are linear blends. With an offset of 0.25, a current tab spanning 0 to
            // 200 and the next tab spanning 200 to 400, the line spans 50 to 250.
            left = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * left;
            right = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * right;
        }
        // The line sits on the bottom edge, mIndicatorHeight tall, and is inset on both sides by
        // mIndicatorPadding.
        canvas.drawRect(left + mIndicatorPadding, height - mIndicatorHeight, right - mIndicatorPadding, height, mIndicatorPaint);
    }

    private void scrollToChild(int position, int offset) {
        if (mTabCount == 0) {
            return;
        }
        View child = mTabsContainer.getChildAt(position);
        if (child != null) {
            // Scrolls so the tab's left edge plus offset lands at the row's left edge;
            // HorizontalScrollView clamps the value to its scroll range.
            scrollTo(child.getLeft() + offset, 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View child = mTabsContainer.getChildAt(position);
            // The row follows the swipe in proportion: halfway to the next page with a 200px tab
            // scrolls 100px past that tab's left edge.
            scrollToChild(position, child == null ? 0 : (int) (positionOffset * child.getWidth()));
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling settles, the row snaps to the left edge of the selected page's
                // tab.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            mCurrentPositionOffset = 0f;
            for (int i = 0; i < mTabCount; i++) {
                // Marks only the new page's tab as selected and clears all the others.
                mTabsContainer.getChildAt(i).setSelected(i == position);
            }
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }
    }
}

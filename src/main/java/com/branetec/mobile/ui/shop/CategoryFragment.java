/*
 * Shop home screen showing a paged hero-image carousel above a two-column grid of category tiles.
 * The views are found in onViewCreated, but nothing is filled until the base class calls
 * onShopDataCompleted or onShopDataError. A completed load sets up the carousel and the grid, then
 * handles a push-notification deep link if one was given. One Runnable on a Handler advances the
 * carousel every four seconds. It is cancelled in onPause or when the user drags a page, and
 * re-posted in onResume. A category tap is tracked and then opens either the web or an in-app
 * product view.
 */
package com.branetec.mobile.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.i0;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.checkout.datamodel.shop.HeroImageTile;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.Util.RecyclerViewGridDivider;

import h.c.a.g_2;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class CategoryFragment extends BaseShopFragment {
    @SuppressWarnings("unused")
    public static final String TAG = CategoryFragment.class.getName();
    /**
     * Used both as the first delay after setup or resume and as the gap between automatic page
     * advances.
     */
    private static final int MILLI_SECS_BETWEEN_SCREEN = 4000;
    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment.
     */
    private Handler mAutoSwipeHandler = new Handler();
    private CategoryFragmentNavBar mNavBar;
    private View mHeroCarousel;
    private ViewPager mHeroViewPager;
    private HeroImageAdapter mHeroAdapter;
    private CircleIndicator mCarouselPageIndicator;
    private CategoryListAdapter mCategoryListAdapter;
    /**
     * Kept in a field so removeCallbacks can cancel exactly the instance that was posted.
     */
    private Runnable mAutoSwipeRunnable;

    /**
     * The tap is tracked by tile name before the navigation choice, so both branches are counted.
     */
    private void categoryClicked(CategoryShopTile clickedItem) {
        TrackingManager.getInstance().trackCategoryTileTap(this, clickedItem.getName());

        if (clickedItem.isSendToWeb()) {
            showLeavingAppDialog(clickedItem);
        } else {
            launchProductOrCategoryView(clickedItem);
        }
    }

    /**
     * @param dps the dp to convert to pixels
     * @return the pixel representation
     */
    private int getPaddingInPx(int dps) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For 60 dp at density 2.75,
        // 165 + 0.5 = 165.5, which truncates to 165.
        return (int) (dps * scale + 0.5f);
    }

    @g_2
    /**
     * Get empty placeholder CategoryShopTiles to display category placeholders
     */
    private List<CategoryShopTile> getPlaceholderCategoryShopTiles() {
        List<CategoryShopTile> placeholders = new ArrayList<>();
        // Four blank tiles fill the grid until onShopDataCompleted passes the real category list
        // to the adapter.
        for (int i = 0; i < 4; i++) {
            placeholders.add(new CategoryShopTile());
        }
        return placeholders;
    }

    @g_2
    /**
     * Get empty placehodler HeroImageTiles to display heroImage placeholders
     */
    private List<HeroImageTile> getPlaceholderHeroImageTiles() {
        // Used only when the hero adapter is first created while the view model has no hero tiles.
        List<HeroImageTile> placeholders = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            placeholders.add(new HeroImageTile());
        }
        return placeholders;
    }

    /**
     * Only a CategoryShopTile in the push intent is acted on; any other tile type is ignored. When
     * the product picker is skipped, the deep link data is cleared after navigating. Otherwise the
     * whole intent goes to ProductFragment, and this method does not clear it.
     */
    private void handleDeepLink() {
        BaseTile shopTile = getShopTileFromIntent(mPushNotificationIntent);
        if (shopTile instanceof CategoryShopTile) {
            CategoryShopTile categoryTile = (CategoryShopTile) shopTile;
            if (skipProductPicker(categoryTile)) {
                navigateToDesignsSubCategoryFragment(categoryTile);
                clearDeepLinkData();
            } else {
                ProductFragment shopFragment = ProductFragment.newInstance(mPushNotificationIntent);
                if (mParentActivity != null) {
                    mParentActivity.showFragment(shopFragment, false);
                }
            }
        }
    }

    private void initCarouselSlideShow() {
        mHeroCarousel.setVisibility(View.VISIBLE);
        // The page dots are hidden only for exactly one hero tile; a null list or more than one
        // tile leaves them visible.
        mCarouselPageIndicator.setVisibility(
                (mViewModel.getHeroTiles() != null && mViewModel.getHeroTiles().size() == 1)
                        ? View.GONE : View.VISIBLE);
        if (mAutoSwipeRunnable == null) {
            mAutoSwipeRunnable = new Runnable() {
                @Override
                public void run() {
                    int nTotalPages = mHeroAdapter.getCount();
                    int nCurrentPage = mHeroViewPager.getCurrentItem();
                    // On any page but the last, the runnable advances with animation and re-posts
                    // itself. On the last page it jumps to page 0 without animation and does not
                    // re-post. With three pages the sequence is 0→1→2→0, and then it stops until
                    // something posts it again. With zero pages neither branch runs.
                    if (nCurrentPage < nTotalPages - 1) {
                        mHeroViewPager.setCurrentItem(mHeroViewPager.getCurrentItem() + 1, true);
                        mAutoSwipeHandler.postDelayed(this, MILLI_SECS_BETWEEN_SCREEN);
                    } else if (nCurrentPage == nTotalPages - 1) {
                        mHeroViewPager.setCurrentItem(0);
                    }
                }
            };
        }
        // Schedules the first advance one interval after the carousel is shown.
        mAutoSwipeHandler.postDelayed(mAutoSwipeRunnable, MILLI_SECS_BETWEEN_SCREEN);
    }

    private void launchProductOrCategoryView(CategoryShopTile clickedItem) {
        List<CategoryShopTile> shopTiles = mViewModel.getCategoryList();
        // indexOf matches by equals and gives -1 when the tile is not in the current list; that
        // value is passed on unchanged.
        int selectedPosition = shopTiles.indexOf(clickedItem);
        navigateToProductView(selectedPosition);
    }

    public static CategoryFragment newInstance() {
        Log.d(TAG, "create CategoryFragment");
        return new CategoryFragment();
    }

    private void setupActionBar() {
        if (mParentActivity != null) {
            mParentActivity.updateActionBarModal("", false, true);
            mParentActivity.getSupportActionBar().q0(R.drawable.ic_homescreen_snappy_holiday17);
        }
    }

    private void setupCategoryListAdapter() {
        // The grid has two columns, and 60 dp of bottom padding keeps the last row reachable.
        mCategoryListAdapter = new CategoryListAdapter(getContext(), clickedItem -> categoryClicked(clickedItem));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new RecyclerViewGridDivider(3, 2));
        mRecyclerView.setPadding(0, 0, 0, getPaddingInPx(60));
        mRecyclerView.setAdapter(mCategoryListAdapter);

        // The placeholders are shown right away; onShopDataCompleted swaps in the real list right
        // after this call.
        mCategoryListAdapter.updateContent(getPlaceholderCategoryShopTiles());
    }

    private void setupHeroAdapter() {
        List<HeroImageTile> heroImageTiles = mViewModel.getHeroTiles();
        // The adapter is built once; later calls only replace its tile list and re-attach it to
        // the pager.
        if (mHeroAdapter == null) {
            if (heroImageTiles == null) {
                heroImageTiles = getPlaceholderHeroImageTiles();
            }
            mHeroAdapter = new HeroImageAdapter(getContext(), heroImageTiles, tile -> {
                handleTileAction(tile);
            });
        } else {
            mHeroAdapter.updateHeroImageList(heroImageTiles);
        }
        mHeroViewPager.setAdapter(mHeroAdapter);
        mCarouselPageIndicator.setViewPager(mHeroViewPager);
        mCarouselPageIndicator.setOnPageChangeListener(new ViewPager.i_2() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING. A user drag cancels the pending
                // auto-advance, which stays stopped until onResume or another setup posts it
                // again.
                if (state == 1) {
                    if (mAutoSwipeRunnable != null && mAutoSwipeHandler != null) {
                        Log.d(TAG, "Carousel swiped by user");
                        mAutoSwipeHandler.removeCallbacks(mAutoSwipeRunnable);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Runs on every setup, including updates to an existing adapter, and posts the runnable
        // each time.
        initCarouselSlideShow();
    }

    private void setupNavBar() {
        mNavBar.setVisibility(View.VISIBLE);
    }

    private void showLeavingAppDialog(CategoryShopTile clickedTile) {
        // dontShowDialog, from the base class, lets the confirmation dialog be skipped and the web
        // page opened directly.
        boolean suppressDialog = dontShowDialog();
        if (suppressDialog) {
            leaveAppToWeb(clickedTile);
        } else {
            showGoToWebDialog(clickedTile);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mParentActivity != null) {
            mParentActivity.getSupportActionBar().r0(null);
        }
    }

    @Override
    public void onPause() {
        // Cancels before super.onPause so the pager is not advanced while the fragment is paused.
        if (mAutoSwipeRunnable != null) {
            mAutoSwipeHandler.removeCallbacks(mAutoSwipeRunnable);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        // The runnable exists only after the carousel was set up once, so a resume before the
        // first data load posts nothing.
        if (mAutoSwipeHandler != null && mAutoSwipeRunnable != null) {
            mAutoSwipeHandler.postDelayed(mAutoSwipeRunnable, MILLI_SECS_BETWEEN_SCREEN);
        }

        super.onResume();
        // The nav bar is shown on resume only after the category list has loaded.
        if (mViewModel.getCategoryList() != null) {
            setupNavBar();
        }
        setupActionBar();
    }

    @Override
    protected void onShopDataCompleted() {
        // The carousel stays only when there is at least one hero tile; otherwise its container is
        // hidden.
        if (mViewModel.getHeroTiles() != null && mViewModel.getHeroTiles().size() > 0) {
            setupHeroAdapter();
        } else {
            mHeroCarousel.setVisibility(View.GONE);
        }
        // A null or empty category list shows an error instead of the grid and skips deep-link
        // handling.
        if (mViewModel.getCategoryList() == null || mViewModel.getCategoryList().size() <= 0) {
            displayShopError(true, "TSLS CategoryList is null");
        } else {
            setupCategoryListAdapter();
            setupPromoBanner("HOME");
            setupNavBar();
            if (mCategoryListAdapter != null) {
                // The real list replaces the placeholders before the deep link is handled, so
                // navigation sees loaded categories.
                mCategoryListAdapter.updateContent(mViewModel.getCategoryList());
                if (isPushNotification()) {
                    handleDeepLink();
                }
            }
        }
        // The progress indicator is hidden on both the error path and the success path.
        showProgress(false);
    }

    @Override
    protected void onShopDataError() {
        showProgress(false);
        displayShopError(true, "catalog call failed");
    }

    /**
     * Only looks up the views; adapters and listeners are attached later, when shop data arrives.
     */
    @Override
    public void onViewCreated(View view, @i0 Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNavBar = view.findViewById(R.id.nav_bar);
        mHeroCarousel = view.findViewById(R.id.hero_image_carousel);
        mHeroViewPager = view.findViewById(R.id.hero_image_pager);
        mCarouselPageIndicator = view.findViewById(R.id.carousel_page_indicator);
    }

    public static CategoryFragment newInstance(Intent pushNotificationIntent) {
        CategoryFragment fragment = new CategoryFragment();
        // The stored intent is what isPushNotification and handleDeepLink check once data has
        // loaded.
        fragment.setPushNotificationIntent(pushNotificationIntent);
        return fragment;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Screen category label sent with analytics reports; the value method below supplies
        // "shop".
        return "home";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "shop";
    }

}

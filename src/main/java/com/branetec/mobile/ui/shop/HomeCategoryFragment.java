/*
 * Builds the shop home screen once the base fragment reports that shop data has loaded.
 * onShopDataCompleted sets up, in order, the hero carousel (which auto-advances every eight
 * seconds), the two-column category grid, the nav bar, the POP personalized block and the vertical
 * home category list, and then handles any pending deep link. The POP flow runs refreshPopData,
 * which fetches candidate photos, and then createPopProjectAndUpdateNavbarButton, which creates a
 * project and renders its surface; any failure falls back through showPopFallbackOption. All
 * methods share mViewModel, mDataBinding and mDisposables. RxBus subscriptions are made in
 * onCreateView and released in onDestroyView.
 */
package com.branetec.mobile.ui.shop;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.databinding.BaseShopFragmentBinding;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewerFactory;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DealsCategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DesignCategoryTile;
import com.branetec.mobile.library.checkout.datamodel.shop.HeroImageTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PersonalizedProductCategory;
import com.branetec.mobile.library.checkout.datamodel.shop.PrintsPromoCategory;
import com.branetec.mobile.library.checkout.datamodel.shop.ProductShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.ProjectsHomeTile;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.OracleInfinityManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RecyclerViewGridDivider;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.library.ui.settings.ExternalPhotoSourceSettings;
import com.branetec.mobile.ui.shop.util.ShopUtil;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Category adapters call back through navigateToCategoryProducts, which sends every category tap
 * through categoryClicked.
 */
public class HomeCategoryFragment extends BaseShopFragment implements CategoryListAdapter.CategoryNavigationListener {

    /**
     * Delay in milliseconds for the first auto swipe, for each later step, and for the restart in
     * onResume.
     */
    private static final int MILLI_SECS_BETWEEN_SCREEN = 8000;
    private BaseShopFragmentBinding mDataBinding;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the swipe runnable runs on that thread.
     */
    private Handler mAutoSwipeHandler = new Handler();
    /**
     * Created only once, in initCarouselSlideShow, and then reused, so the removeCallbacks calls
     * in onPause and on user drag cancel the same instance that was posted.
     */
    private Runnable mAutoSwipeRunnable;

    private HomeCategoryAdapter mHomeScreenCategoryAdapter;
    /**
     * The grid's mShopProductCategoryRecyclerView is inherited, but this vertical list is owned
     * here and wired up in onViewCreated.
     */
    protected RecyclerView mHomeScreenCategoryRecyclerView;
    private HeroImageAdapter mHeroAdapter;
    private CircleIndicator mCarouselPageIndicator;
    private ViewPager mHeroViewPager;
    private CategoryListAdapter mShopProductCategoryGridAdapter;

    /**
     * Tracking always runs first. After that, exactly one navigation branch is taken, in priority
     * order: projects tile, send-to-web, prints promo, then product or category view. For example,
     * a prints promo tile that is also marked send-to-web opens the leaving-app flow, not prints.
     */
    private void categoryClicked(CategoryShopTile categoryShopTile) {
        // track tile clicked event
        TrackingManager.getInstance().trackCategoryTileTap(this, categoryShopTile.getName());
        TrackingManager.getInstance().trackHomeCategoryTileTap(getContext(), categoryShopTile);

        OracleInfinityManager.INSTANCE
                .triggerCategoryViewEvent(CSessionManager.getActiveSession(), categoryShopTile);

        // Mail-for-me tracking is an extra event that does not change which navigation branch
        // follows.
        if (isTileMailForMeProduct(categoryShopTile)) {
            TrackingManager.getInstance().trackMailForMeCategoryClicked(getContext(), "HomePage");
        }

        if (isProjectTile(categoryShopTile)) {
            // Saved-projects navigation exists only on MainActivity; under any other host, a
            // projects tile tap only records tracking.
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).navigateToSavedProjects();
            }
        } else if (categoryShopTile.isSendToWeb()) {
            showLeavingAppDialog(categoryShopTile);
        } else if (isPrintsPromoCategory(categoryShopTile)) {
            orderPrintsOnClickAction();
        } else {
            launchProductOrCategoryView(categoryShopTile);
        }
    }

    /**
     * Delegates only when the host is an SFActivity and the upgrade dialog has not been shown yet,
     * so later resumes do not repeat the check after it has been shown.
     */
    private void checkIfUpgradeNeeded() {
        if (getActivity() instanceof SFActivity && !AppUpgradeHelper.getInstance().hasShownUpgradeDialog()) {
            ((SFActivity) getActivity()).checkIfUpgradeNeeded();
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest integer. For example, 60 dp at density 2.625
     * gives 157.5 + 0.5 = 158 px after truncation.
     */
    private int getPaddingInPx(int pDensityPadding) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pDensityPadding * scale + 0.5f);
    }

    @NotNull
    private List<CategoryShopTile> getPlaceholderCategoryShopTiles() {
        final List<CategoryShopTile> emptyTileList = new ArrayList<>();
        // initialize with place holder tiles
        for (int i = 0; i < 4; i++) {
            emptyTileList.add(new CategoryShopTile());
        }
        return emptyTileList;
    }

    @NotNull
    private List<HeroImageTile> getPlaceholderHeroImageTiles() {
        // Used only when the hero adapter is first created and the view model has no hero list,
        // which gives the carousel four empty tiles.
        final List<HeroImageTile> emptyTileList = new ArrayList<>();
        // initialize with place holder tiles
        for (int i = 0; i < 4; i++) {
            emptyTileList.add(new HeroImageTile());
        }
        return emptyTileList;
    }

    private void handleDeepLink() {
        // The tile is resolved from the stored deep link intent. Design tiles always clear the
        // deep link data. Category and product tiles clear it only when they navigate directly.
        // When they fall through to ProductFragment, the intent is handed over unchanged.
        final BaseTile baseTile = getShopTileFromIntent(mDeepLinkIntent, true);

        if (baseTile instanceof DesignCategoryTile) {
            DesignCategoryTile designTile = (DesignCategoryTile) baseTile;
            if (designTile.showPDP(getContext())) {
                // The promo banner is set up only when the parent category is found in the loaded
                // list and is flagged for a banner. A missing parent still proceeds to the PDP.
                mParentCategory = ShopUtil.getCategoryById(designTile.getParentCategoryId(), mViewModel.getCategoryList());
                if (mParentCategory != null && mParentCategory.isInsertCategoryBanner()) {
                    setupPromoBanner(mParentCategory.getName());
                }
                navigateToPDPPage(designTile.getSkuId(), designTile.getStoreCatId(), mViewModel.getDesignCategoryTileID(designTile),
                        designTile.getSubCategoryIdOrOverride());
            } else {
                navigateToDesignsSubCategoryFragment(designTile);
            }

            clearDeepLinkData();
            return;
        }

        if (baseTile instanceof CategoryShopTile) {
            final CategoryShopTile categoryShopTile = (CategoryShopTile) baseTile;
            // Category tiles that skip the product picker go straight to the designs subcategory
            // screen; the others open ProductFragment with the whole deep link intent.
            if (skipProductPicker(categoryShopTile)) {
                navigateToDesignsSubCategoryFragment(categoryShopTile);
                clearDeepLinkData();
            } else {
                final ProductFragment productFragment = ProductFragment.newInstance(mDeepLinkIntent);
                if (mParentActivity != null) {
                    mParentActivity.showFragment(productFragment, false);
                }
            }
        } else if (baseTile instanceof ProductShopTile) {
            final ProductShopTile productShopTile = (ProductShopTile) baseTile;
            // Product tiles open the PDP with no design tile id or subcategory, which is why two
            // nulls are passed.
            if (productShopTile.showPDP(getContext())) {
                navigateToPDPPage(productShopTile.getSkuId(), productShopTile.getStoreCatId(), null, null);
                clearDeepLinkData();
            } else {
                final ProductFragment productFragment = ProductFragment.newInstance(mDeepLinkIntent);
                if (mParentActivity != null) {
                    mParentActivity.showFragment(productFragment, false);
                }
            }
        }
    }

    private void initCarouselSlideShow() {
        // The indicator is hidden only when there is exactly one hero tile. A null list or any
        // other count leaves it visible.
        mDataBinding.heroImageCarousel.setVisibility(View.VISIBLE);
        mCarouselPageIndicator
                .setVisibility(!(mViewModel.getHeroTiles() != null && mViewModel.getHeroTiles().size() == 1) ? View.VISIBLE : View.GONE);
        if (mAutoSwipeRunnable == null) {
            // Auto swipes the carousel to next page at specific time interval
            mAutoSwipeRunnable = new Runnable() {
                @Override
                public void run() {
                    // Advances one page while not on the last page, wraps to page 0 from the last
                    // page, and re-posts itself each time, so it loops until removeCallbacks runs.
                    // With 3 pages, the order is 0, 1, 2, 0, and so on. With 0 pages, neither
                    // condition holds (0 < -1 and 0 == -1 are both false), so it stops without
                    // re-posting.
                    if (mHeroViewPager.getCurrentItem() < mHeroAdapter.getCount() - 1) {
                        mHeroViewPager.setCurrentItem(mHeroViewPager.getCurrentItem() + 1, true);
                        mAutoSwipeHandler.postDelayed(this, MILLI_SECS_BETWEEN_SCREEN);
                    } else if (mHeroViewPager.getCurrentItem() == mHeroAdapter.getCount() - 1) {
                        mHeroViewPager.setCurrentItem(0);
                        mAutoSwipeHandler.postDelayed(this, MILLI_SECS_BETWEEN_SCREEN);
                    }
                }
            };
        }

        // Posts the first step. Every later step is scheduled by the runnable itself.
        mAutoSwipeHandler.postDelayed(mAutoSwipeRunnable, MILLI_SECS_BETWEEN_SCREEN);
    }

    /**
     * Returns false when there is no session or no application metadata. Otherwise it returns true
     * unless the running app version is behind the minimum version that the metadata gives for the
     * personalized home.
     */
    private boolean isPersonalizedBlockEnabled(ISFSession session) {
        CommonSettingsPreferences commonSettingsPreferences = new CommonSettingsPreferences();
        if (session != null && session.getApplicationMetaData() != null) {
            ApplicationMetadata metaData = session.getApplicationMetaData();
            AppUpgradeHelper appHelper = new AppUpgradeHelper();

            return !appHelper.isCurrentAppVersionBehind(metaData.getPersonalizedHomeMinAppVersion(),
                    requireActivity(), true);
        }
        return false;
    }

    private boolean isPrintsPromoCategory(CategoryShopTile categoryShopTile) {
        return categoryShopTile instanceof PrintsPromoCategory;
    }

    private void launchProductOrCategoryView(CategoryShopTile pCategoryShopTile) {
        navigateToProductView(pCategoryShopTile);
    }

    /**
     * Creates the fragment with no deep link, so hasDeepLinkIntent stays false and handleDeepLink
     * is never run.
     */
    public static HomeCategoryFragment newInstance() {
        Logger.d("create CategoryFragment");
        return new HomeCategoryFragment();
    }

    /**
     * Requires a MainActivity host; the cast throws ClassCastException under any other activity.
     * Opens the product screen filtered by the prints category name.
     */
    private void orderPrintsOnClickAction() {
        ((MainActivity) requireActivity()).showProductFragment(getResources().getString(R.string.prints_category), false);
        TrackingManager.getInstance().reportEvent(requireActivity(), "OrderPrintsHome", null);
    }

    /**
     * The POP flow needs a POP tile or a personalized category, plus a photo-on-product manager.
     * Without them, only the fallback is shown. When firstTimeLoad is true, the grid has not
     * received content yet, because onShopDataCompleted leaves filling it to this method, so every
     * path here updates it.
     */
    private void refreshPopData(boolean firstTimeLoad) {
        CategoryShopTile popCategoryShopTile = mViewModel.getPoPCategory();
        PersonalizedProductCategory personalizedProductCategory = mViewModel.getPersonalizedProductCategory();

        if ((popCategoryShopTile == null && personalizedProductCategory == null) || mViewModel.getPhotoOnProductManager() == null) {
            showPopFallbackOption();
            return;
        }

        // Candidate photo results are delivered on the main thread because the callbacks below
        // touch views and adapters.
        mViewModel.getPhotoOnProductManager().getCandidateUserPhotos(getContext(), true).observeOn(AndroidSchedulers.mainThread()).doOnError(e -> {
            Logger.e(e);
            if (firstTimeLoad) {
                mShopProductCategoryGridAdapter.updateContent(mViewModel.getCategoryList());
            }
        }).subscribe(new CompletableObserver() {
            @Override
            public void onComplete() {

                // Refreshes the personalized block before deciding on POP, so the greeting and
                // login state match the current session.
                updatePersonalizedHomeBlock();

                // The tile's show flag is a string. It is set to "true" only when candidate photos
                // exist, and the grid is refreshed after the flag changes so the tile's visibility
                // follows it.
                if (mViewModel.getPhotoOnProductManager().hasCandidatePhotos()) {
                    if (popCategoryShopTile != null) {
                        popCategoryShopTile.setShow("true");
                    }
                    createPopProjectAndUpdateNavbarButton();
                } else {
                    if (popCategoryShopTile != null) {
                        popCategoryShopTile.setShow("false");
                    }
                    showPopFallbackOption();
                }


                mShopProductCategoryGridAdapter.updateContent(mViewModel.getCategoryList());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // On a later refresh the grid already has content, so only the fallback is
                // applied.
                if (firstTimeLoad) {
                    mShopProductCategoryGridAdapter.updateContent(mViewModel.getCategoryList());

                }
                showPopFallbackOption();
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // The subscription is tracked in mDisposables for disposal with the fragment. The
                // progress indicator is shown and the non-POP button hidden until the flow
                // completes or falls back.
                mDisposables.add(d);
                mViewModel.showCreateProjectProgress.set(true);
                mViewModel.showNonPopFlowButton.set(false);
            }
        });
    }

    private void renderPopProjectSurface(SurfaceViewerFactory surfaceViewerFactory, SurfaceViewer surfaceViewer, SKUInfo pSkuInfo) {
        // The viewer is added to the layout and registered as a lifecycle observer before
        // rendering, so it receives this fragment's lifecycle events.
        RelativeLayout popSurfaceViewer = mDataBinding.personalizedHome.popLayout.popSurfaceViewer;
        popSurfaceViewer.addView(surfaceViewer);
        getLifecycle().addObserver(surfaceViewer);
        Surface surface = surfaceViewerFactory.getSurfaceForSurfaceViewer(mViewModel.getPopProject(), pSkuInfo);

        // Rendering is posted to the container's message queue instead of running inline. Every
        // load or render error switches to the fallback option.
        popSurfaceViewer.post(() -> surfaceViewer.renderSurfaceViewer(surface, pSkuInfo, mDisposables,
                new SurfaceViewer.SurfaceViewerEventsHandler() {

                    @Override
                    public void imageLoadError(String error, IBuilderPhoto builderPhoto) {
                        Logger.d("pop project imageLoadError");
                        showPopFallbackOption();
                    }

                    @Override
                    public void remoteImageLoadError(int errorCode, String sourceType, String errorMsg, IBuilderPhoto builderPhoto) {
                        Logger.d("pop project remoteImageLoadError");
                        showPopFallbackOption();
                    }

                    @Override
                    public void renderSurfaceViewerComplete() {
                        Logger.d("pop project renderSurfaceViewerComplete");
                        // A successful render hides both the progress indicator and the non-POP
                        // button.
                        mViewModel.showNonPopFlowButton.set(false);
                        mViewModel.showCreateProjectProgress.set(false);
                        //Todo: check another solution to have proper string here
                        if (getActivity() != null) {
                            mViewModel.personalizedProductCaption
                                    .set(requireActivity().getResources().getString(R.string.credits_panel_navbar_pop));
                        }
                    }

                    @Override
                    public void surfaceViewerError(InvalidProjectDataException pE, boolean isFatal) {
                        Logger.d("pop project surfaceViewerError");
                        showPopFallbackOption();
                    }
                }, 300, 300));
    }

    private void setMyProjectsOnClickListener() {
        // Requires a MainActivity host; the cast throws under any other activity.
        mDataBinding.personalizedHome.navBarProjectsButton.setOnClickListener(v -> {
            ((MainActivity) requireActivity()).navigateToSavedProjects();
            TrackingManager.getInstance().reportEvent(requireActivity(), "MyProjectsHome", null);
        });
    }

    private void setNavBarOnClickListeners() {
        setOrderPrintsOnClickListener();
        setMyProjectsOnClickListener();
        setMyPhotoOnClickListener();
    }

    /**
     * The logged-in and non-user credit panels each have their own prints button, and both trigger
     * the same action.
     */
    private void setOrderPrintsOnClickListener() {
        mDataBinding.personalizedHome.nonUserCreditsInfo.orderPrintsButton.setOnClickListener(v -> orderPrintsOnClickAction());

        mDataBinding.personalizedHome.userCreditsInfo.orderPrintsButton.setOnClickListener(v -> orderPrintsOnClickAction());
    }

    /**
     * Tapping does nothing until a SKU id and a created POP project exist. If the cart is
     * non-empty and is mail-for-me, a warning is shown before the builder opens. The tracking
     * event fires on both paths, but not on the early return.
     */
    private void setPopButtonShowPreviewClickListener(String pSkuId) {
        mDataBinding.personalizedHome.popProjectButton.setOnClickListener(v -> {
            if (TextUtils.isEmpty(pSkuId) || mViewModel.getPopProject() == null) {
                return;
            }

            if (!mActionBarViewModel.isCartEmpty() && mActionBarViewModel.isCartMailForMe()) {
                showMailForMeCheckoutPOPWarning(pSkuId, mViewModel.getPopProject(),
                        BuilderUtils.BuilderLaunchedFrom.LAUNCH_TO_PREVIEW_FROM_SHOP);
            } else {
                navigateToProductBuilder(pSkuId, mViewModel.getPopProject(), BuilderUtils.BuilderLaunchedFrom.LAUNCH_TO_PREVIEW_FROM_SHOP);
            }

            TrackingManager.getInstance().reportEvent(requireActivity(), "JustForYouHome", null);
        });
    }

    /**
     * This replaces the preview listener on the same button. An empty SKU id returns early and
     * leaves whatever listener was set before.
     */
    private void setPopProjectFallbackClickListener(String pSkuId) {
        if (TextUtils.isEmpty(pSkuId)) {
            return;
        }

        mDataBinding.personalizedHome.popProjectButton.setOnClickListener(v -> {
            navigateToProductBuilder(pSkuId);
        });
    }

    private void setupActionBar() {
        if (mParentActivity != null) {
            // Clears the title and shows the home logo; onDestroyView removes the logo again.
            mParentActivity.updateActionBarModal("", false, true);
            mParentActivity.getSupportActionBar().setLogo(R.drawable.ic_homescreen_actionbar_logo);
        }
    }

    /**
     * The first call creates the adapter, using placeholders if the view model has no hero list.
     * Later calls only swap in the new list. Hero tile taps go to handleTileAction.
     */
    private void setupHeroAdapter() {
        final List<HeroImageTile> heroImageTiles = mViewModel.getHeroTiles();
        if (mHeroAdapter == null) {
            List<HeroImageTile> adapterTiles = heroImageTiles != null ? heroImageTiles : getPlaceholderHeroImageTiles();
            mHeroAdapter = new HeroImageAdapter(getContext(), adapterTiles, this::handleTileAction);
        } else {
            mHeroAdapter.updateHeroImageList(heroImageTiles);
        }

        mHeroViewPager.setAdapter(mHeroAdapter);
        // The indicator is bound after the adapter is set, so it reads the page count from the
        // current adapter.
        mCarouselPageIndicator.setViewPager(mHeroViewPager);

        mCarouselPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //No Op
            }

            @Override
            public void onPageSelected(int position) {
                //No Op
            }

            // A user drag cancels the auto swipe. Only onResume posts it again.
            @Override
            public void onPageScrollStateChanged(int state) {
                // once the carousel was interacted by user, stop the auto swipe
                if (state == ViewPager.SCROLL_STATE_DRAGGING
                        && mAutoSwipeRunnable != null
                        && mAutoSwipeHandler != null) {
                    Logger.d("Carousel swiped by user");
                    mAutoSwipeHandler.removeCallbacks(mAutoSwipeRunnable);
                }
            }
        });
        initCarouselSlideShow();
    }

    private void setupNavBar() {
        mDataBinding.navBar.setVisibility(View.VISIBLE);
    }

    /**
     * A new adapter is created on each call. Whether the personalized block is enabled is decided
     * once here, from the session active at that moment.
     */
    private void setupProductCategoryList() {
        mShopProductCategoryGridAdapter = new CategoryListAdapter(isPersonalizedBlockEnabled(
                SFSessionManager.getActiveSession()), this);
        mShopProductCategoryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        mShopProductCategoryRecyclerView.addItemDecoration(new RecyclerViewGridDivider(2, 2));
        // Side padding is in raw pixels. The bottom padding is 60 dp converted through
        // getPaddingInPx.
        mShopProductCategoryRecyclerView.setPadding(2, 0, 2, getPaddingInPx(60));
        mShopProductCategoryRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // Each item gets 1 px left and right and 2 px top and bottom, on top of the grid
                // divider.
                outRect.set(1, 2, 1, 2);
            }
        });
        mShopProductCategoryRecyclerView.setAdapter(mShopProductCategoryGridAdapter);
    }


    /**
     * All subscriptions use this fragment as owner, so the single unregister call in onDestroyView
     * removes them.
     */
    private void setupRxBusEventListeners() {

        RxBus.getInstance().subscribeOnMainThread(RxBus.PhotoPickerOnBackEvent, this, event -> refreshPopData(false));

        // After login, the progress indicator is shown right away, before the candidate photo
        // reload starts.
        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLoginEvent, this, event -> {
            mViewModel.showCreateProjectProgress.set(true);
            refreshPopData(false);
        });

        RxBus.getInstance().subscribeOnMainThread(RxBus.WalletUpdatedEvent, this, event -> {

            // A null event means logged out. A positive Integer shows the plural credit message,
            // so 3 gives the quantity string for 3. Zero, or any non-null event that is not an
            // Integer, shows the redeemed message. A negative Integer matches no branch and leaves
            // the message unchanged.
            Integer newCreditAmount = event instanceof Integer ? (int) event : 0;
            if (event == null) {
                mViewModel.promoCreditMessage.set(getString(R.string.credits_panel_loggedout_promo_txt));
            } else if (newCreditAmount > 0) {
                mViewModel.promoCreditMessage
                        .set(getResources().getQuantityString(R.plurals.credits_panel_loggedin_promo_txt, newCreditAmount, newCreditAmount));
            } else if (newCreditAmount == 0) {
                mViewModel.promoCreditMessage.set(getString(R.string.credits_panel_credits_redeemed));
            }
        });
    }

    /**
     * The vertical home category list reads its data from the view model, and
     * navigateToCategoryProducts serves as its category tap callback.
     */
    private void setupTSLSCategoryList() {
        mHomeScreenCategoryAdapter = new HomeCategoryAdapter(mViewModel, this, this);

        RecyclerView.LayoutManager recentlyConsumedLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        mHomeScreenCategoryRecyclerView.setLayoutManager(recentlyConsumedLayoutManager);

        mHomeScreenCategoryRecyclerView.setAdapter(mHomeScreenCategoryAdapter);
    }

    /**
     * Returns true as soon as any home category is something other than a deals, projects or
     * prints promo tile. For example, [Deals, Prints] gives false and [Deals, Category] gives
     * true. An empty list gives false, and an exception from a null list is logged and also gives
     * false.
     */
    private boolean shouldShowMoreProductsDivider() {
        try {
            List<CategoryShopTile> categories = mViewModel.getHomeCategories();
            for (CategoryShopTile item : categories) {
                if (!((item instanceof DealsCategoryShopTile) ||
                        (item instanceof ProjectsHomeTile) ||
                        (item instanceof PrintsPromoCategory))
                ) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }


    private void showLeavingAppDialog(CategoryShopTile pCategoryShopTile) {
        // If the user opted out of the dialog, the app leaves for the web directly; otherwise the
        // confirmation dialog is shown.
        if (dontShowDialog()) {
            leaveAppToWeb(pCategoryShopTile);
        } else {
            showGoToWebDialog(pCategoryShopTile);
        }
    }

    /**
     * Show different navbar buttons when user is enabled for personalized home
     */
    private void showPersonalizedNavBar(@NonNull ISFSession session) {
        // The greeting is formatted from a resource with the user's first name and stored in
        // mFirstName. isLoggedIn follows session.isUser.
        if (isPersonalizedBlockEnabled(session)) {
            mViewModel.showPersonalizedHomeBlock.set(true);
            mViewModel.showPopNavbarButton.set(true);
            mViewModel.mFirstName.set(
                    String.format(getResources().getString(R.string.home_screen_greeting), session.getUserData().getFirstName()));
            mViewModel.isLoggedIn.set(session.isUser());
        } else {
            mViewModel.showPersonalizedHomeBlock.set(false);
            Logger.d("Personalized Home navbar turned off");
        }
    }

    private void showPopFallbackOption() {
        // The fallback option is always set. A click listener is added only when a personalized
        // category supplies a SKU id.
        if (mViewModel.getPersonalizedProductCategory() != null) {
            mViewModel.setPopProjectFallbackOption();
            setPopProjectFallbackClickListener(mViewModel.getPersonalizedProductCategory().getSkuId());
        } else {
            mViewModel.setPopProjectFallbackOption();
        }
    }

    /**
     * Returns silently, with no fallback, when there is no personalized category, the SKU id is
     * empty, or the catalog has no such SKU. Otherwise it creates the project off the main thread,
     * stores it in the view model, builds a surface viewer, renders it and installs the preview
     * listener. Any error in the chain shows the fallback and is reported to Splunk.
     */
    public void createPopProjectAndUpdateNavbarButton() {
        SurfaceViewerFactory surfaceViewerFactory = new SurfaceViewerFactory(getContext());

        PersonalizedProductCategory personalizedProductCategory = mViewModel.getPersonalizedProductCategory();
        if (personalizedProductCategory == null) {
            return;
        }

        String skuId = personalizedProductCategory.getSkuId();
        if (TextUtils.isEmpty(skuId)) {
            return;
        }

        SKUInfo skuInfo = CatalogDataManager.getInstance().getCatalog().getSKUById(skuId);
        if (skuInfo == null) {
            return;
        }

        // subscribeOn moves the subscription to the io scheduler wherever it sits in the chain,
        // while observeOn makes map and everything after it run on the main thread.
        mDisposables.add(mViewModel.getPhotoOnProductManager().createProject(requireActivity(), skuId, personalizedProductCategory)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map((project -> {
                    // The project is stored before the surface viewer is built, because
                    // renderPopProjectSurface and the preview listener both read it back through
                    // getPopProject.
                    mViewModel.personalizedProjectCreationComplete.set(true);
                    mViewModel.setPopProject(project);

                    return project;
                }))
                .flatMap((project) -> surfaceViewerFactory.createSurfaceViewer(project, skuInfo, false))
                .doOnSuccess(pSurfaceViewer -> {
                    renderPopProjectSurface(surfaceViewerFactory, pSurfaceViewer, skuInfo);
                    setPopButtonShowPreviewClickListener(skuId);
                })
                .doOnError((e) -> {
                    showPopFallbackOption();
                    SplunkReporter.getInstance()
                            .reportPoPProjectFailed("JustForYouHomeError", HomeCategoryFragment.class.getSimpleName(),
                                    e.getMessage(), e);
                })
                .subscribe(pViewer -> { }, pError -> { }));
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "home";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "shop";
    }

    @Override
    public void navigateToCategoryProducts(@Nullable CategoryShopTile requestedCategoryShopTile) {
        // Forwards the adapter's tap to the single category routing method.
        categoryClicked(requestedCategoryShopTile);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        mDataBinding = BaseShopFragmentBinding.inflate(inflater, container, false);
        // The layout binds directly to the shared view model. The RxBus subscriptions are made
        // here, paired with the unregister call in onDestroyView.
        mDataBinding.setShopViewModel(mViewModel);
        mDataBinding.setLifecycleOwner(this);
        setupRxBusEventListeners();
        return mDataBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mParentActivity != null) {
            // Removes the home logo that setupActionBar set, so screens shown next do not inherit
            // it.
            mParentActivity.getSupportActionBar().setLogo((android.graphics.drawable.Drawable) null);
        }
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        // Stops the carousel while paused; onResume posts it again.
        if (mAutoSwipeRunnable != null) {
            mAutoSwipeHandler.removeCallbacks(mAutoSwipeRunnable);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.d("onResume");
        // The carousel restarts only if it was initialized before, which is when the runnable
        // exists.
        if (mAutoSwipeHandler != null && mAutoSwipeRunnable != null) {
            mAutoSwipeHandler.postDelayed(mAutoSwipeRunnable, MILLI_SECS_BETWEEN_SCREEN);
        }
        super.onResume();

        // The nav bar is shown only after the category list has loaded.
        if (mViewModel.getCategoryList() != null) {
            setupNavBar();
        }

        setupActionBar();

        if (mViewModel.refreshHomeCategories()) {
            // The refresh flag is cleared before reloading, so later resumes do not reload again
            // unless the flag is set again.
            mViewModel.setRefreshHomeCategories(false);
            refreshUserCategories();
        }
        checkIfUpgradeNeeded();
    }

    @Override
    protected void onShopDataCompleted() {
        // The carousel is set up only when at least one hero tile exists; otherwise it is hidden.
        if (mViewModel.getHeroTiles() != null && mViewModel.getHeroTiles().size() > 0) {
            setupHeroAdapter();
        } else {
            mDataBinding.heroImageCarousel.setVisibility(View.GONE);
        }

        if (shouldShowMoreProductsDivider()) {
            // The divider is looked up in the app module's resources rather than the library's. A
            // null result leaves it hidden.
            TextView textDivider = getView().findViewById(com.branetec.mobile.R.id.home_screen_more_products_divider_text);
            if (textDivider != null) {
                textDivider.setVisibility(View.VISIBLE);
                FontUtils.setCustomFontBold(textDivider);
            }

        }

        //create product category list views
        if (mViewModel.getCategoryList() != null && mViewModel.getCategoryList().size() > 0) {

            // The grid adapter must exist before the POP branches below, because they fill it
            // through updateContent.
            setupProductCategoryList();
            setupPromoBanner("HOME");
            setupNavBar();
            if (mShopProductCategoryGridAdapter != null) {

                // start POP flow if the user has content otherwise, hide the POP banner
                CategoryShopTile popCategoryShopTile = mViewModel.getPoPCategory();
                PersonalizedProductCategory personalizedProductCategory = mViewModel.getPersonalizedProductCategory();

                // Progress is shown before branching. Without a POP tile or personalized category,
                // the grid is filled at once and the fallback applied; otherwise refreshPopData
                // fills the grid when candidate photos resolve.
                mViewModel.showCreateProjectProgress.set(true);
                if (popCategoryShopTile == null && personalizedProductCategory == null) {

                    mShopProductCategoryGridAdapter.updateContent(mViewModel.getCategoryList());

                    updatePersonalizedHomeBlock();

                    showPopFallbackOption();
                } else {
                    refreshPopData(true);
                }

                // Deep links are handled only after the grid and the category list are ready,
                // because handleDeepLink looks up parent categories in that list.
                if (hasDeepLinkIntent()) {
                    handleDeepLink();
                }
            }
            setupTSLSCategoryList();
        } else {
            // A null or empty category list shows the shop error, and the pending deep link is not
            // handled.
            displayShopError(true, "TSLS CategoryList is null", null);
        }
        // Progress is hidden on every path of this method, error included.
        showProgress(false);

    }

    @Override
    protected void onShopDataError(final Throwable throwable) {
        // Hides progress before showing the catalog error.
        showProgress(false);
        displayShopError(true, "catalog call failed", throwable);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // These views are assigned before super.onViewCreated runs, so they are already set for
        // any callback the base class triggers from it.
        mCarouselPageIndicator = view.findViewById(R.id.carousel_page_indicator);

        mHomeScreenCategoryRecyclerView = view.findViewById(com.branetec.mobile.R.id.home_category_recycler_view);
        mHomeScreenCategoryRecyclerView.setVisibility(View.VISIBLE);
        mHomeScreenCategoryRecyclerView.setHasFixedSize(true);

        mHeroViewPager = view.findViewById(R.id.hero_image_pager);
        // The nav bar listeners are bound here, so they are in place before any data has loaded.
        setNavBarOnClickListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    public void refreshUserCategories() {
        // Reloads user categories off the main thread and then redraws the list. Errors are only
        // logged. The adapter may still be null if the list was never set up, in which case
        // nothing is redrawn.
        mDisposables
                .add(mViewModel.loadShopDataUserCategories(getContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess((result) -> {
                    if (mHomeScreenCategoryAdapter != null) {
                        mHomeScreenCategoryAdapter.notifyDataSetChanged();
                    }
                }).doOnError(Logger::e).subscribe(pResult -> { }, pError -> { }));
    }

    public void setMyPhotoOnClickListener() {
        mDataBinding.personalizedHome.navBarLocalPhotosButton.setOnClickListener(view -> {
            // Requires an SFActivity host. The photo source options load off the main thread; if
            // loading fails, the options map is built with null instead.
            final SFActivity sfActivity = (SFActivity) requireActivity();
            // load the external photo source options
            mDisposables.add(ExternalPhotoSourceSettings.getExternalSourceOptions(sfActivity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess((pExternalPhotoSourceOptions) -> {
                sfActivity.showFragment(MyPhotosFragment.newInstance(pExternalPhotoSourceOptions), false);
            }).doOnError((pThrowable) -> {
                // in case of error show with local source
                sfActivity.showFragment(MyPhotosFragment.newInstance(ExternalPhotoSourceSettings.getExternalPhotoSourceOptionsMap(null, sfActivity)),
                        false);
            }).subscribe(pOptions -> { }, pError -> { }));
            // The tracking event fires at the time of the tap, before the photo source options
            // finish loading.
            TrackingManager.getInstance().reportEvent(sfActivity, "MyPhotosHome", null);
        });
    }

    /**
     * Shows or hides the personalized home block according to the active session
     */
    public void updatePersonalizedHomeBlock() {
        // The session is fetched off the main thread, and the block is updated on the main thread.
        // If the fetch fails, the block is hidden.
        mDisposables.add(SFSessionManager.getActiveSessionObservable(getContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(pSession -> {
            showPersonalizedNavBar(pSession);
        }).doOnError(pThrowable -> mViewModel.showPersonalizedHomeBlock.set(false)).subscribe(pResult -> { }, pError -> { }));
    }

    public static HomeCategoryFragment newInstance(Intent deepLinkIntent) {
        HomeCategoryFragment h = new HomeCategoryFragment();
        // The deep link is only stored here; handleDeepLink acts on it after shop data completes.
        h.setDeepLinkIntent(deepLinkIntent);

        return h;
    }
}

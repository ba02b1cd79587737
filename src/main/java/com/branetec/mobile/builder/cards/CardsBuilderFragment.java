/*
 * Runs the greeting-card builder screen: the card's surfaces (front, back and envelope) are pages
 * in a ViewPager2 filled by a CardsSurfacesAdapter, with a toolbar whose section changes as the
 * user flips pages. All project, SKU and envelope state lives in the CardsBuilderViewModel. The
 * fragment reads that state, changes it through helpers, EnvelopeUtil and commands, and then
 * refreshes the adapter. Setup waits for loadBuilderData to complete and then runs in a fixed
 * order: menu, pricing, design, toolbar, adapter and events. Ordering first passes the warning
 * checks on the order button, then saves each editor's state into the project and sends it to the
 * cart. Popups opened here are tracked so that the back button can close them.
 */
package com.branetec.mobile.builder.cards;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.i0;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.commands.BackgroundDesignChangeCommand;
import com.branetec.mobile.builder.commands.SurfaceLayoutChangeCommand;
import com.branetec.mobile.builder.common.BaseBuilderFragment;
import com.branetec.mobile.builder.common.BaseSurfaceManager;
import com.branetec.mobile.builder.common.DesignDataManager;
import com.branetec.mobile.builder.common.GiftsXSellManager;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.builder.gifts.BuilderFragmentFactory;
import com.branetec.mobile.builder.ui.HelpBubble;
import com.branetec.mobile.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.builder.ui.info.CardsBuilderInfoBubbleLayout;
import com.branetec.mobile.builder.ui.phototray.PhotoWellDragListener;
import com.branetec.mobile.builder.ui.surfaceeditor.ImageEditorViewModel;
import com.branetec.mobile.builder.ui.surfaceeditor.SurfaceEditor;
import com.branetec.mobile.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.ui.toolbar.CardsBuilderToolBar;
import com.branetec.mobile.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.EnvelopeUtil;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.builder.util.SealAndSendUtil;
import com.branetec.mobile.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.checkout.internal.abtesting.ABTestFactory;
import com.branetec.mobile.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.biz.SkuDataManager;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.commons.Network.NetworkManager;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.commons.logging.Logger;

import f.a.f1.b_2;
import f.a.k0;
import f.a.s;
import f.a.s0.d.a_2;
import f.a.u0.c_2;
import f.a.z0.f_2;

import h.c.a.g_2;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

/**
 * Besides the base builder behaviour, the class receives photo drop and image load callbacks from
 * the photo well and the result of the additional-product step that follows a save.
 */
public class CardsBuilderFragment extends BaseBuilderFragment<CardsBuilderViewModel> implements PhotoWellDragListener.ImageDropListener, BaseBuilderFragment.OnAdditionalProductSelectedListener {

    public static final String TAG = CardsBuilderFragment.class.getName();

    private static final CLogger sLogger = CLogger.getInstance(TAG);

    /**
     * Null until onViewCreated; setCardsBuilderToolbar stores the same instance in the base
     * class's mBuilderToolbar, so both names refer to one view.
     */
    CardsBuilderToolBar mCardsBuilderToolbar;
    /**
     * Copied from the view model in setupForDesign, before the toolbar is initialised; later used
     * for round-trim checks and for finding back-of-card backgrounds by asset id.
     */
    Design mSelectedDesign;
    /**
     * Created only after builder data loads. Its item view type is also the index into
     * getSurfaceViewers(), so there is one editor per surface type, not per page.
     */
    CardsSurfacesAdapter mCardsSurfacesAdapter;
    DesignDataManager mDesignDataManager;
    /**
     * Built in setupInfoButton once pricing completes, so it is still null before then; the SKU
     * option listener checks for that.
     */
    private CardsBuilderInfoBubbleLayout mInfoButtonLayout;
    private InfoBubbleButton mInfoButton;
    /**
     * Replaced by a new manager on every save completion.
     */
    private GiftsXSellManager mXSellManager;

    /**
     * One bubble instance creates all three photo tip popups in showPhotoHelpDialog.
     */
    private HelpBubble mHelpDialog;
    private CircleIndicator3 mCarouselPageIndicator;
    private ViewPager2 mViewPager;
    private TextView mPageTitleTextView;
    private ImageButton mLeftNavButton;
    private ImageButton mRightNavButton;
    private View mPreviewButton;
    /**
     * Replaced in onCreate by the A/B flag; when false, onViewCreated hides and disables the
     * preview button.
     */
    private boolean usePreview = true;
    /**
     * -1 means no page has been selected yet, and in that case onPageSelected does not try to save
     * a previous surface.
     */
    private int currentPage = -1;
    /**
     * Created on first use by registerPopUpWindow and emptied by backedOutFromPopupWindows.
     */
    private List<PopupWindow> mOpenPopupWindows;
    private TextEditorViewModel mTextEditorViewModel;
    private ImageEditorViewModel mImageEditorViewModel;
    private SkuDataManager mSkuDataManager;

    /**
     * Built in setupBackgroundsAndLayoutsToolbar and reused by handleBackgroundLayoutClicked, so
     * toolbar setup must run before the colours and layouts button can work.
     */
    private SurfaceLayoutToolBar.ILayoutChangedListener mLayoutChangedListener;
    private BuilderHelper mBuilderHelper;
    private static final String DESIGN_YOUR_OWN_DIALOG_TAG = "DESIGN_YOUR_OWN_DIALOG_TAG";

    /**
     * Passed to mViewPager.n in setupCardsSurfacesAdapter and to mViewPager.x in onDestroy; its
     * two overrides react to page selection and to scroll state changes.
     */
    ViewPager2.j viewPagerCallback = new ViewPager2.j() {

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);

            // Reads currentPage, which onPageSelected has already moved to the page now shown, so
            // the type is that of the visible surface.
            CardsBuilderViewModel.CardsSurfaceType currentSurfaceType = CardsBuilderViewModel.CardsSurfaceType.getTypeFromInt(mCardsSurfacesAdapter.getItemViewType(currentPage));
            // 0 is the idle scroll state
            if (state == 0 && currentSurfaceType == getReturnAddressSurfaceType()) {
                // Recording the visit lets the order button skip the empty-address warning even if
                // the address is still blank.
                mViewModel.setHasSeenReturnAddressSurface(true);

                // Writes the user's most recent address into the return-address text layer of the
                // current page's surface; the boolean result decides whether the pages are
                // refreshed and whether the tooltip is considered.
                boolean wasPopulated = mBuilderHelper.populateReturnAddressTextFieldInSurface(mViewModel.getRecentUserAddress(), mViewModel.getSurfaces(true).get(currentPage).getSurface());

                if (wasPopulated) {
                    mCardsSurfacesAdapter.notifyDataSetChanged();

                    //Show bubble only once
                    if (!mViewModel.isReturnAddressTooltipShown()) {
                        // Posted to the editor's queue so the lookup runs after the current work,
                        // giving the refreshed layer views time to exist. findViewWithTag then
                        // uses the TextLayerItem object itself as the tag.
                        getCurrentSurfaceEditor().post(new Runnable() {
                            @Override
                            public void run() {
                                TextLayerItem returnAddress = BuilderHelper.getReturnAddressTextLayerFromProject(mViewModel.getProject());

                                // The layer is fetched again from the project and must report that
                                // it was filled, so a tooltip never points at an empty field.
                                if(returnAddress !=null && returnAddress.hasBeenPopulatedWithReturnAddress()){
                                    View returnAddressTextLayerView = getCurrentSurfaceEditor().findViewWithTag(returnAddress);
                                    if(returnAddressTextLayerView != null) {
                                        final HelpBubble helpBubble = new HelpBubble(getContext());

                                        // The tooltip's anchor is moved away from its end edge by
                                        // a dimension resource, and then it is attached to the
                                        // right.
                                        final int offsetFromAnchor = (int) getContext().getResources().getDimensionPixelSize(R.dimen.tooltip_anchor_marginEnd_Return_Addr);
                                        helpBubble.setAnchorMarginEnd(offsetFromAnchor);

                                        final int attachToRight = 1;
                                        helpBubble.setAnchorPosition(attachToRight);

                                        PopupWindow popupWindow = helpBubble.createTooltipPopup(getContext().getResources().getString(R.string.cards_builder_prepopulate_return_address), false, true);

                                        // The popup is placed at the horizontal centre and bottom
                                        // edge of the text layer. For example, a layer at window
                                        // position (100, 400) sized 200 by 50 puts it at (200,
                                        // 450).
                                        int[] location = new int[2];
                                        returnAddressTextLayerView.getLocationInWindow(location);

                                        popupWindow.showAtLocation(returnAddressTextLayerView, Gravity.NO_GRAVITY, location[0] + returnAddressTextLayerView.getWidth() / 2, location[1] + returnAddressTextLayerView.getHeight());
                                        // Registering lets back close the tooltip; setting the
                                        // flag keeps it from appearing on later visits.
                                        registerPopUpWindow(popupWindow);
                                        mViewModel.setReturnAddressTooltipShown(true);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // Before leaving a page, its editor writes its edits into the project. Any failure
            // there is caught and ignored, so page changes always go ahead.
            if (currentPage > -1) {
                try {
                    // The viewer array is indexed by surface type from getItemViewType, not by
                    // page position.
                    SurfaceEditor editor = (SurfaceEditor) mCardsSurfacesAdapter.getSurfaceViewers()[mCardsSurfacesAdapter.getItemViewType(currentPage)];
                    editor.prepareSurfaceForSave();
                } catch (Throwable th) {
                    //failed
                }
            }
            // Must be updated before the arrow logic below and before onPageScrollStateChanged
            // reads it when the scroll settles.
            currentPage = position;

            // The left arrow is hidden on the first page and the right arrow on the last; with a
            // single page, both are hidden.
            if (position == 0) {
                mLeftNavButton.setVisibility(View.GONE);
                mLeftNavButton.setEnabled(false);
            } else {
                mLeftNavButton.setVisibility(View.VISIBLE);
                mLeftNavButton.setEnabled(true);
            }

            // For example, with three pages the right arrow is hidden only at position 2, which is
            // the item count minus one.
            if (position == mCardsSurfacesAdapter.getItemCount() - 1) {
                mRightNavButton.setVisibility(View.GONE);
                mRightNavButton.setEnabled(false);

            } else {
                mRightNavButton.setVisibility(View.VISIBLE);
                mRightNavButton.setEnabled(true);
            }
            mPageTitleTextView.setText(mCardsSurfacesAdapter.getTitleForPosition(position));

            final CardsBuilderViewModel.CardsSurfaceType type = CardsBuilderViewModel.CardsSurfaceType.getTypeFromInt(mCardsSurfacesAdapter.getItemViewType(position));
            // Posted so that the toolbar switches after selection finishes. An envelope page shows
            // the envelope toolbar, and updateToolbarOnFlip then picks the designs or backgrounds
            // section for front and back pages.
            mCardsBuilderToolbar.post(new Runnable() {
                @Override
                public void run() {
                    mCardsBuilderToolbar.showEnvelopeToolbar(type == CardsBuilderViewModel.CardsSurfaceType.CARDS_ENVELOPE_EDITOR);
                    updateToolbarOnFlip();
                }
            });
        }
    };

    /**
     * Dismisses every registered popup still showing and always empties the list. It returns true
     * only if at least one was showing, so a back press is used up only when it actually closed
     * something; popups the user already dismissed are just dropped.
     */
    private boolean backedOutFromPopupWindows() {
        if (mOpenPopupWindows != null && mOpenPopupWindows.size() > 0) {
            boolean hadAtleastOneOpen = false;
            for (PopupWindow window : mOpenPopupWindows) {
                if (window != null && window.isShowing()) {
                    hadAtleastOneOpen = true;
                    window.dismiss();
                }
            }
            mOpenPopupWindows.clear();
            return hadAtleastOneOpen;
        }
        return false;
    }

    /**
     * Takes no arguments; all builder state comes from the view model.
     */
    public static CardsBuilderFragment newInstance() {
        CardsBuilderFragment fragment = new CardsBuilderFragment();
        return fragment;
    }

    @Override
    protected Class<CardsBuilderViewModel> getViewModel() {
        return CardsBuilderViewModel.class;
    }

    /**
     * The text and image editor view models come from the activity, so the adapter and its editors
     * share these same instances.
     */
    @Override
    public void onActivityCreated(@i0 Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mTextEditorViewModel = new ViewModelProvider(getActivity()).a(TextEditorViewModel.class);
        mImageEditorViewModel = new ViewModelProvider(getActivity()).a(ImageEditorViewModel.class);

        // The load subscription is kept in mDisposables with the fragment's other subscriptions.
        mDisposables.b(mViewModel.loadBuilderData()
                                 .J0(f.a.d1.b_2.d())
                                 .n0(a_2.c())
                                 .K0(new f.a.z0.c_2() {
                                     @Override
                                     public void onComplete() {
                                         // State must be copied before updateMenuTitle, which
                                         // reads mBuilderState to pass edit mode to the action
                                         // bar.
                                         mBuilderState = mViewModel.getBuilderState();
                                         mBuilderLaunchedFrom = mViewModel.getBuilderLaunchedFrom();
                                         updateMenuTitle();
                                         showSaveButton();
                                         getProductPricingInfo();
                                         // setupForDesign must come before finishSetup, because
                                         // the toolbar is initialised with mSelectedDesign. The
                                         // adapter is built next, before the upload and editor
                                         // events that refresh it.
                                         setupForDesign();
                                         finishSetup();
                                         setupCardsSurfacesAdapter();
                                         setupBuilderUploadManagerEvent();
                                         setupEditorEvents();
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         // A load failure is reported with the finish flag set to
                                         // true, unlike most other errors in this fragment.
                                         reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
                                     }
                                 })
        );

        // Registers this fragment for onAdditionalProductCancelled and
        // onAdditionalProductSelection after a save.
        setUpsellFinishedListener(this);
    }

    /**
     * Requests a price for every SKU variant and passes the combined requests to s.merge. The
     * callback object handles each result in onNext, logs onError, and builds the info button only
     * in onComplete.
     */
    private void getProductPricingInfo() {
        final List singles = new ArrayList<>();
        for (SKUInfo skuInfo : mViewModel.getSkuVariants()) {
            singles.add(mSkuDataManager.getSkuPrice(getContext(), skuInfo.get_id()));
        }

        final c_2 disposable = (c_2) s.merge(singles)
                .j6(f.a.d1.b_2.d())
                .j4(a_2.c())
                .l6(new b_2<ProductPricingInfo>() {
                    @Override
                    public void onNext(ProductPricingInfo productPricingInfo) {
                        //TODO reexamine logic here
                        for (SKUInfo skuInfo : mViewModel.getSkuVariants()) {
                            for (String skuId : productPricingInfo.getSkuIdsList()) {
                                if (skuId.equals(skuInfo.get_id())) {
                                    mViewModel.getProductPricingInfo().put(skuInfo, productPricingInfo);
                                    // Stops at the first matching id for this variant, so repeated
                                    // ids in one result do not store it twice.
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sLogger.error("Could not get product pricing", e);
                    }

                    @Override
                    public void onComplete() {
                        // The info button is built only here, after all pricing results have been
                        // stored in the view model.
                        setupInfoButton();
                    }
                });

        // Added to mDisposables like every other subscription in this fragment.
        mDisposables.b(disposable);
    }

    /**
     * Builds the toolbar, then shows onboarding only for a new project and only if a subclass asks
     * for it.
     */
    protected void finishSetup() {
        setupBuilderToolBar();

        if (mViewModel.isNewBuilderProject() && shouldShowOnboardingView()) {
            showOnboardingView();
        }
    }

    /**
     * Hook for subclasses; here it returns false, so showOnboardingView is never reached from this
     * class alone.
     */
    protected boolean shouldShowOnboardingView() {
        return false;
    }

    /**
     * Empty hook that subclasses fill in.
     */
    protected void showOnboardingView() {
    }

    @Override
    public View onCreateView(@g_2 LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cards_builder, container, false);
    }

    /**
     * Runs before any view exists. The helpers, managers and disposables container created here
     * are used by every later step, including the load in onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageMissingDialogShown = false;
        mBuilderHelper = new BuilderHelper(new ShoppingCartDataManager());
        mSkuDataManager = new SkuDataManager();
        mDesignDataManager = new DesignDataManager(getContext());
        mDisposables = new f.a.u0.b_2();
        mHelpDialog = new HelpBubble(getContext());

        // The A/B flag is read once for each fragment creation.
        usePreview = ABTestFactory.getInstance().getABTestBooleanValue(getContext(), "cards_preview_enabled");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Jumps once to a requested surface type, then clears the request so that a later start
        // keeps the page the user was on.
        int openToPage = -1;

        if (mViewModel.getOpenTo() != null) {
            openToPage = mCardsSurfacesAdapter.getPositionOfType(mViewModel.getOpenTo());
            mViewPager.setCurrentItem(openToPage);
            mViewModel.setOpenTo(null);
        }

        // While an image edit is in progress, swiping between pages is turned off so the editor
        // keeps its gestures; the finish event turns it back on. Both subscriptions use this
        // fragment as the key for unregistering.
        RxBus.getInstance().subscribeOnMainThread("ImageEditorBeginEdit", this, new f.a.w0.g_2<Object>() {

            @Override
            public void accept(Object eventId) throws Exception {
                mViewPager.setUserInputEnabled(false);
            }
        });
        RxBus.getInstance().subscribeOnMainThread("ImageEditorFinishEdit", this, new f.a.w0.g_2<Object>() {

            @Override
            public void accept(Object eventId) throws Exception {
                mViewPager.setUserInputEnabled(true);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels network requests registered under this fragment and drops the bus subscriptions
        // made in onStart.
        NetworkManager.cancelAllRequests(this, getContext());
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onViewCreated has assigned the pager.
        if (mViewPager != null) {
            mViewPager.x(viewPagerCallback);
        }
    }

    /**
     * Back closes things in order: first the options help bubble, then any open popups. Only if no
     * popup was showing does the base class handle the press.
     */
    @Override
    public boolean onBackPressed() {
        if (mCardsBuilderToolbar != null) {
            mCardsBuilderToolbar.dismissOptionsHelpBubble();
        }
        if (backedOutFromPopupWindows()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(@g_2 View view, @i0 Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        mInfoButton = view.findViewById(R.id.cards_info_btn);
        ConstraintLayout helpBtn = view.findViewById(R.id.cards_builder_help_btn);
        TextView helpTitle = (TextView) view.findViewById(R.id.cards_builder_help_btn_title);
        helpTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));

        // The order button starts disabled and becomes enabled when a surface finishes rendering,
        // when an image load completes, or after a surface error.
        mOrderBtn = view.findViewById(R.id.sfb_actionbarItemOrder);
        mOrderBtn.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mOrderBtn.setEnabled(false);
        setCardsBuilderToolbar(view);
        mSaveProjectButton = view.findViewById(R.id.save_project_btn);
        TextView saveProjectTextView = (TextView) view.findViewById(R.id.save_project_btn_title);
        saveProjectTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));

        mViewPager = view.findViewById(R.id.surface_view_pager);
        mCarouselPageIndicator = view.findViewById(R.id.circle_page_indicator);
        mPageTitleTextView = view.findViewById(R.id.page_title_text_view);
        mPageTitleTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mLeftNavButton = view.findViewById(R.id.cards_builder_left_nav);
        mRightNavButton = view.findViewById(R.id.cards_builder_right_nav);
        mPreviewButton = view.findViewById(R.id.cards_builder_preview_btn);
        if (!usePreview) {
            mPreviewButton.setEnabled(false);
            mPreviewButton.setVisibility(View.GONE);
        }

        // Each arrow moves one page. onPageSelected hides the arrow at either end, so the index
        // does not leave the page range through these buttons.
        mLeftNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);

            }
        });
        mRightNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);

            }
        });
        mPreviewButton.setOnClickListener(v -> launchPreview());
        // The checks run in priority order and stop at the first hit: low-resolution images, then
        // a missing return address on a surface the user never visited, then empty photo boxes.
        // The order starts only when none of them apply.
        mOrderBtn.setOnClickListener(v -> {
            if (ProjectUtil.hasLowResImages(mViewModel.getProject(), mViewModel.getSku())) {
                showLowResWarning();
            } else if(BuilderHelper.isProjectMissingReturnAddressText(mViewModel.getProject(), getContext()) && !mViewModel.hasSeenReturnAddressSurface()){
                showEmptyAddressWarning();
            } else if (hasEmptyPhotoBoxes()) {
                showEmptyPhotoBoxWarning();
            } else {
                initiateOrder();
            }
        });
        helpBtn.setOnClickListener(v -> handleHelpButtonClicked());
    }

    /**
     * Help depends on which toolbar section is selected, identified by tag. Nothing happens on the
     * envelope toolbar, with no selection, or for any other tag.
     */
    private void handleHelpButtonClicked() {
        if (mCardsBuilderToolbar != null && mCardsBuilderToolbar.getCurrentButtonSelected() != null && !mCardsBuilderToolbar.isEnvelopeToolbarVisible()) {
            String currentSelection = mCardsBuilderToolbar.getCurrentButtonSelected();
            switch (currentSelection) {
                case "product_options_layout_tag":
                    mCardsBuilderToolbar.showOptionsHelpBubble();
                    break;
                case "photo_layout_tag":
                    showPhotoHelpDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Page 0 uses the first surface of category 0 and page 1 uses the first surface of category 1.
     * On any other page, surface stays null when it is passed to hasPhotoBoxInSurface.
     */
    protected void showPhotoHelpDialog() {
        Surface surface = null;
        if (mViewPager.getCurrentItem() == 0) {
            SurfaceCategory category = mViewModel.getProject().getSurfaceCategories().get(0);
            surface = category.getSurfaces().get(0);
        } else if (mViewPager.getCurrentItem() == 1) {
            SurfaceCategory category = mViewModel.getProject().getSurfaceCategories().get(1);
            surface = category.getSurfaces().get(0);
        }

        if (mCardsBuilderToolbar != null && mBuilderHelper.hasPhotoBoxInSurface(surface)) {
            // Shows three tips that do not take focus: one at the top offset by 200, one at half
            // the view's height, and one above the bottom raised by the toolbar height plus a
            // quarter of it. For example, a 160-pixel toolbar gives 200. All three are registered
            // so back closes them.
            mCardsBuilderToolbar.post(new Runnable() {
                @Override
                public void run() {
                    //Set order for tips
                    final PopupWindow popupWindow = mHelpDialog.createPopup(getContext().getString(R.string.cards_builder_tap_on_photo_dialog_text));
                    popupWindow.setFocusable(false);
                    popupWindow.showAtLocation(getView(), Gravity.TOP, 0, 200);
                    registerPopUpWindow(popupWindow);

                    final PopupWindow popupWindow2 = mHelpDialog.createPopup(getContext().getString(R.string.cards_builder_pinch_on_photo_dialog_text));
                    popupWindow2.setFocusable(false);
                    popupWindow2.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, getView().getHeight() / 2);
                    registerPopUpWindow(popupWindow2);

                    final PopupWindow popupWindow3 = mHelpDialog.createPopup(getContext().getString(R.string.cards_builder_drag_on_photo_dialog_text));
                    popupWindow3.setFocusable(false);
                    int heightOffset = mCardsBuilderToolbar.getHeight() + mCardsBuilderToolbar.getHeight() / 4;
                    popupWindow3.showAtLocation(getView(), Gravity.BOTTOM, 0, heightOffset);
                    registerPopUpWindow(popupWindow3);
                }
            });

        }
    }

    /**
     * Only the first menu received is kept; every call inflates builder_main into that stored menu
     * and then updates it.
     */
    @Override
    public void onCreateOptionsMenu(@g_2 final Menu menu, @g_2 MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (mMenu == null) {
            mMenu = menu;
        }

        inflater.inflate(R.menu.builder_main, mMenu);

        updateMenu();
    }

    /**
     * Overridable so subclasses can find a different toolbar; both fields must be set so that
     * base-class code using mBuilderToolbar reaches the same view.
     */
    protected void setCardsBuilderToolbar(@g_2 View view) {
        mCardsBuilderToolbar = view.findViewById(R.id.cards_builder_tool_bar);
        mBuilderToolbar = mCardsBuilderToolbar;
    }

    /**
     * When the upload manager raises its event, the spinner appears and the toolbar reloads the
     * project.
     */
    private void setupBuilderUploadManagerEvent() {
        mViewModel.getBuilderUploadManager().setBuilderUploadManagerEventsHandler(() -> {
            showProgress(true);
            mCardsBuilderToolbar.updateProject();
        });
    }

    /**
     * When either editor finishes, all pages are refreshed so the edited layers redraw; the
     * observers are tied to the view's lifecycle.
     */
    private void setupEditorEvents() {
        mImageEditorViewModel.getImageEditorComplete().observe(getViewLifecycleOwner(), nothing -> {
            mCardsSurfacesAdapter.notifyDataSetChanged();
        });
        mTextEditorViewModel.getTextEditorComplete().observe(getViewLifecycleOwner(), nothing -> {
            mCardsSurfacesAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Front pages show designs and back pages show backgrounds and layouts; any other type, such
     * as the envelope, leaves the toolbar as it is.
     */
    private void updateToolbarOnFlip() {
        CardsBuilderViewModel.CardsSurfaceType currentSurfaceType = CardsBuilderViewModel.CardsSurfaceType.getTypeFromInt(mCardsSurfacesAdapter.getItemViewType(mViewPager.getCurrentItem()));

        if (currentSurfaceType == CardsBuilderViewModel.CardsSurfaceType.CARDS_FRONT_EDITOR) {
            mCardsBuilderToolbar.showDesignsToolbar();
        } else if (currentSurfaceType == CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_EDITOR) {
            mCardsBuilderToolbar.showBackgroundsAndLayoutsToolbar();
        }
    }

    /**
     * Must run before finishSetup so the toolbar receives the design. The design-your-own tip
     * dialog is shown every time this runs with an activity attached.
     */
    protected void setupForDesign() {
        Logger.d(TAG, "setupForDesign");

        mSelectedDesign = mViewModel.getDesign();
        showDesignYourOwnDesignEditTip();
    }

    /**
     * Listeners are attached before initialize is called. If no toolbar view was found, the whole
     * step is skipped.
     */
    private void setupBuilderToolBar() {
        Logger.d(TAG, "mCardsBuilderToolbar = " + mCardsBuilderToolbar);
        if (mCardsBuilderToolbar != null) {
            setupPhotoToolbar();
            setupBackgroundsAndLayoutsToolbar();
            setupEnvelopeToolbar();
            setupOptionsToolbar();

            mCardsBuilderToolbar.initialize(mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getCommerceOptionMap(), mViewModel.getProductPricingInfo(), mViewModel.getDesignGroup(), mSelectedDesign, mViewModel);
        }

    }

    /**
     * Brings the project's saved envelope in line with the current SKU's options, then sends later
     * envelope choices to handleEnvelopeOptionChanged.
     */
    private void setupEnvelopeToolbar() {
        List<CommerceOption> commerceOptions = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
        handleEnvelopeOptionOnFirstLoad(commerceOptions);

        mCardsBuilderToolbar.setEnvelopeListener(commerceOption -> handleEnvelopeOptionChanged(commerceOption));
    }

    /**
     * A null choice is ignored. Otherwise the kind of option picks the path: blank restores the
     * stored blank project, a return address builds a new project right away, and a return address
     * with design builds one asynchronously.
     */
    private void handleEnvelopeOptionChanged(CommerceOption commerceOption) {
        if (commerceOption == null) return;

        showProgress(true);

        if (EnvelopeUtil.isBlankEnvelopeOption(commerceOption)) {

            List<CommerceOption> commerceOptions = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
            EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), commerceOptions);
            mCardsSurfacesAdapter.notifyDataSetChanged();

            sLogger.debug("envelope option - blank: " + commerceOption.getName());
        } else if (EnvelopeUtil.isReturnAddressOption(commerceOption)) {
            // The with-design project is passed as the source to copy address information from, so
            // details entered there carry over to the plain return-address envelope.
            updateReturnAddressEnvelopeSurface(commerceOption, mViewModel.getReturnAddressWithDesignEnvelopeOption(), mViewModel.getReturnAddressOption());
            sLogger.debug("envelope option - return address: " + commerceOption.getName());
        } else if (EnvelopeUtil.isReturnAddressWithDesignOption(commerceOption)) {
            // The reverse of the call above: the plain return-address project is the source of the
            // copied address information.
            updateReturnAddressWithDesignSurface(commerceOption, mViewModel.getReturnAddressOption(), mViewModel.getReturnAddressWithDesignEnvelopeOption());
            sLogger.debug("envelope option - return address design: " + commerceOption.getName());
        }
    }

    /**
     * Creates a new envelope project for the option and SKU and copies address information from
     * the previous project. It then stores the result as the view model's return-address option
     * and swaps it into the project before refreshing.
     */
    private void updateReturnAddressEnvelopeSurface(CommerceOption commerceOption, CommerceOptionProject previousCommerceOptionProject, CommerceOptionProject selectedCommerceOption) {
        CommerceOptionProject commerceOptionProject = EnvelopeUtil.createReturnAddressEnvelope(commerceOption, mViewModel.getSku());
        EnvelopeUtil.copyAddressInfoFromOption(previousCommerceOptionProject, commerceOptionProject);

        mViewModel.setReturnAddressOption(commerceOptionProject);

        List<CommerceOption> commerceOptions = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());

        EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getReturnAddressOption(), commerceOptions);
        mCardsSurfacesAdapter.notifyDataSetChanged();
        showProgress(false);
    }

    /**
     * Builds the designed envelope from the recent user address. The lambda passed to r0 calls
     * copyAddressInfoFromOption with previousCommerceOptionProject and either
     * selectedCommerceOption, when one exists, or the newly built project.
     */
    private void updateReturnAddressWithDesignSurface(CommerceOption commerceOption, CommerceOptionProject previousCommerceOptionProject, CommerceOptionProject selectedCommerceOption) {
        mDisposables.b(EnvelopeUtil.createReturnAddressWithDesignEnvelope(getContext(), commerceOption, mViewModel.getSku(), mViewModel.getRecentUserAddress())
            .b1(f.a.d1.b_2.d())
            .r0(project -> EnvelopeUtil.copyAddressInfoFromOption(previousCommerceOptionProject, selectedCommerceOption == null ? project :
                        selectedCommerceOption))
            .G0(a_2.c())
            .c1(new f_2<CommerceOptionProject>() {
                @Override
                public void onSuccess(CommerceOptionProject commerceOptionProject) {
                    // Stored in the view model first, because the replacement below reads the
                    // project back from there.
                    mViewModel.setReturnAddressWithDesignEnvelopeOption(commerceOptionProject);

                    List<CommerceOption> commerceOptions = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
                    EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getReturnAddressWithDesignEnvelopeOption(), commerceOptions);
                    mCardsSurfacesAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the pages are refreshed and the spinner is hidden; the envelope
                    // choice is left as it was.
                    mCardsSurfacesAdapter.notifyDataSetChanged();
                    showProgress(false);
                }
            })
        );
    }

    /**
     * Overridable so subclasses can supply a different info bubble layout.
     */
    protected CardsBuilderInfoBubbleLayout createInfoBubbleLayout() {
        return new CardsBuilderInfoBubbleLayout(getContext());
    }

    /**
     * The layout is filled for the current SKU with the view model, which by now holds every
     * pricing result; only then is the button made visible.
     */
    private void setupInfoButton() {
        mInfoButtonLayout = createInfoBubbleLayout();
        mInfoButtonLayout.inflateInfoBubbleLayout(mViewModel.getSku(), mViewModel);
        InfoBubbleButton.InfoButtonParameters infoButtonParameters = mInfoButton.new InfoButtonParameters(mInfoButtonLayout, 0, 210, 200);

        mInfoButton.setInfoBubbleLayout(infoButtonParameters);
        mInfoButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the adapter with two sets of callbacks, one for envelope design choices and one for
     * surface rendering events. It then wires the adapter to the pager, the page indicator and
     * viewPagerCallback.
     */
    protected void setupCardsSurfacesAdapter() {
        mCardsSurfacesAdapter = new CardsSurfacesAdapter(mViewModel, mTextEditorViewModel, getContext(), true,
            this, new ReturnAddressDesignsDialog.OnDesignAssetSelectedBroadcaster() {
                @Override
                public void onDesignAssetSelected(DesignAsset designAsset) {
                    // Applies the chosen design asset to the project's designed return-address
                    // envelope, using the available with-design option and the user's recent
                    // address. The result is stored as the current with-design option before the
                    // refresh.
                    List<CommerceOption> commerceOptions = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
                    CommerceOption returnAddressOption = EnvelopeUtil.getAvailableReturnAddressWithDesignOption(getContext(), commerceOptions);
                    CommerceOptionProject project = EnvelopeUtil.updateProjectAddressReturnDesignEnvelope(mViewModel.getProject(), returnAddressOption, designAsset, mViewModel.getSku(), mViewModel.getRecentUserAddress());
                    EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), project, commerceOptions);

                    mViewModel.setReturnAddressWithDesignEnvelopeOption(project);
                    mCardsSurfacesAdapter.notifyDataSetChanged();
                }

                @Override
                public void onDesignAssetError(Throwable e) {
                    // The user gets an error that does not end the builder, and the envelope falls
                    // back to the stored blank project.
                    reportError("there was a problem loading designs", getContext().getString(R.string.sfb_error_dialog_envelope_design_load_msg), false);
                    sLogger.debug("designAsset loading failed: " + e.getMessage());

                    List<CommerceOption> commerceOptions = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
                    EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), commerceOptions);

                    mCardsSurfacesAdapter.notifyDataSetChanged();
                }
            }, new SurfaceViewer.SurfaceViewerEventsHandler() {

                @Override
                public void renderSurfaceViewerComplete() {
                    // A finished render is what first enables ordering after the initial load, and
                    // it also hides the spinner shown by envelope and layout changes.
                    showProgress(false);
                    mOrderBtn.setEnabled(true);

                }

                @Override
                public void imageLoadError(String errorMessage, IBuilderPhoto imageHolder) {
                    handleImageLoadError(imageHolder);
                }

                @Override
                public void surfaceViewerError(final String errorMessage, boolean restrictAccess) {
                    // A surface error still hides the spinner and re-enables ordering before
                    // passing the message on.
                    showProgress(false);
                    mOrderBtn.setEnabled(true);
                    handleError(errorMessage, restrictAccess);
                }

                @Override
                public void remoteImageLoadError(final int errorCode, final String errorMessage, final String errorTitle, IBuilderPhoto imageHolder) {
                    handleRemoteImageLoadError(errorCode);
                }
            });

        // Keeps one page on each side built offscreen, so neighbouring surfaces keep their views.
        // The callback is attached last, once the adapter is in place.
        mViewPager.setAdapter(mCardsSurfacesAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mCarouselPageIndicator.setViewPager(mViewPager);
        mViewPager.n(viewPagerCallback);

    }

    /**
     * Overridable so a subclass can put the return address on a different surface type; the scroll
     * callback and the empty-address warning both use it.
     */
    protected CardsBuilderViewModel.CardsSurfaceType getReturnAddressSurfaceType(){
        return CardsBuilderViewModel.CardsSurfaceType.CARDS_ENVELOPE_EDITOR;
    }

    private boolean hasEmptyPhotoBoxes() {
        return ProjectUtil.isProjectMissingUserImages(mViewModel.getProject());
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Edit jumps to the return-address
     * page; Proceed orders, but if the project has no designed return-address envelope, it first
     * swaps the envelope for the blank project.
     */
    protected void showEmptyAddressWarning(){
        BranetecDialogFragment branetecDialogFragment = new BranetecDialogFragment();
        branetecDialogFragment.setPrimaryButtonTextResourceId(R.string.sfb_edit_button_text);
        branetecDialogFragment.setSecondaryButtonTextResourceId(R.string.sfb_proceed_button_text);
        branetecDialogFragment.setMessageTextResourceId(R.string.sfb_address_empty_missing_message);
        branetecDialogFragment.setCancelable(false);
        branetecDialogFragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
            @Override
            public void clickedPrimaryButton(boolean isAlertVisible) {
                mViewPager.setCurrentItem(mCardsSurfacesAdapter.getPositionOfType(getReturnAddressSurfaceType()));
            }

            @Override
            public void clickedSecondaryButton(boolean isAlertVisible) {
                CommerceOptionProject project = EnvelopeUtil.getReturnAddressWithDesignCommerceOptionFromProject(mViewModel.getProject());
                if(project != null){
                    initiateOrder();
                } else {
                    EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
                    initiateOrder();
                }
            }
        });
        branetecDialogFragment.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Follows the same steps as initiateOrder: locks the order button, shows progress and writes
     * editor state into the project. It then shows a CardsPreviewFragment for the SKU in
     * product_builder_container under the preview class's simple name. Any throwable unlocks the
     * button, hides progress and reports the error without finishing.
     */
    private void launchPreview() {
        try {
            mOrderBtn.setClickable(false);
            showProgress(true);

            prepareProjectForSave();

            CardsPreviewFragment fragment = new BuilderFragmentFactory(new SealAndSendUtil()).createCardsPreviewFragment(mViewModel.getSku());

            getParentFragmentManager().j().C(R.id.product_builder_container, fragment).o(CardsPreviewFragment.class.getSimpleName()).q();
        } catch (Throwable t) {
            mOrderBtn.setClickable(true);
            showProgress(false);
            reportError(t.getMessage(), getContext().getString(R.string.sfb_error_dialog_generic_msg), t, false);

        }

    }

    /**
     * After a save, if cross-sell is supported for the session's flag and the fragment is in the
     * foreground, the order is marked successful and the cross-sell dialog opens with this
     * fragment as listener. Otherwise the base class completes the save.
     */
    @Override
    protected void handleSaveOnComplete() {
        mXSellManager = new GiftsXSellManager(getContext(), mViewModel.getProject(), mViewModel.getCatalog());
        String giftsCrossSellAppDataFlag = mXSellManager.getGiftsCrossSellAppDataFlag(mViewModel.getSession());

        if (mXSellManager != null && mXSellManager.isCrossSellSupported(giftsCrossSellAppDataFlag, isForeground())) {
            onOrderSuccess();

            mXSellManager.showCrossSellDialog(getActivity(), this);
        } else {
            super.handleSaveOnComplete();
        }
    }

    /**
     * Removing a layout builds a layout manager for the current SKU, strips the layout from the
     * surface and sends the stripped surface down the same path as a newly chosen layout.
     */
    protected void setupBackgroundsAndLayoutsToolbar() {
        mCardsBuilderToolbar.setOnColorsLayoutClickedListener(v -> handleBackgroundLayoutClicked());
        mLayoutChangedListener = new SurfaceLayoutToolBar.ILayoutChangedListener() {


            @Override
            public void removeLayout(Surface surface) {
                SurfaceLayoutsManager layoutManager = new SurfaceLayoutsManager(mViewModel.getSku(), mDesignDataManager);
                surface = layoutManager.removeLayoutFromSurface(surface);
                applyLayout(surface);
            }

            @Override
            public boolean canRemoveLayout() {
                return true;
            }

            @Override
            public void applyLayout(final Surface surface) {
                // The change always runs on the UI thread, whichever thread applyLayout is called
                // from.
                getActivity().runOnUiThread(() -> onSurfaceLayoutChanged(surface));
            }

            @Override
            public void showSpinny(boolean showSpinny) {
                showProgress(showSpinny);
            }

            @Override
            public void onLayoutSelected(String layoutId) {
            }

            @Override
            public void surfaceRotated(Surface surface) {

            }
        };

        mCardsBuilderToolbar.setOnLayoutChangedToolbarListener(mLayoutChangedListener);
        // Background choices pass both the selected and the current background ids on to the
        // command-based handler.
        mCardsBuilderToolbar.setOnBackgoundSelectedListener((selectedBackgroundId, currentBackgroundId) -> handleBackOfCardBackgroundChanged(selectedBackgroundId, currentBackgroundId));
    }

    /**
     * Does nothing without a parent activity. The project's photos are handed to the picker before
     * it opens; when the picker returns, the toolbar is cleared and initialised again so the photo
     * list is rebuilt.
     */
    private void setupPhotoToolbar() {
        mCardsBuilderToolbar.setOnAddMorePhotoClickLisnenter(v -> {
            if (mParentActivity != null) {
                PhotoPicker.getInstance()
                        .addPhotosFromProjectPhotoWell(mViewModel.getProject());
                mParentActivity.launchPhotoPicker(() -> {
                    mCardsBuilderToolbar.removeAllViews();
                    mCardsBuilderToolbar.initialize(mViewModel, mViewModel.getSku(), mViewModel.getSkuVariants());
                });
            }
        });
    }

    /**
     * The options button is shown only if some variant attribute differs between SKUs, and only
     * then is a change listener attached.
     */
    private void setupOptionsToolbar() {
        boolean hasAnyVariantAttributes = mBuilderHelper.hasAnyVariantAttributes(mViewModel.getSku(), mViewModel.getSkuVariants());
        mCardsBuilderToolbar.setShowProductOptionsBtn(hasAnyVariantAttributes);

        if (hasAnyVariantAttributes) {
            mCardsBuilderToolbar.setOnOptionChangeListener(selectedSku -> {
                mCardsSurfacesAdapter.notifyDataSetChanged();

                // The project is renamed for the new SKU and its production option updated with
                // the new SKU's title and id.
                String projectName = ProjectUtil.getNewProjectName(mViewModel.getSku(),
                        selectedSku, mViewModel.getProject().getProjectName());
                mBuilderHelper.updateProductionOption(mViewModel.getProject(),
                        CSKUManager.getSkuTitle(selectedSku), selectedSku.get_id(), projectName);

                if (mInfoButtonLayout != null) {
                    mInfoButtonLayout.setSelectedSku(selectedSku);
                }

                // Must run before setSku, because the previous option list is looked up through
                // the SKU the view model still holds.
                updateEnvelopeOption(mViewModel.getCommerceOptionMap().get(mViewModel.getSku())
                        , mViewModel.getCommerceOptionMap().get(selectedSku));
                mViewModel.setSku(selectedSku);
                // Round trim is allowed or blocked again for the new SKU, the current design and
                // the foil option.
                boolean enableRoundTrim = BuilderHelper.doesCurrentDesignSupportRoundOption(mViewModel.getSku(), mViewModel.getSkuVariants(), mSelectedDesign, mViewModel.getFoilCommerceOption());

                mCardsBuilderToolbar.enableRoundTrimOption(enableRoundTrim);
                mCardsBuilderToolbar.updateSku(mViewModel.getSku());
            });
        }
    }

    /**
     * Stores the project's blank envelope project, or creates one from the blank option's id if
     * the project has none. An existing project whose blank option is unavailable, or a SKU with
     * no blank option at all, reports an error with finish set.
     */
    private void handleBlankEnvelopeOptionOnFristLoad(List<CommerceOption> commerceOptions) {
        CommerceOption blankOption = EnvelopeUtil.getBlankEnvelopeOption(commerceOptions);

        if (blankOption != null) {
            mViewModel.setBlankEnvelopeOptionProject(EnvelopeUtil.getBlankCommerceOptionFromProject(mViewModel.getProject(), commerceOptions));

            if (mViewModel.getBlankEnvelopeOptionProject() == null) {
                mViewModel.setBlankEnvelopeOptionProject(EnvelopeUtil.createCommerceOptions(blankOption.get_id()));
            } else if (!OptionsDataManager.isOptionAvailable(getContext(), blankOption)) {
                reportError("there are no envelopes to choose from", getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
            }

        } else {
            reportError("no blank envelope option in builder.", getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
        }
    }

    /**
     * If the project's return-address envelope matches the first available return-address option,
     * it becomes the view model's option. If it does not match, or no option is available, the
     * envelope is swapped for the blank project and the user is told. If blank is unavailable too,
     * an error is reported with finish set. A project without this envelope is left alone.
     */
    private void handleReturnAddressEnvelopeOptionOnFirstLoad(List<CommerceOption> commerceOptions) {
        CommerceOption returnAddressOption = EnvelopeUtil.getFirstAvailableReturnAddressOption(getContext(), commerceOptions);
        CommerceOptionProject returnAddressEnvelopeFromProject = EnvelopeUtil.getReturnAddressCommerceOptionFromProject(mViewModel.getProject());

        if (returnAddressOption != null && (returnAddressEnvelopeFromProject != null && returnAddressEnvelopeFromProject.getCommerceOption().equalsIgnoreCase(returnAddressOption.get_id()))) {
            mViewModel.setReturnAddressOption(EnvelopeUtil.getReturnAddressCommerceOptionFromProject(mViewModel.getProject()));
        } else if (returnAddressEnvelopeFromProject != null) {
            CommerceOption blankOption = EnvelopeUtil.getBlankEnvelopeOption(commerceOptions);

            if (OptionsDataManager.isOptionAvailable(getContext(), blankOption)) {
                EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), commerceOptions);
                showUnavailableEnvelopeOptionDialog();
            } else {
                reportError("there are no envelopes to choose from", getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
            }
        }
    }

    /**
     * Same rule as for the plain return address, applied to the designed return-address envelope
     * and the view model's with-design slot.
     */
    private void handleReturnAddressWithDesignEnvelopeOptionOnFirstLoad(List<CommerceOption> commerceOptions) {
        CommerceOption option = EnvelopeUtil.getAvailableReturnAddressWithDesignOption(getContext(), commerceOptions);
        CommerceOptionProject returnAddressWithDesignFromProject = EnvelopeUtil.getReturnAddressWithDesignCommerceOptionFromProject(mViewModel.getProject());

        if (option != null && returnAddressWithDesignFromProject != null && returnAddressWithDesignFromProject.getCommerceOption().equalsIgnoreCase(option.get_id())) {
            mViewModel.setReturnAddressWithDesignEnvelopeOption(EnvelopeUtil.getReturnAddressWithDesignCommerceOptionFromProject(mViewModel.getProject()));
        }else if(returnAddressWithDesignFromProject != null){
            CommerceOption blankOption = EnvelopeUtil.getBlankEnvelopeOption(commerceOptions);

            if (OptionsDataManager.isOptionAvailable(getContext(), blankOption)) {
                EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), commerceOptions);
                showUnavailableEnvelopeOptionDialog();
            } else {
                reportError("there are no envelopes to choose from", getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
            }
        }
    }

    // Moves the project's envelope options over to the options of the newly selected SKU
    private void updateEnvelopeOption(List<CommerceOption> previousOptions, List<CommerceOption> updatedOptions) {
        // Nothing happens unless both option lists are non-empty. For example, moving to a SKU
        // that has no return-address option while the project holds one swaps in the new blank
        // project, looked up against the previous list, and warns the user.
        if (updatedOptions != null && updatedOptions.size() != 0 && previousOptions != null && previousOptions.size() != 0) {
            CommerceOption blankEnvelopeOption = EnvelopeUtil.getBlankEnvelopeOption(updatedOptions);
            boolean blankOptionAvailable = OptionsDataManager.isOptionAvailable(getContext(), blankEnvelopeOption);

            // Without an available blank envelope in the new SKU, an error is reported and no
            // envelope is moved.
            if (!blankOptionAvailable) {
                reportError("blank option is unavailable", getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
                return;
            }

            // The blank project is rebuilt for the new SKU's blank id before any replacement below
            // uses it.
            mViewModel.setBlankEnvelopeOptionProject(EnvelopeUtil.createCommerceOptions(blankEnvelopeOption.get_id()));
            CommerceOptionProject returnAddressWithDesignOption = EnvelopeUtil.getReturnAddressWithDesignCommerceOptionFromProject(mViewModel.getProject());

            if (returnAddressWithDesignOption != null) {
                CommerceOption selectedOption = EnvelopeUtil.getAvailableReturnAddressWithDesignOption(getContext(), updatedOptions);

                if (selectedOption != null) {
                    // Points the existing project entry at the new option id in place; only the
                    // option id is changed on it.
                    returnAddressWithDesignOption.setCommerceOption(selectedOption.get_id());
                } else {
                    EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), previousOptions);
                    showUnavailableEnvelopeOptionDialog();
                }
                // The project holds the designed kind here, so the plain return-address slot in
                // the view model is cleared.
                mViewModel.setReturnAddressOption(null);
            } else {
                CommerceOptionProject returnAddressOption = EnvelopeUtil.getReturnAddressCommerceOptionFromProject(mViewModel.getProject());

                if (returnAddressOption != null) {
                    CommerceOption selectedOption = EnvelopeUtil.getFirstAvailableReturnAddressOption(getContext(), updatedOptions);

                    if (selectedOption != null) {
                        returnAddressOption.setCommerceOption(selectedOption.get_id());
                    } else {

                        EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), previousOptions);
                        showUnavailableEnvelopeOptionDialog();
                    }
                    mViewModel.setReturnAddressWithDesignEnvelopeOption(null);
                } else {
                    // With neither return-address kind present, the project's blank entry is found
                    // with the previous options and pointed at the new blank id; if it is not
                    // found, the rebuilt blank project is swapped in.
                    CommerceOptionProject blankOption = EnvelopeUtil.getBlankCommerceOptionFromProject(mViewModel.getProject(), previousOptions);

                    if (blankOption != null) {
                        blankOption.setCommerceOption(blankEnvelopeOption.get_id());
                    } else {
                        EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), previousOptions);
                    }
                    mViewModel.setReturnAddressWithDesignEnvelopeOption(null);
                    mViewModel.setReturnAddressOption(null);
                }
            }
        }
    }

    /**
     * Only informs the user; the envelope swap has already happened.
     */
    private void showUnavailableEnvelopeOptionDialog() {
        BranetecDialogFragment.showErrorDialog(getActivity(), getString(R.string.sfb_unavailable_envelope_option_message));
    }

    /**
     * Runs only for SKUs with envelope options and projects that already contain one. The blank
     * step must come first, because the other two fall back to the blank project it stores.
     */
    private void handleEnvelopeOptionOnFirstLoad(List<CommerceOption> commerceOptions) {
        if (commerceOptions != null && commerceOptions.size() != 0) {
            boolean doesProjectContainEnvelope = EnvelopeUtil.doesProjectContainEnvelopeOption(mViewModel.getProject(), commerceOptions);

            if (doesProjectContainEnvelope) {
                handleBlankEnvelopeOptionOnFristLoad(commerceOptions);
                handleReturnAddressEnvelopeOptionOnFirstLoad(commerceOptions);
                handleReturnAddressWithDesignEnvelopeOptionOnFirstLoad(commerceOptions);
            }
        }
    }

    /**
     * Skipped when no activity is attached. Otherwise it shows a cancelable tip under a fixed tag,
     * and its listener does nothing on either button.
     */
    void showDesignYourOwnDesignEditTip() {
        if (getActivity() == null) {
            return;
        }

        final BranetecDialogFragment branetecDialogFragment = new BranetecDialogFragment();
        branetecDialogFragment.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        branetecDialogFragment.setTitleTextResourceId(R.string.cards_builder_design_your_own_edit_tip_title);
        branetecDialogFragment.setMessageTextResourceId(R.string.cards_builder_design_your_own_edit_tip_message);
        branetecDialogFragment.setCancelable(true);
        branetecDialogFragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {

            @Override
            public void clickedPrimaryButton(boolean clickedAlert) {
            }

            @Override
            public void clickedSecondaryButton(boolean clickedAlert) {
            }
        });
        branetecDialogFragment.show(getActivity().getSupportFragmentManager(), DESIGN_YOUR_OWN_DIALOG_TAG);

    }

    /**
     * The base class runs first. Then the button is locked against repeated taps, editor state is
     * written into the project, and the project is added or saved to the cart. Any exception
     * unlocks the button, hides progress and reports the error without finishing.
     */
    @Override
    protected void initiateOrder() {
        super.initiateOrder();

        try {
            mOrderBtn.setClickable(false);
            showProgress(true);

            prepareProjectForSave();

            addOrSaveToCart();

        } catch (Exception e) {
            mOrderBtn.setClickable(true);
            showProgress(false);
            reportError(e.getMessage(), getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
        }
    }

    /**
     * Inactive layers are removed before each editor writes its surface, and orientation metadata
     * is added last from the front surface size. Array entries that are null are skipped.
     */
    @Override
    protected void prepareProjectForSave() {
        super.prepareProjectForSave();

        AddToCartHelper.removeInactiveLayers(mViewModel.getProject());
        for (SurfaceViewer viewer : mCardsSurfacesAdapter.getSurfaceViewers()) {
            if (viewer != null) {
                SurfaceEditor editor = (SurfaceEditor) viewer;
                editor.prepareSurfaceForSave();
            }
        }

        setOrientationMetadata();
    }

    /**
     * Highlights both images in the toolbar; targetImage may be null.
     */
    @Override
    public void onImageDropped(View draggedView, IBuilderPhoto draggedImage, View targetView, @i0 IBuilderPhoto targetImage) {
        mCardsBuilderToolbar.highlightImage(draggedImage, targetImage);
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "builder";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "cards";
    }

    /**
     * Ordering is blocked while an image loads and allowed again when loading completes.
     */
    @Override
    public void onImageLoadStarted() {
        mOrderBtn.setEnabled(false);
    }

    @Override
    public void onImageLoadCompleted() {
        mOrderBtn.setEnabled(true);
    }

    /**
     * The options help bubble is closed before every reported error, so it does not stay above the
     * error dialog.
     */
    @Override
    protected void reportError(final String errorDescription, final String alertMessage, Throwable th, boolean finish) {
        if (mCardsBuilderToolbar != null) {
            mCardsBuilderToolbar.dismissOptionsHelpBubble();
        }
        super.reportError(errorDescription, alertMessage, th, finish);
    }

    /**
     * Every popup shown from this fragment should come through here so that back can close it.
     */
    protected void registerPopUpWindow(PopupWindow window) {
        if (mOpenPopupWindows == null) {
            mOpenPopupWindows = new ArrayList<>();
        }
        mOpenPopupWindows.add(window);
    }

    /**
     * The back of the card is always taken as the first surface of category 1. The change runs as
     * a command through mCommandManager; its page-navigation callback does nothing and its refresh
     * callback redraws every page.
     */
    private void onSurfaceLayoutChanged(Surface newSurface) {
        showProgress(true);
        SurfaceCategory backOfCardSurfaceCategory = mViewModel.getProject().getSurfaceCategories().get(1);
        Surface backSurface = backOfCardSurfaceCategory.getSurfaces().get(0);

        SurfaceLayoutChangeCommand command = new SurfaceLayoutChangeCommand(new BaseSurfaceManager(), mCardsBuilderToolbar, newSurface, backSurface, -1,
                new CommandHandler() {
                    @Override
                    public void goToBuilderPage(int position) {
                        //Do nothing
                    }

                    @Override
                    public void refreshPage() {
                        mCardsSurfacesAdapter.notifyDataSetChanged();
                    }
                });
        mCommandManager.executeCommand(command);
    }

    /**
     * Loads the back surface's layouts into the layout toolbar, with mLayoutChangedListener
     * receiving the user's choice.
     */
    private void handleBackgroundLayoutClicked() {
        Surface backSurface = mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().get(0);
        mCardsBuilderToolbar.setSurface(backSurface);
        mCardsBuilderToolbar.getLayoutsForSurface(backSurface, mCardsBuilderToolbar.getColorLayoutToolbar().getLayoutToolbar(), mLayoutChangedListener);
    }


    /**
     * The command receives both the current and the selected background ids and calls back with
     * the id to apply. Nothing is applied, and an error is reported, when that id or the back
     * surface's background layer is missing.
     */
    private void handleBackOfCardBackgroundChanged(final String selectedBackgroundId, final String currentBackgroundId) {
        showProgress(true);

        BackgroundDesignChangeCommand designChangeCommand = new BackgroundDesignChangeCommand(currentBackgroundId, selectedBackgroundId, backgroundAssetId -> {
            LayerItem backgroundLayerItem = BuilderHelper.getBackgroundLayerFromBackSurface(mViewModel.getProject());

            if (backgroundAssetId != null && backgroundLayerItem != null) {
                mDisposables.b(updateBackSurfaceWithSelectedBackground(mSelectedDesign, backgroundAssetId)
                                                                 .J0(f.a.d1.b_2.d())
                                                                 .n0(a_2.c())
                                                                 .K0(new f.a.z0.c_2() {
                                                                     @Override
                                                                     public void onComplete() {
                                                                         // The toolbar's selection is updated only after the
                                                                         // new back surface and logo have been applied
                                                                         // successfully.
                                                                         mCardsBuilderToolbar.getBackgroundLayoutToolbar().getBackgroundToolbar().updateSelectedOption(backgroundAssetId);
                                                                         mCardsSurfacesAdapter.notifyDataSetChanged();
                                                                     }

                                                                     @Override
                                                                     public void onError(Throwable e) {
                                                                         reportError("error changing back surface", getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
                                                                     }

                                                                 }));
            } else {
                reportError("error changing back surface", getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
            }
        });
        mCommandManager.executeCommand(designChangeCommand);
    }

    /**
     * Design backgrounds clear any fill and are marked original_add; solid colours take the
     * asset's fill and are marked new_add. After that, the logo is loaded again in the variant the
     * new background allows. A missing asset or layer returns f.a.c_2.s(), and any exception is
     * wrapped with f.a.c_2.P.
     */
    protected f.a.c_2 updateBackSurfaceWithSelectedBackground(Design selectedDesign, final String selectedBackgroundId) {
        try {
            LayerItem backgroundLayerItem = BuilderHelper.getBackgroundLayerFromBackSurface(mViewModel.getProject());
            DesignAsset selectedDesignAsset = selectedDesign.getBackgroundWithAssetId(selectedBackgroundId);

            if (selectedDesignAsset != null && backgroundLayerItem != null) {
                backgroundLayerItem.getContent().getUserData().setAssetId(selectedDesignAsset.getId());
                if (selectedDesignAsset.isDesignBackground()) {
                    backgroundLayerItem.getContent().setContentType("DesignBackground");
                    backgroundLayerItem.getContent().getUserData().setFill(null);
                    CProjectUtil.updateLayerOperationMetadata(backgroundLayerItem, "original_add");
                } else if (selectedDesignAsset.isSolidColorBackground()) {
                    backgroundLayerItem.getContent().setContentType("SolidColor");
                    backgroundLayerItem.getContent().getUserData().setFill(selectedDesignAsset.getFill());
                    CProjectUtil.updateLayerOperationMetadata(backgroundLayerItem, "new_add");
                }

                SurfaceCategory backOfCardSurfaceCategory = mViewModel.getProject().getSurfaceCategories().get(1);
                Surface backSurface = backOfCardSurfaceCategory.getSurfaces().get(0);

                // Decides from the changed back surface and design whether the light logo variant
                // is used.
                final boolean lightLogo = BuilderHelper.doesBackgroundLayerSupportLightLogo(backSurface, selectedDesign);

                return loadLogoForNewBack(backSurface, lightLogo);
            } else {
                return f.a.c_2.s();
            }
        } catch (Exception ex) {
            return f.a.c_2.P(ex);
        }
    }

    /**
     * Rotates fromSurface and finds its best matching layouts. When that finishes, and only if the
     * adjusted layouts fit withSurface's data, frames are adjusted for the footer, adopted and
     * rescaled, and fromSurface itself, changed in place, is passed to emitter.d. Otherwise
     * emitter.e receives an exception.
     */
    k0<Surface> applyNewLayout(final List<LayoutDesignAsset> layouts, Surface fromSurface, final Surface withSurface) {
        return k0.A(emitter -> {
            SurfaceLayoutsManager layoutsManager = new SurfaceLayoutsManager(mViewModel.getSku(), mDesignDataManager);
            layoutsManager.rotateSurfaceAndFindBestMatchingLayout(fromSurface, layouts, null,
                    new SurfaceLayoutsManager.OnLayoutRotationAndFindChangedListener() {
                        @Override
                        public void rotationAndFindLayoutsComplete() {
                            if (layoutsManager.adjustedLayoutsFitSurface(fromSurface.getSurfaceData(), withSurface.getSurfaceData())) {
                                double surfaceWidth = withSurface.getSurfaceData().getPageDetails().getWidth();
                                double surfaceHeight = withSurface.getSurfaceData().getPageDetails().getHeight();
                                double nearWidth = withSurface.getSurfaceData().getPageDetails().getWidth();
                                double nearHeight = withSurface.getSurfaceData().getPageDetails().getHeight();

                                layoutsManager.adjustToFitForFooterLayout(new RectF(0, 0, (float) nearWidth, (float) nearHeight),
                                        new RectF(0, 0, (float) surfaceWidth, (float) surfaceHeight),
                                        fromSurface.getSurfaceData());
                                layoutsManager.useAdjustedFrames(fromSurface.getSurfaceData(), fromSurface.getSurfaceData());
                                layoutsManager.updateSurfaceDesignDataFrames(fromSurface.getSurfaceData(), (float) surfaceWidth / (float) nearWidth, (float) surfaceHeight / (float) nearHeight);
                                emitter.d(fromSurface);
                            } else {
                                emitter.e(new Exception("Layouts could not be applied"));
                            }
                        }
                    });
        });
    }


    /**
     * Fetches the logo for the SKU, the surface's orientation and the lightness. The callback
     * passed to U adds a logo layer to newBack and then puts newBack into the back-of-card slot in
     * place of the previous surface object.
     */
    protected f.a.c_2 loadLogoForNewBack(final Surface newBack, final boolean lightLogo) {
        return mDesignDataManager.getLogo(mViewModel.getSku(), newBack.isLandscape(), lightLogo)
                                 .b1(f.a.d1.b_2.d())
                                 .U(new f.a.w0.g_2<LogoDesignAsset>() {
                                     @Override
                                     public void accept(LogoDesignAsset logoDesignAsset) {
                                         BuilderUtils.createLogoLayerItemInBackSurface(newBack, logoDesignAsset);

                                         // Replace the back of card with the surface holding the new logo
                                         SurfaceCategory backOfCard = mViewModel.getProject().getSurfaceCategories().get(1);
                                         backOfCard.getSurfaces().set(0, newBack);
                                     }
                                 }).o0();
    }

    /**
     * Cancelling the extra product still counts the order as successful before the builder ends;
     * choosing one only ends the builder.
     */
    @Override
    public void onAdditionalProductCancelled() {
        onOrderSuccess();
        onProductBuilderFinished();
    }

    @Override
    public void onAdditionalProductSelection(SKUInfo skuInfo) {
        onProductBuilderFinished();
    }

    /**
     * Looks up the editor for the current page's surface type; the scroll callback uses it to
     * place the return-address tooltip.
     */
    protected SurfaceEditor getCurrentSurfaceEditor() {
        final int position = mViewPager.getCurrentItem();
        int surfaceType = mCardsSurfacesAdapter.getItemViewType(position);
        return (SurfaceEditor) mCardsSurfacesAdapter.getSurfaceViewers()[surfaceType];
    }

    /**
     * Compares the front surface's page size. For example, 1500 wide by 2100 high gives portrait,
     * 2100 by 1500 gives landscape, and equal sides give square. The result is added as a
     * Fulfillment metadata entry named orientation.
     */
    private void setOrientationMetadata() {
        //Front surface
        long width = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0).getSurfaceData().getPageDetails().getWidth();
        long height = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0).getSurfaceData().getPageDetails().getHeight();
        String orientation = "portrait";
        if (width == height) {
            orientation = "square";
        } else if (width > height) {
            orientation = "landscape";
        }

        Metadata orientationMetaData = new Metadata();
        orientationMetaData.setType("Fulfillment");
        orientationMetaData.setName("orientation");
        orientationMetaData.setValue(orientation);

        mViewModel.getProject().addProjectMetadata(orientationMetaData);
    }

    /**
     * Replaces the container that all subscriptions in this fragment are added to.
     */
    @Override
    public void setDisposables(f.a.u0.b_2 disposables) {
        mDisposables = disposables;
    }

    /**
     * Does nothing until both the menu and the order button exist. Edit mode uses the done title
     * and other states the order title, and the button becomes the order item's action view with
     * the builder group made visible.
     */
    private void updateMenu() {
        if (null != mMenu && mOrderBtn != null) {
            if (mBuilderState == BuilderUtils.BuilderState.EDIT_MODE) {
                mOrderBtn.setText(R.string.sfb_done_btn_title);
            } else {
                mOrderBtn.setText(R.string.sfb_order_btn_title);
            }

            MenuItem orderItem = mMenu.findItem(R.id.action_item_order);

            if (null != orderItem) {
                orderItem.setActionView(mOrderBtn);
                mMenu.setGroupVisible(R.id.builder_action_group, true);
            }

        }
    }

    /**
     * Uses the design sub-category name when the SKU's mobile short title is null or empty, and
     * tells the action bar whether the builder is in edit mode.
     */
    private void updateMenuTitle() {
        String title = mViewModel.getSku().getAttributes().getMobileShortTitle();

        if (title == null || title.isEmpty()) {
            title = mViewModel.getDesignSubCategoryName();
        }

        if (mParentActivity != null) {
            mParentActivity.updateActionbar(title, (mBuilderState == BuilderUtils.BuilderState.EDIT_MODE));
        }
    }
}

/*
 * Hosts the card editor: it loads builder data through the view model, then wires the cards
 * toolbar, a ViewPager2 carousel of card and envelope surfaces, the envelope commerce options,
 * background and layout changes, and the order flow. The flow runs from onCreate (helpers and
 * shared editor view models) to onViewCreated (view binding) to loadBuilderData, whose completion
 * runs the remaining setup in a fixed order. The order path runs from click validation to the
 * upsell check, then project preparation and saving, then an optional cross-sell dialog. Most
 * methods read and mutate the project held by mViewModel, and async work is collected in
 * mDisposables.
 */
package com.branetec.mobile.library.builder.cards;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.commands.BackgroundDesignChangeCommand;
import com.branetec.mobile.library.builder.commands.SurfaceLayoutChangeCommand;
import com.branetec.mobile.library.builder.common.AdditionalUpsellDialogFragment;
import com.branetec.mobile.library.builder.common.BaseBuilderFragment;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.builder.common.BaseUpsellTakeoverFragment;
import com.branetec.mobile.library.builder.common.CardsUpsellDialogFragment;
import com.branetec.mobile.library.builder.common.CardsUpsellManager;
import com.branetec.mobile.library.builder.common.CardsUpsellTakeoverFragment;
import com.branetec.mobile.library.builder.common.GiftsXSellManager;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.PhotoDragManager;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.builder.common.UpsellManager;
import com.branetec.mobile.library.builder.gifts.BuilderFragmentFactory;
import com.branetec.mobile.library.builder.ui.HelpBubble;
import com.branetec.mobile.library.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.library.builder.ui.info.CardsBuilderInfoBubbleLayout;
import com.branetec.mobile.library.builder.ui.phototray.PhotoDragListener;
import com.branetec.mobile.library.builder.ui.surfaceeditor.ImageEditorViewModel;
import com.branetec.mobile.library.builder.ui.surfaceeditor.SurfaceEditor;
import com.branetec.mobile.library.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.ui.toolbar.CardsBuilderToolBar;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.CardsProjectConverter;
import com.branetec.mobile.library.builder.util.EnvelopeUtil;
import com.branetec.mobile.library.builder.util.ProjectConverter;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.builder.util.SealAndSendUtil;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.checkout.internal.abtesting.ABTestFactory;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.biz.SkuDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.dialog.ProjectIncompleteWarningDialog;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Network.NetworkManager;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator3;

/**
 * Product Builder Specialization for Cards Editing
 */
public class CardsBuilderFragment extends BaseBuilderFragment<CardsBuilderViewModel>
        implements PhotoDragListener.PhotoDropEvent,
        BaseBuilderFragment.OnAdditionalUpsellProductSelectedListener,
        BaseBuilderFragment.OnAdditionalXSellProductSelectedListener {

    /**
     * Tag under which the design-your-own edit tip dialog is added to the activity's fragment
     * manager.
     */
    private static final String DESIGN_YOUR_OWN_DIALOG_TAG = "DESIGN_YOUR_OWN_DIALOG_TAG";

    /**
     * Built lazily and cached by getLayoutChangedListener, so the toolbar and
     * handleBackgroundLayoutClicked share the same listener instance.
     */
    protected SurfaceLayoutToolBar.ILayoutChangedListener mLayoutChangedListener;

    /**
     * Bound in setCardsBuilderToolbar, which also stores it as the base class's mBuilderToolbar,
     * so both fields refer to one view.
     */
    CardsBuilderToolBar mCardsBuilderToolbar;
    /**
     * Created only in setupCardsSurfacesAdapter after builder data loads; it is null before then,
     * which onStart checks before using it.
     */
    CardsSurfacesAdapter mCardsSurfacesAdapter;

    private ImageButton mLeftNavButton;
    private ImageButton mRightNavButton;

    private View mPreviewButton;

    private ViewPager2 mViewPager;
    private CircleIndicator3 mCarouselPageIndicator;
    private TextView mPageTitleTextView;

    /**
     * Read in onViewCreated to hide and disable the preview button; onCreate overwrites this
     * default with an A/B test value before the view exists.
     */
    private boolean usePreview = true;

    private TextEditorViewModel mTextEditorViewModel;
    private ImageEditorViewModel mImageEditorViewModel;

    /**
     * Index of the page last reported by onPageSelected; -1 means no page has been selected yet,
     * so the first selection has no previous page to flush. populateAddressIfNeeded also reads it
     * to pick the surface to fill.
     */
    private int currentPage = -1;

    private CardsBuilderInfoBubbleLayout mInfoButtonLayout;
    private InfoBubbleButton mInfoButton;

    private BuilderHelper mBuilderHelper;
    private SkuDataManager mSkuDataManager;
    CardsDesignDataManager mCardsDesignDataManager;

    private EnvelopeUtil mEnvelopeUtil;

    /**
     * Popups opened by this fragment, kept so a back press can dismiss them; created on first
     * registration and emptied by backedOutFromPopupWindows.
     */
    private List<PopupWindow> mOpenPopupWindows;

    private HelpBubble mHelpDialog;

    private GiftsXSellManager mXSellManager;

    /**
     * Dismisses every registered popup that is still showing and returns true if at least one was,
     * so onBackPressed treats the press as consumed. Null entries and already-closed popups are
     * skipped, and the list is cleared even when nothing was showing. Example: three help popups
     * registered with one already closed gives two dismissals, a true result and an empty list.
     */
    private boolean backedOutFromPopupWindows() {

        boolean retVal = false;

        if (mOpenPopupWindows != null && mOpenPopupWindows.size() > 0) {
            for (PopupWindow w : mOpenPopupWindows) {
                if (w != null && w.isShowing()) {
                    w.dismiss();
                    retVal = true;
                }
            }

            //for simplicity, will dismiss ALL open popups ...
            mOpenPopupWindows.clear();
        }

        return retVal;
    }

    /**
     * An order may go ahead without a return address when the SKU is a seal-and-send SKU or the
     * project already holds a return-address-with-design envelope option;
     * setEmptyAddressDialogListener swaps in the blank envelope when this is false.
     */
    private boolean canPlaceOrder() {
        SealAndSendUtil sealAndSendUtil = new SealAndSendUtil();
        return sealAndSendUtil.isSealAndSendSku(mViewModel.getSku()) ||
                EnvelopeUtil.getReturnAddressWithDesignCommerceOptionFromProject(mViewModel.getProject()) != null;
    }

    /**
     * Starts one price request per SKU variant and merges them, so responses are handled in
     * arrival order and not in variant order. Each response is matched to variants in onNext, and
     * only when every request completes does setupInfoButton build the info bubble from the filled
     * pricing map. On any error the failure is logged and setupInfoButton is not called.
     */
    private void getProductPricingInfo() {
        // Holds the per-variant price publishers that Flowable.merge combines below.
        List skuPriceList = new ArrayList<>();
        for (SKUInfo skuInfo : mViewModel.getSkuVariants()) {
            skuPriceList.add(mSkuDataManager.getSkuPrice(getContext(), skuInfo.get_id()));
        }

        // The merged Flowable comes from an untyped list, so subscribeWith yields the erased
        // subscriber type and the cast lets it be added to mDisposables. The requests run on the
        // io scheduler and the callbacks run on the main thread because setupInfoButton touches
        // views.
        mDisposables.add((Disposable)
                Flowable.merge(skuPriceList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSubscriber<ProductPricingInfo>() {
                                    @Override
                                    public void onComplete() {
                                        //        update info button
                                        setupInfoButton();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Logger.e("Could not get product pricing", e);
                                    }

                                    // Matches the response to variants by SKU id. The break only
                                    // leaves the inner id loop, so one response can be stored for
                                    // several variants. Example: a response listing ids A and B,
                                    // with variants A, B and C, maps A and B to this pricing and
                                    // leaves C untouched.
                                    @Override
                                    public void onNext(ProductPricingInfo productPricingInfo) {
                                        //match sku id with pricing info
                                        for (SKUInfo skuInfo : mViewModel.getSkuVariants()) {
                                            for (String skuId :
                                                    productPricingInfo.getSkuIdsList()) {
                                                if (skuId.equals(skuInfo.get_id())) {
                                                    mViewModel.getProductPricingInfo()
                                                            .put(skuInfo, productPricingInfo);

                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                        ));
    }

    /**
     * Runs the background swap as a command through mCommandManager. The command reports the
     * resulting asset id to the callback, which rejects a null id or a back surface with no
     * background layer with a non-fatal error. Otherwise it rebuilds the back surface off the main
     * thread, then marks the asset as selected in the background toolbar and redraws every page.
     */
    private void handleBackOfCardBackgroundChanged(String selectedBackgroundId, final String swapBackgroundId) {
        showProgress(true);
        // The constructor takes the swap id first and the selected id second, which is the reverse
        // of this method's parameter order.
        mCommandManager.executeCommand(new BackgroundDesignChangeCommand(swapBackgroundId, selectedBackgroundId, backgroundAssetId -> {
            LayerItem backgroundLayerItem = BuilderHelper.getBackgroundLayerFromBackSurface(mViewModel.getProject());
            if (backgroundAssetId == null || backgroundLayerItem == null) {
                showProgress(false);
                reportError("error changing back surface",
                        this.getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
                return;
            }

            // updateBackSurfaceWithSelectedBackground edits the layer when it is called; only the
            // logo load it returns runs on the io scheduler, and completion is observed on the
            // main thread because it updates the toolbar and adapter.
            mDisposables.add(
                    updateBackSurfaceWithSelectedBackground(mViewModel.getDesign(), backgroundAssetId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
                                @Override
                                public void onComplete() {
                                    CardsBuilderFragment.this.mCardsBuilderToolbar.getBackgroundLayoutToolbar().getBackgroundToolbar().updateSelectedOption(backgroundAssetId);
                                    CardsBuilderFragment.this.mCardsSurfacesAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showProgress(false);
                                    reportError("error changing back surface",
                                            CardsBuilderFragment.this.getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
                                }
                            }));
        }));


    }

    /**
     * Asks the toolbar to load the layouts for the page now shown into the colour-layout toolbar,
     * with applied or removed layouts reported through the shared layout listener.
     */
    private void handleBackgroundLayoutClicked() {
        mCardsBuilderToolbar.getLayoutsForSurface(getCurrentSurface(), mCardsBuilderToolbar.getColorLayoutToolbar().getLayoutToolbar(), getLayoutChangedListener());
    }

    /**
     * Business functions to handle envelope options
     */
    private void handleBlankEnvelopeOptionOnFristLoad(List<CommerceOption> options) {
        // When the option list has a blank envelope, the view model stores the project's existing
        // blank option or, if the project has none, a freshly created one for that id. If the
        // project already carries the blank option but it is not currently available, a
        // builder-ending error is raised. A list with no blank envelope at all also ends the
        // builder.
        CommerceOption blankEnvelopeOption = EnvelopeUtil.getBlankEnvelopeOption(options);
        if (blankEnvelopeOption != null) {
            mViewModel.setBlankEnvelopeOptionProject(EnvelopeUtil.getBlankCommerceOptionFromProject(mViewModel.getProject(), options));
            if (mViewModel.getBlankEnvelopeOptionProject() == null) {
                mViewModel.setBlankEnvelopeOptionProject(EnvelopeUtil.createCommerceOptions(blankEnvelopeOption.get_id()));
            } else if (!OptionsDataManager.isOptionAvailable(getContext(), blankEnvelopeOption)) {
                this.reportError("there are no envelopes to choose from", getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
            }
        } else {
            this.reportError("no blank envelope option in builder.",
                    this.getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
        }
    }

    private void handleEnvelopeOptionChanged(CommerceOption option) {
        // A null option is ignored before the progress spinner is turned on.
        if (option == null) {
            return;
        }
        showProgress(true);
        // The blank case swaps the stored blank option into the project synchronously; the two
        // return-address cases build their envelope asynchronously and refresh the pages when
        // done.
        if (EnvelopeUtil.isBlankEnvelopeOption(option)) {
            // The current SKU's option list tells replaceEnvelopeOptionFromProject which envelope
            // entry in the project to replace.
            List<CommerceOption> commerceOptions = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
            EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), commerceOptions);
            mCardsSurfacesAdapter.notifyDataSetChanged();
            Logger.d("envelope option - blank: " + option.getName());
        } else if (EnvelopeUtil.isReturnAddressOption(option)) {
            // The current return-address-with-design option is the source of address data to copy,
            // and the stored return-address option is the prior envelope to copy it into.
            updateReturnAddressEnvelopeSurface(option, mViewModel.getReturnAddressWithDesignEnvelopeOption(), mViewModel.getReturnAddressOption());
            Logger.d("envelope option - return address: " + option.getName());
        } else if (EnvelopeUtil.isReturnAddressWithDesignOption(option)) {
            // Mirror of the return-address case: the stored return-address option supplies the
            // address, and the design option is the prior envelope.
            updateReturnAddressWithDesignSurface(option, mViewModel.getReturnAddressOption(), mViewModel.getReturnAddressWithDesignEnvelopeOption());
            Logger.d("envelope option - return address design: " + option.getName());
        }
    }

    private void handleEnvelopeOptionOnFirstLoad(List<CommerceOption> options) {
        // A null or empty option list skips all first-load envelope handling.
        if (options == null || options.size() == 0) {
            return;
        }

        // The three checks run only when the project already holds one of the listed envelope
        // options. The blank check goes first because the other two may swap the stored blank
        // option into the project.
        if (EnvelopeUtil.doesProjectContainEnvelopeOption(mViewModel.getProject(), options)) {
            handleBlankEnvelopeOptionOnFristLoad(options);
            handleReturnAddressEnvelopeOptionOnFirstLoad(options);
            handleReturnAddressWithDesignEnvelopeOptionOnFirstLoad(options);
        }
    }

    private void handleHelpButtonClicked() {

        // Help does nothing without a toolbar, without a selected toolbar button, or while the
        // envelope toolbar is showing.
        if (mCardsBuilderToolbar == null ||
                mCardsBuilderToolbar.getCurrentButtonSelected() == null ||
                mCardsBuilderToolbar.isEnvelopeToolbarVisible()) {
            return;
        }
        // Only the photo and product-options buttons have help; any other selected tag falls
        // through with no action.
        switch (mCardsBuilderToolbar.getCurrentButtonSelected()) {
        case "photo_layout_tag":
            showPhotoHelpDialog();
            break;
        case "product_options_layout_tag":
            mCardsBuilderToolbar.showOptionsHelpBubble();
            break;
        }
    }

    private void handleReturnAddressEnvelopeOptionOnFirstLoad(List<CommerceOption> options) {
        // Keeps the project's return-address option in the view model when its id matches,
        // ignoring case, the first available return-address option. If the project holds a
        // different or unavailable one, it is replaced by the blank envelope and the user is told;
        // when the blank envelope is unavailable too, the builder ends. A project with no
        // return-address option is left as is.
        CommerceOption firstAvailableReturnAddressOption = EnvelopeUtil.getFirstAvailableReturnAddressOption(getContext(), options);
        CommerceOptionProject userOption = EnvelopeUtil.getReturnAddressCommerceOptionFromProject(mViewModel.getProject());
        if (firstAvailableReturnAddressOption != null && userOption != null && userOption.getCommerceOption().equalsIgnoreCase(firstAvailableReturnAddressOption.get_id())) {
            mViewModel.setReturnAddressOption(EnvelopeUtil.getReturnAddressCommerceOptionFromProject(mViewModel.getProject()));
        } else if (userOption != null) {
            //need to see if blank option is available
            CommerceOption blankEnvelopeOption = EnvelopeUtil.getBlankEnvelopeOption(options);
            // The stored blank option project used below is the one set by
            // handleBlankEnvelopeOptionOnFristLoad, which runs before this method.
            if (OptionsDataManager.isOptionAvailable(this.getContext(), blankEnvelopeOption)) {
                EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), options);
                showUnavailableEnvelopeOptionDialog();
            } else {
                this.reportError("there are no envelopes to choose from",
                        this.getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
            }
        }
    }

    private void handleReturnAddressWithDesignEnvelopeOptionOnFirstLoad(List<CommerceOption> options) {
        // Same rule as the plain return-address case, applied to the return-address-with-design
        // option: keep a matching available option, otherwise fall back to the blank envelope with
        // a notice, or end the builder if no blank envelope is available.
        CommerceOption firstOption = EnvelopeUtil.getAvailableReturnAddressWithDesignOption(getContext(), options);
        CommerceOptionProject replaceOption = EnvelopeUtil.getReturnAddressWithDesignCommerceOptionFromProject(mViewModel.getProject());
        if (firstOption != null && replaceOption != null && replaceOption.getCommerceOption().equalsIgnoreCase(firstOption.get_id())) {
            mViewModel.setReturnAddressWithDesignEnvelopeOption(EnvelopeUtil.getReturnAddressWithDesignCommerceOptionFromProject(mViewModel.getProject()));
        } else if (replaceOption != null) {
            //need to see if blank option is available
            CommerceOption blankEnvelopeOption = EnvelopeUtil.getBlankEnvelopeOption(options);
            if (OptionsDataManager.isOptionAvailable(this.getContext(), blankEnvelopeOption)) {
                EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), options);
                showUnavailableEnvelopeOptionDialog();
            } else {
                this.reportError("there are no envelopes to choose from",
                        this.getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
            }
        }
    }

    /**
     * Creates the fragment with no arguments; all state comes from the view model once
     * loadBuilderData runs.
     */
    public static CardsBuilderFragment newInstance() {
        return new CardsBuilderFragment();
    }

    /**
     * Disables the order button so repeated taps cannot start a second save, prepares every
     * surface, then adds the project to or saves it in the cart. Any exception restores the
     * button, hides the spinner and shows a generic error without ending the builder.
     */
    @Override
    protected void continueToInitiateOrder() {
        try {
            mOrderBtn.setClickable(false);
            showProgress(true);

            prepareProjectForSave();

            addOrSaveToCart();
        } catch (Exception ex) {
            mOrderBtn.setClickable(true);
            this.showProgress(false);
            reportError(ex.getMessage(),
                    this.getContext().getString(R.string.sfb_error_dialog_generic_msg), ex, false);
        }
    }

    /**
     * Factory for the info bubble contents, kept separate so setupInfoButton can build its layout
     * through an overridable method.
     */
    protected CardsBuilderInfoBubbleLayout createInfoBubbleLayout() {
        return new CardsBuilderInfoBubbleLayout(getContext());
    }

    /**
     * Wires the toolbar, then shows onboarding only for a new project when
     * shouldShowOnboardingView allows it; in this class that hook returns false, so onboarding is
     * not shown.
     */
    protected void finishSetup() {
        setupBuilderToolBar();
        if (mViewModel.isNewBuilderProject() && shouldShowOnboardingView()) {
            showOnboardingView();
        }
    }

    /**
     * Category and value pair that the base class attaches to analytics screen reports.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "builder";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "cards";
    }

    /**
     * Turns the adapter view type of the current page into the enum by ordinal, so view types must
     * equal CardsSurfaceType ordinals. The view and editor variants of a side resolve to the same
     * surface: back gives back[0], inside left gives inside[0], inside right gives inside[1], and
     * front gives front[0]. Any other type, such as the envelope, gives null. Example: a page of
     * type CARDS_INSIDE_RIGHT_EDITOR returns the second inside surface.
     */
    protected Surface getCurrentSurface() {
        int type = mCardsSurfacesAdapter.getItemViewType(mViewPager.getCurrentItem());

        CardsBuilderViewModel.CardsSurfaceType currentType = CardsBuilderViewModel.CardsSurfaceType.values()[type];

        Surface currentSurface;

        switch (currentType) {
        case CARDS_BACK_VIEW:
        case CARDS_BACK_EDITOR:
            currentSurface = mViewModel.getProject().getSurfaceCategoryOfType("back").getSurfaces().get(0);
            break;
        case CARDS_INSIDE_LEFT_VIEW:
        case CARDS_INSIDE_LEFT_EDITOR:
            currentSurface = mViewModel.getProject().getSurfaceCategoryOfType("inside").getSurfaces().get(0);
            break;
        case CARDS_INSIDE_RIGHT_VIEW:
        case CARDS_INSIDE_RIGHT_EDITOR:
            currentSurface = mViewModel.getProject().getSurfaceCategoryOfType("inside").getSurfaces().get(1);
            break;
        case CARDS_FRONT_VIEW:
        case CARDS_FRONT_EDITOR:
            currentSurface = mViewModel.getProject().getSurfaceCategoryOfType("front").getSurfaces().get(0);
            break;
        default:
            currentSurface = null;
        }

        return currentSurface;
    }

    /**
     * Looks up the adapter's viewer array by the current page's view type and casts it to
     * SurfaceEditor; an entry of another SurfaceViewer type would throw ClassCastException here.
     */
    protected SurfaceEditor getCurrentSurfaceEditor() {
        int type = mCardsSurfacesAdapter.getItemViewType(mViewPager.getCurrentItem());
        return (SurfaceEditor) mCardsSurfacesAdapter.getSurfaceViewers()[type];
    }

    protected SurfaceLayoutToolBar.ILayoutChangedListener getLayoutChangedListener() {
        // The listener is created once, so later calls return the instance already registered with
        // the toolbar.
        if (mLayoutChangedListener == null) {

            mLayoutChangedListener = new SurfaceLayoutToolBar.ILayoutChangedListener() {
                @Override
                public void applyLayout(Surface theSurface) {


                    // Layout results may arrive off the main thread, so the change is posted to
                    // the UI thread before it touches views or the command manager.
                    getActivity().runOnUiThread(() -> onSurfaceLayoutChanged(theSurface));
                }

                @Override
                public void onLayoutError(String layoutId, Throwable e) {
                    CardsBuilderFragment.this.reportError("Error applying layoutId=" + layoutId,
                            CardsBuilderFragment.this.getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
                }

                @Override
                public void removeLayout(Surface oldSurface) {
                    // Strips the layout from the surface with a new manager for the current SKU,
                    // then sends the bare surface through applyLayout, which makes it an ordinary
                    // undoable layout change.
                    SurfaceLayoutsManager surfaceLayoutManager = new SurfaceLayoutsManager(mViewModel.getSku(), mCardsDesignDataManager);
                    Surface newSurface = surfaceLayoutManager.removeLayoutFromSurface(oldSurface);
                    applyLayout(newSurface);
                }

                @Override
                public void showSpinny(boolean shouldShowSpinny) {
                    showProgress(shouldShowSpinny);
                }

                // Layout removal is allowed from the toolbar here, unlike the listener built in
                // applyNewLayout.
                @Override
                public boolean canRemoveLayout() {
                    return true;
                }

                @Override
                public void onLayoutSelected(String ignore) {

                }

                @Override
                public void surfaceRotated(Surface newSurface) {

                }
            };
        }
        return mLayoutChangedListener;
    }

    /**
     * A new converter with its own options data manager is built on each call.
     */
    @Override
    protected ProjectConverter getProjectConverter() {
        return new CardsProjectConverter(new OptionsDataManager(getContext()));
    }

    /**
     * The page type that carries the return address; the page scroll callback and the
     * empty-address dialog both use it, and a subclass may return another type.
     */
    protected CardsBuilderViewModel.CardsSurfaceType getReturnAddressSurfaceType() {
        return CardsBuilderViewModel.CardsSurfaceType.CARDS_ENVELOPE_EDITOR;
    }

    /**
     * The takeover fragment reports completion back to this fragment as its upsell-finished
     * listener.
     */
    @Override
    protected BaseUpsellTakeoverFragment getTakeoverFragment() {
        BaseUpsellTakeoverFragment fragment = CardsUpsellTakeoverFragment.getInstance();
        fragment.setUpsellFinishedListener(this);
        return fragment;
    }

    @Override
    protected AdditionalUpsellDialogFragment getUpsellDialogFragment() {
        return new CardsUpsellDialogFragment();
    }

    /**
     * Returns the string "true" only when the installed app is not behind the minimum version set
     * for cards upsell, and "false" otherwise.
     */
    @Override
    protected String getUpsellEnablement(ApplicationMetadata appMetadata) {
        String upsellEnablement = "false";
        AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();

        boolean isCurrentAppVersionBehind =
                appUpgradeHelper.isCurrentAppVersionBehind(
                        appMetadata.getCardsUpsellMinAppVersion(), getContext(), false);
        if (!isCurrentAppVersionBehind) {
            upsellEnablement = "true";
        }

        return upsellEnablement;
    }

    @Override
    protected UpsellManager getUpsellManager(Catalog catalog) {
        return new CardsUpsellManager(mViewModel.getProject(), catalog);
    }

    @Override
    protected Class<CardsBuilderViewModel> getViewModel() {
        return CardsBuilderViewModel.class;
    }

    /**
     * A new cross-sell manager is built for each save from the project and catalog. When the
     * session flag and foreground state allow cross-sell, the order is marked successful and the
     * cross-sell dialog is shown with this fragment as its listener, and its callbacks finish the
     * builder. Otherwise the base save handling runs.
     */
    @Override
    protected void handleSaveOnComplete() {
        mXSellManager =
                new GiftsXSellManager(getContext(), mViewModel.getProject(), mViewModel.getCatalog());
        String flag = mXSellManager.getGiftsCrossSellAppDataFlag(mViewModel.getSession());
        if (mXSellManager != null && mXSellManager.isCrossSellSupported(flag, isForeground())) {
            onOrderSuccess();
            mXSellManager.showCrossSellDialog(this);
        } else {
            super.handleSaveOnComplete();
        }
    }

    /**
     * After the base handling, the spinner stays on while setupForUpsell decides. With an upsell
     * available the spinner is hidden and the upsell is shown, and its selection or cancel
     * callbacks continue the flow. Without one the order continues at once. A synchronous
     * exception restores the order button and shows a non-fatal error.
     */
    @Override
    protected void initiateOrder() {
        super.initiateOrder();
        try {
            showProgress(true);

            setupForUpsell(upsellAvailable -> {
                mUpsellAvailable = upsellAvailable;
                if (upsellAvailable) {
                    showProgress(false);
                    Logger.d("mUpsellAvailable = true");
                    showUpsell();
                } else {
                    Logger.d("mUpsellAvailable = false");
                    continueToInitiateOrder();
                }
            });
        } catch (Exception ex) {
            mOrderBtn.setClickable(true);
            this.showProgress(false);
            reportError(ex.getMessage(),
                    this.getContext().getString(R.string.sfb_error_dialog_generic_msg), ex, false);
        }
    }

    /**
     * Fetches the logo for the SKU, the surface orientation and the light-logo flag on the io
     * scheduler, adds it to the surface as a logo layer, and writes the surface back as the first
     * back surface. ignoreElement drops the logo so callers see only completion or the error.
     */
    protected Completable loadLogoForNewBack(Surface surface, boolean isSupportLightLogo) {
        return mCardsDesignDataManager.getLogo(mViewModel.getSku(), surface.isLandscape(), isSupportLightLogo)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(backSideLogoDesign -> {
                    BuilderUtils.createLogoLayerItemInBackSurface(surface, backSideLogoDesign);
                    mViewModel.getProject().getSurfaceCategoryOfType("back").getSurfaces().set(0, surface);
                })
                .ignoreElement();
    }

    /**
     * A cancelled upsell ends the order attempt, so the spinner is hidden and the order button can
     * be tapped again.
     */
    @Override
    public void onAdditionalUpsellProductCancelled() {
        showProgress(false);
        mOrderBtn.setClickable(true);
    }

    /**
     * The chosen upsell SKU is ordered after the original project is saved.
     */
    @Override
    public void onAdditionalUpsellProductSelection(SKUInfo selectedSku) {
        saveOriginalProjectAndInitiateOrder(selectedSku);
    }

    /**
     * Declining cross-sell still counts as a finished order before the builder closes; picking a
     * cross-sell product closes the builder directly.
     */
    @Override
    public void onAdditionalXSellProductCancelled() {
        onOrderSuccess();
        onProductBuilderFinished();
    }

    @Override
    public void onAdditionalXSellProductSelection(SKUInfo xSell) {
        onProductBuilderFinished();
    }

    /**
     * The options help bubble is always dismissed first. Open popups then consume the press; only
     * when none was showing does the base class handle it.
     */
    @Override
    public boolean onBackPressed() {
        if (mCardsBuilderToolbar != null) {
            mCardsBuilderToolbar.dismissOptionsHelpBubble();
        }
        return backedOutFromPopupWindows() || super.onBackPressed();
    }

    /**
     * Helpers are built before any view exists because onViewCreated and later callbacks use them.
     * Both editor view models are scoped to the activity, so editors that obtain them from the
     * same activity share their completion signals with this fragment. mDisposables is replaced
     * here with a new container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageMissingDialogShown = false;
        mBuilderHelper = new BuilderHelper(new ShoppingCartDataManager());
        mSkuDataManager = new SkuDataManager();
        mCardsDesignDataManager = new CardsDesignDataManager(getContext());
        mEnvelopeUtil = new EnvelopeUtil(getContext(), mCardsDesignDataManager);
        mDisposables = new CompositeDisposable();
        mHelpDialog = new HelpBubble(getContext());
        // The A/B flag decides whether onViewCreated shows the preview button.
        usePreview = ABTestFactory.getInstance().getABTestBooleanValue(
                getContext(),
                "cards_preview_enabled");
        mTextEditorViewModel = new ViewModelProvider(getActivity()).get(TextEditorViewModel.class);
        mImageEditorViewModel = new ViewModelProvider(getActivity()).get(ImageEditorViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu,
                                    @NotNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only the first menu is kept, so later calls inflate into that stored menu and not the
        // one passed in.
        if (mMenu == null) {

            mMenu = menu;
        }

        // updateMenu then places the order button inside the inflated order item.
        inflater.inflate(R.menu.builder_main, mMenu);

        updateMenu();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_cards_builder, container, false);
    }

    /**
     * The pager is bound only in onViewCreated, hence the null check before removing the page
     * callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mViewPager != null) {
            mViewPager.unregisterOnPageChangeCallback(viewPagerCallback);
        }
    }

    /**
     * Drop errors are ignored here.
     */
    @Override
    public void onImageDropError(InvalidProjectDataException e) {
    }

    /**
     * After a drop, the toolbar highlights both the target photo and the source photo.
     */
    @Override
    public void onImageDropped(PhotoDragManager photoDragManager) {
        mCardsBuilderToolbar.highlightImage(photoDragManager.getTargetViewPhoto(), photoDragManager.getSourceViewPhoto());
    }

    /**
     * The order button is disabled while a dropped image loads and enabled again once loading
     * ends.
     */
    @Override
    public void onImageLoadCompleted() {
        mOrderBtn.setEnabled(true);
    }

    @Override
    public void onImageLoadStarted(PhotoDragManager photoDragManager) {
        mOrderBtn.setEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkManager.cancelAllRequests(this, getContext());
        RxBus.getInstance().unregister(this);
    }

    /**
     * If a target page is pending and the adapter already exists, the pager jumps there and the
     * request is cleared so it is applied once. On the first start the adapter is still null, and
     * loadBuilderData applies the request instead.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mViewModel.getOpenTo() != null && mCardsSurfacesAdapter != null) {
            mViewPager.setCurrentItem(mCardsSurfacesAdapter.getPositionOfType(mViewModel.getOpenTo()));
            mViewModel.setOpenTo(null);
        }

        // Swiping between pages is disabled from the begin-edit event until the finish-edit event.
        // These subscriptions are dropped again in onPause and onStop.
        RxBus.getInstance().subscribeOnMainThread("ImageEditorBeginEdit", this, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mViewPager.setUserInputEnabled(false);
            }
        });

        RxBus.getInstance().subscribeOnMainThread("ImageEditorFinishEdit", this, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mViewPager.setUserInputEnabled(true);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        RxBus.getInstance().unregister(this);
    }

    /**
     * Wraps the change in a SurfaceLayoutChangeCommand whose old surface is the one on the current
     * page. Passing -1 and a no-op goToBuilderPage keeps the pager on its page, and refreshPage
     * redraws every page after the command runs.
     */
    protected void onSurfaceLayoutChanged(Surface newSurface) {
        showProgress(true);

        Surface oldSurface = getCurrentSurface();

        SurfaceLayoutChangeCommand command = new SurfaceLayoutChangeCommand(new BaseSurfaceManager(),
                mCardsBuilderToolbar,
                newSurface, oldSurface,
                -1,
                new BaseBuilderFragment.CommandHandler() {
                    @Override
                    public void refreshPage() {
                        mCardsSurfacesAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void goToBuilderPage(int newPage) {

                    }
                }
        );

        mCommandManager.executeCommand(command);
    }

    /**
     * Binds views and styles their labels. The order button starts disabled until a surface
     * finishes rendering or an image finishes loading. The toolbar is bound before loadBuilderData
     * because that method's completion wires the toolbar.
     */
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        mInfoButton = (InfoBubbleButton) view.findViewById(R.id.cards_info_btn);
        ConstraintLayout helpButton = (ConstraintLayout) view.findViewById(R.id.cards_builder_help_btn);

        TextView helpButtonTitle = (TextView) view.findViewById(R.id.cards_builder_help_btn_title);
        helpButtonTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));

        mOrderBtn = view.findViewById(R.id.sfb_actionbarItemOrder);
        mOrderBtn.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mOrderBtn.setEnabled(false);

        setCardsBuilderToolbar(view);

        mSaveProjectButton = view.findViewById(R.id.save_project_btn);
        TextView saveProjectTextview = (TextView) view.findViewById(R.id.save_project_btn_title);
        saveProjectTextview.setTypeface(FontUtils.getCustomFontBold(getContext()));

        mViewPager = (ViewPager2) view.findViewById(R.id.surface_view_pager);
        mCarouselPageIndicator = (CircleIndicator3) view.findViewById(R.id.circle_page_indicator);

        mPageTitleTextView = (TextView) view.findViewById(R.id.page_title_text_view);
        mPageTitleTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));

        mLeftNavButton = (ImageButton) view.findViewById(R.id.cards_builder_left_nav);
        mRightNavButton = (ImageButton) view.findViewById(R.id.cards_builder_right_nav);

        mPreviewButton = view.findViewById(R.id.cards_builder_preview_btn);
        // When the A/B flag is off, the preview button is both disabled and removed from layout.
        if (!usePreview) {
            mPreviewButton.setEnabled(false);
            mPreviewButton.setVisibility(View.GONE);
        }

        // Each arrow moves the pager one page; onPageSelected hides the left arrow on the first
        // page and the right arrow on the last.
        mLeftNavButton.setOnClickListener(v -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1));
        mRightNavButton.setOnClickListener(v -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1));
        helpButton.setOnClickListener(v -> handleHelpButtonClicked());
        mPreviewButton.setOnClickListener((v -> launchPreview()));

        setOrderButtonOnClickListener(mOrderBtn);

        loadBuilderData();
    }

    /**
     * After the base preparation, inactive layers are removed and every non-null viewer flushes
     * its edits into the project, cast as SurfaceEditor. The orientation metadata entry is added
     * last. Both ordering and preview call this before leaving the builder.
     */
    @Override
    protected void prepareProjectForSave() {
        super.prepareProjectForSave();
        AddToCartHelper.removeInactiveLayers(mViewModel.getProject());
        for (SurfaceViewer surfaceView : mCardsSurfacesAdapter.getSurfaceViewers()) {
            if (surfaceView != null) {
                ((SurfaceEditor) surfaceView).prepareSurfaceForSave();
            }
        }
        setOrientationMetadata();
    }

    /**
     * The list is created on first use so fragments that open no popup keep it null.
     */
    protected void registerPopUpWindow(PopupWindow popupWindow) {
        if (mOpenPopupWindows == null) {
            mOpenPopupWindows = new ArrayList<>();
        }
        mOpenPopupWindows.add(popupWindow);
    }

    /**
     * The options help bubble is closed before the base class shows the error, so it cannot stay
     * over the error dialog.
     */
    @Override
    protected void reportError(String russianStr, String userMsg, Throwable cause, boolean endsBuilder) {
        if (mCardsBuilderToolbar != null) {
            mCardsBuilderToolbar.dismissOptionsHelpBubble();
        }
        super.reportError(russianStr, userMsg, cause, endsBuilder);
    }

    @Override
    protected void reportUpsellSelected(SKUInfo originalSKU,
                                        SKUInfo selectedUpsellItem,
                                        int numUpsellShown,
                                        String upsellWorkflow) {
        super.reportUpsellSelected(originalSKU, selectedUpsellItem, numUpsellShown,
                upsellWorkflow);
    }

    /**
     * The same toolbar view is exposed to the base class through mBuilderToolbar.
     */
    protected void setCardsBuilderToolbar(@NotNull View view) {
        mCardsBuilderToolbar = (CardsBuilderToolBar) view.findViewById(R.id.cards_builder_tool_bar);
        mBuilderToolbar = mCardsBuilderToolbar;
    }

    @Override
    public void setDisposables(CompositeDisposable disposables) {
        this.mDisposables = disposables;
    }

    /**
     * Stores the surface in the project slot that matches the current page's editor type: back[0],
     * inside[0] or inside[1]. View types, the front and the envelope are left unchanged. Example:
     * on the inside-left editor page the surface replaces the first inside surface.
     */
    protected void setNewSurfaceInCategory(Surface newSurface) {
        int type = mCardsSurfacesAdapter.getItemViewType(mViewPager.getCurrentItem());

        CardsBuilderViewModel.CardsSurfaceType currentType = CardsBuilderViewModel.CardsSurfaceType.values()[type];
        switch (currentType) {
        case CARDS_BACK_EDITOR:
            mViewModel.getProject().getSurfaceCategoryOfType("back").getSurfaces().set(0, newSurface);
            break;
        case CARDS_INSIDE_LEFT_EDITOR:
            mViewModel.getProject().getSurfaceCategoryOfType("inside").getSurfaces().set(0, newSurface);
            break;
        case CARDS_INSIDE_RIGHT_EDITOR:
            mViewModel.getProject().getSurfaceCategoryOfType("inside").getSurfaces().set(1, newSurface);
            break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first that applies: invalid images, then any
     * element flagged true in the validation map, then a missing return address, and only then the
     * order. A map whose values are all false counts as complete.
     */
    @Override
    public void setOrderButtonOnClickListener(Button orderBtn) {
        orderBtn.setOnClickListener(v -> {
            Map<String, Boolean> missingElements = mViewModel.validateProjectBeforeAddToCart();

            if (hasInvalidImages()) {
                showInvalidImagesInProjectMsg();
            } else if (!missingElements.isEmpty() && missingElements.values().contains(true)) {
                showProjectIncompleteWarning(missingElements);
            } else if (mViewModel.isMissingReturnAddress()) {
                showEmptyAddressWarning();
            } else {
                initiateOrder();
            }
        });
    }

    /**
     * Wires the layouts button, the shared layout listener and the background selection callback.
     */
    protected void setupBackgroundsAndLayoutsToolbar() {
        mCardsBuilderToolbar.setOnColorsLayoutClickedListener(v -> handleBackgroundLayoutClicked());
        mCardsBuilderToolbar.setOnLayoutChangedToolbarListener(getLayoutChangedListener());
        mCardsBuilderToolbar.setOnBackgoundSelectedListener((selectedBackgroundId, swapBackgroundId) -> handleBackOfCardBackgroundChanged(selectedBackgroundId, swapBackgroundId));
    }

    /**
     * Builds the adapter with the view model, the shared text editor view model, a handler for
     * return-address design events and a handler for surface rendering events. The pager then gets
     * the adapter, an off-screen page count from the view model, the dot indicator and the page
     * callback. Both handlers close over mCardsSurfacesAdapter, which is assigned before any of
     * them can run.
     */
    protected void setupCardsSurfacesAdapter() {
        mCardsSurfacesAdapter =
                new CardsSurfacesAdapter(
                        mViewModel, mTextEditorViewModel,
                        getContext(),
                        true,
                        this,
                        new ReturnAddressDesignsDialog.OnDesignAssetSelectedBroadcaster() {
                            // When envelope designs fail to load, a non-fatal error is shown and
                            // the project falls back to the blank envelope for the current SKU
                            // before the pages redraw.
                            @Override
                            public void onDesignAssetError(Throwable throwable) {
                                CardsBuilderFragment.this.reportError(
                                        "there was a problem loading designs",
                                        CardsBuilderFragment.this.getContext().getString(R.string.sfb_error_dialog_envelope_design_load_msg), false);
                                Logger.d("designAsset loading failed: " + throwable.getMessage());
                                EnvelopeUtil.replaceEnvelopeOptionFromProject(
                                        mViewModel.getProject(),
                                        mViewModel.getBlankEnvelopeOptionProject(),
                                        mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
                                mCardsSurfacesAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onDesignAssetSelected(DesignAsset designAsset) {
                                CommerceOption opt =
                                        EnvelopeUtil.getAvailableReturnAddressWithDesignOption(CardsBuilderFragment.this.getContext(), mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
                                CommerceOptionProject updatedProject =
                                        EnvelopeUtil.updateProjectAddressReturnDesignEnvelope(mViewModel.getProject(), opt, designAsset, mViewModel.getSku(), mViewModel.getRecentUserAddress());
                                EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(),
                                        updatedProject,
                                        mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
                                mViewModel.setReturnAddressWithDesignEnvelopeOption(updatedProject);
                                mCardsSurfacesAdapter.notifyDataSetChanged();
                            }
                        },
                        new SurfaceViewer.SurfaceViewerEventsHandler() {
                            // Every event hides the spinner. A finished render and a viewer error
                            // also enable the order button, and the viewer error is passed to
                            // handleError with its exit flag.
                            @Override
                            public void imageLoadError(String errorMsg, IBuilderPhoto imageSource) {
                                CardsBuilderFragment.this.showProgress(false);
                                CardsBuilderFragment.this.handleImageLoadError(imageSource);
                            }

                            @Override
                            public void remoteImageLoadError(int errorCode, String sourceType, String errorMsg,
                                                             IBuilderPhoto image) {
                                CardsBuilderFragment.this.showProgress(false);
                                CardsBuilderFragment.this.handleRemoteImageLoadError(errorCode);
                            }

                            @Override
                            public void renderSurfaceViewerComplete() {
                                CardsBuilderFragment.this.showProgress(false);
                                CardsBuilderFragment.this.mOrderBtn.setEnabled(true);
                            }

                            @Override
                            public void surfaceViewerError(InvalidProjectDataException pex, boolean exitBuilder) {
                                CardsBuilderFragment.this.showProgress(false);
                                CardsBuilderFragment.this.mOrderBtn.setEnabled(true);
                                CardsBuilderFragment.this.handleError(pex, exitBuilder);
                            }
                        });

        mViewPager.setAdapter(mCardsSurfacesAdapter);
        mViewPager.setOffscreenPageLimit(mViewModel.getOffScreenPageCount());
        mCarouselPageIndicator.setViewPager(mViewPager);
        mViewPager.registerOnPageChangeCallback(viewPagerCallback);
    }

    /**
     * Logs and shows the design-your-own tip each time builder data loads.
     */
    protected void setupForDesign() {
        Logger.d("setupForDesign");
        showDesignYourOwnDesignEditTip();
    }

    void showDesignYourOwnDesignEditTip() {
        // A detached fragment has no fragment manager to show the dialog, so it returns.
        if (getActivity() == null) {
            return;
        }

        BranetecDialogFragment dialogFragment = new BranetecDialogFragment();
        dialogFragment.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        dialogFragment.setTitleTextResourceId(R.string.cards_builder_design_your_own_edit_tip_title);
        dialogFragment.setMessageTextResourceId(R.string.cards_builder_design_your_own_edit_tip_message);

        dialogFragment.setCancelable(true);

        // Both buttons are no-ops, so the dialog only informs the user and closes.
        BranetecDialogFragment.DialogFragmentListener dlgListener = new BranetecDialogFragment.DialogFragmentListener() {

            @Override
            public void clickedPrimaryButton(boolean isChecked) {

            }

            @Override
            public void clickedSecondaryButton(boolean isChecked) {

            }
        };

        dialogFragment.setDialogFragmentListener(dlgListener);

        dialogFragment.show(getActivity().getSupportFragmentManager(), DESIGN_YOUR_OWN_DIALOG_TAG);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose between the edit button and the
     * proceed button, both wired in setEmptyAddressDialogListener.
     */
    protected void showEmptyAddressWarning() {
        BranetecDialogFragment dialogFragment = new BranetecDialogFragment();
        dialogFragment.setPrimaryButtonTextResourceId(R.string.sfb_edit_button_text);
        dialogFragment.setTitleTextResourceId(R.string.sfb_address_empty_missing_title);
        dialogFragment.setSecondaryButtonTextResourceId(R.string.sfb_proceed_button_text);
        dialogFragment.setMessageTextResourceId(R.string.sfb_address_empty_missing_message);
        dialogFragment.setCancelable(false);

        setEmptyAddressDialogListener(dialogFragment);

        dialogFragment.show(getActivity().getSupportFragmentManager(), "EmptyReturnAddressDialog");
    }

    /**
     * Shows nothing unless the toolbar exists and the current surface holds a photo box.
     */
    protected void showPhotoHelpDialog() {
        Surface surface = getCurrentSurface();

        if (mCardsBuilderToolbar == null || !mBuilderHelper.hasPhotoBoxInSurface(surface)) {
            return;
        }

        // The popups are posted so they are shown after layout, when the view and toolbar heights
        // are measured. Three non-focusable hints appear: one near the top at a fixed offset, one
        // at half the root view's height, and one above the bottom at 1.25 times the toolbar
        // height. Example: a 160 px toolbar places the last hint 200 px up. Each is registered so
        // a back press closes it.
        mCardsBuilderToolbar.post(new Runnable() {
            @Override
            public void run() {
                PopupWindow helpWindow = mHelpDialog.createPopup(getContext().getString(R.string.cards_builder_tap_on_photo_dialog_text));

                // A non-focusable popup does not take key input, so the back press reaches the
                // fragment, which closes it through the registered list.
                helpWindow.setFocusable(false);

                helpWindow.showAtLocation(getView(), Gravity.TOP, 0, 200);

                registerPopUpWindow(helpWindow);

                helpWindow = mHelpDialog.createPopup(getContext().getString(R.string.cards_builder_pinch_on_photo_dialog_text));
                helpWindow.setFocusable(false);
                helpWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, getView().getHeight() / 2);

                registerPopUpWindow(helpWindow);

                helpWindow = mHelpDialog.createPopup(getContext().getString(R.string.cards_builder_drag_on_photo_dialog_text));
                helpWindow.setFocusable(false);
                helpWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, mCardsBuilderToolbar.getHeight() + (mCardsBuilderToolbar.getHeight() / 4));

                registerPopUpWindow(helpWindow);
            }
        });
    }

    /**
     * On the primary button, a missing return address still leads to the address warning unless
     * the dialog's checkbox was checked. With the box checked, or with an address present, the
     * order starts. The secondary button does nothing.
     */
    @Override
    protected void showProjectIncompleteWarning(Map<String, Boolean> missingElements) {
        //warning dialog shown
        ProjectIncompleteWarningDialog projectIncompleteWarningDialog = new ProjectIncompleteWarningDialog();
        BranetecDialogFragment.DialogFragmentListener dlgListener = new BranetecDialogFragment.DialogFragmentListener() {

            @Override
            public void clickedPrimaryButton(boolean isChecked) {
                if (!isChecked && mViewModel.isMissingReturnAddress()) {
                    showEmptyAddressWarning();
                } else {
                    initiateOrder();
                }
            }

            @Override
            public void clickedSecondaryButton(boolean isChecked) {

            }
        };

        projectIncompleteWarningDialog.setDialogFragmentListener(dlgListener);
        projectIncompleteWarningDialog.show(getActivity(), missingElements, mUpsellAvailable);
    }

    /**
     * Shows the upsell through the manager with both the takeover and dialog variants for the
     * current SKU, and this fragment receives the result.
     */
    @Override
    protected void showUpsellNow() {
        mUpsellManager.showUpsellScreen(getActivity(), getTakeoverFragment(),
                getUpsellDialogFragment(), mViewModel.getSku(), this);
    }

    /**
     * Edits the back surface's background layer when this method is called, not when the result is
     * subscribed, so subscribeOn in the caller moves only the logo load to the io scheduler.
     * Design backgrounds drop the fill and get dimensions; solid colours take the asset's fill. A
     * missing background or layer completes with no change, and any exception becomes an error
     * Completable so the caller's onError handles it.
     */
    protected Completable updateBackSurfaceWithSelectedBackground(Design design, String backgroundAssetId) {
        try {
            LayerItem backgroundLayerItem = BuilderHelper.getBackgroundLayerFromBackSurface(mViewModel.getProject());
            DesignAsset selectedBackground = design.getBackgroundWithAssetId(backgroundAssetId);
            if (selectedBackground == null || backgroundLayerItem == null) {
                return Completable.complete();
            }
            backgroundLayerItem.getContent().getUserData().setAssetId(selectedBackground.getId());
            // Only design and solid-colour backgrounds change the content type; any other kind
            // only updates the asset id.
            if (selectedBackground.isDesignBackground()) {
                backgroundLayerItem.getContent().setContentType("DesignBackground");
                backgroundLayerItem.getContent().getUserData().setFill(null);
                mViewModel.addBackgroundDimensionsIfNull(backgroundLayerItem, design);
                CProjectUtil.updateLayerOperationMetadata(backgroundLayerItem, "original_add");
            } else if (selectedBackground.isSolidColorBackground()) {
                backgroundLayerItem.getContent().setContentType("SolidColor");
                backgroundLayerItem.getContent().getUserData().setFill(selectedBackground.getFill());
                CProjectUtil.updateLayerOperationMetadata(backgroundLayerItem, "new_add");
            }

            Surface updatedBackSurface = mViewModel.getProject()
                    .getSurfaceCategoryOfType("back")
                    .getSurfaces()
                    .get(0);

            // The light-logo choice depends on the background now on the surface, so the logo is
            // loaded only after the layer is updated.
            return loadLogoForNewBack(updatedBackSurface, BuilderHelper.doesBackgroundLayerSupportLightLogo(updatedBackSurface, design));
        } catch (Exception e) {
            // Anything thrown above goes to Completable.error(e) instead of reaching the caller.
            return Completable.error(e);
        }
    }

    /**
     * Edit mode shows the done label; any other builder state shows the order label.
     */
    @Override
    protected void updateOrderBtnTextForUpsell() {

        if (mOrderBtn != null) {
            if (mBuilderState == BuilderUtils.BuilderState.EDIT_MODE) {
                mOrderBtn.setText(R.string.sfb_done_btn_title);
            } else {
                mOrderBtn.setText(R.string.sfb_order_btn_title);
            }
        }
    }

    /**
     * Shared page callback, registered in setupCardsSurfacesAdapter and unregistered in onDestroy.
     */
    ViewPager2.OnPageChangeCallback viewPagerCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);

            // Uses currentPage, set in onPageSelected, so the check is made on the page last
            // selected and not on one the user is still dragging across.
            int type = mCardsSurfacesAdapter.getItemViewType(currentPage);
            CardsBuilderViewModel.CardsSurfaceType vt = CardsBuilderViewModel.CardsSurfaceType.getTypeFromInt(type);
            // The address is filled only once scrolling settles on the return-address page.
            if (state == ViewPager2.SCROLL_STATE_IDLE && vt == getReturnAddressSurfaceType()) {
                //update address
                populateAddressIfNeeded();
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Before leaving a page, its editor flushes edits into the project. Any failure is
            // swallowed so paging continues, and on the first selection there is no previous page
            // to flush.
            if (currentPage > -1) {
                try {
                    ((SurfaceEditor) CardsBuilderFragment.this.mCardsSurfacesAdapter
                            .getSurfaceViewers()[mCardsSurfacesAdapter
                                .getItemViewType(currentPage)])
                            .prepareSurfaceForSave();
                } catch (Throwable e) {
                    // ignored
                }
            }

            CardsBuilderFragment.this.currentPage = position;
            // The arrows hide at the ends. Example: with five pages, position 0 hides the left
            // arrow and position 4 hides the right arrow.
            if (position == 0) {
                mLeftNavButton.setVisibility(View.GONE);
                mLeftNavButton.setEnabled(false);
            } else {
                mLeftNavButton.setVisibility(View.VISIBLE);
                mLeftNavButton.setEnabled(true);
            }

            if (position == mCardsSurfacesAdapter.getItemCount() - 1) {
                mRightNavButton.setVisibility(View.GONE);
                mRightNavButton.setEnabled(false);
            } else {
                mRightNavButton.setVisibility(View.VISIBLE);
                mRightNavButton.setEnabled(true);
            }

            mPageTitleTextView.setText(mCardsSurfacesAdapter.getTitleForPosition(position));

            // Posted so the toolbar reads the pager's current item and surface on a later pass of
            // the message loop, after the selection has been applied.
            mCardsBuilderToolbar.post(new Runnable() {
                @Override
                public void run() {
                    mCardsBuilderToolbar.setSurface(getCurrentSurface());
                    updateToolbarOnSurfaceChange();
                }
            });

        }
    };

    /**
     * Hook for subclasses; returning false here keeps showOnboardingView from running.
     */
    protected boolean shouldShowOnboardingView() {
        return false;
    }

    protected void showOnboardingView() {

    }

    /**
     * The primary button jumps to the return-address page for editing. The proceed button swaps
     * the blank envelope into the project when canPlaceOrder is false, then starts the order.
     */
    private void setEmptyAddressDialogListener(BranetecDialogFragment dialogFragment) {
        BranetecDialogFragment.DialogFragmentListener dlgListener = new BranetecDialogFragment.DialogFragmentListener() {

            @Override
            public void clickedPrimaryButton(boolean isChecked) {
                CardsBuilderFragment.this.mViewPager.setCurrentItem(mCardsSurfacesAdapter.getPositionOfType(getReturnAddressSurfaceType()));
            }


            @Override
            public void clickedSecondaryButton(boolean isChecked) {

                if (!canPlaceOrder()) {
                    EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(),
                            mViewModel.getBlankEnvelopeOptionProject(),
                            mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
                }

                CardsBuilderFragment.this.initiateOrder();
            }
        };

        dialogFragment.setDialogFragmentListener(dlgListener);
    }

    /**
     * Copies the project's orientation into a fulfillment metadata entry named orientation, so the
     * value travels with the saved project.
     */
    private void setOrientationMetadata() {
        String orientation = mViewModel.getProject().getOrientation();
        Metadata orientationMetadata = new Metadata();
        orientationMetadata.setType("Fulfillment");
        orientationMetadata.setName("orientation");
        orientationMetadata.setValue(orientation);
        mViewModel.getProject().addProjectMetadata(orientationMetadata);
    }

    /**
     * All listeners and the first-load envelope checks are set up before the toolbar is
     * initialized with the SKU, variants, options, pricing and design data. A missing toolbar
     * skips it all.
     */
    private void setupBuilderToolBar() {
        Logger.d("mCardsBuilderToolbar = " + mCardsBuilderToolbar);
        if (mCardsBuilderToolbar != null) {
            setupPhotoToolbar();
            setupBackgroundsAndLayoutsToolbar();
            setupEnvelopeToolbar();
            setupOptionsToolbar();

            mCardsBuilderToolbar.initialize(mViewModel.getSku(),
                    mViewModel.getSkuVariants(),
                    mViewModel.getCommerceOptionMap(),
                    mViewModel.getProductPricingInfo(),
                    mViewModel.getDesignGroup(), mViewModel.getDesign(), mViewModel);
        }
    }

    /**
     * When the upload manager signals, the spinner is shown and the toolbar refreshes its project
     * data.
     */
    private void setupBuilderUploadManagerEvent() {
        mViewModel.getBuilderUploadManager().setBuilderUploadManagerEventsHandler(() -> {
            CardsBuilderFragment.this.showProgress(true);
            CardsBuilderFragment.this.mCardsBuilderToolbar.updateProject();
        });
    }

    /**
     * The observers are tied to the view lifecycle, and any completed image or text edit redraws
     * every page.
     */
    private void setupEditorEvents() {
        mImageEditorViewModel.getImageEditorComplete().observe(getViewLifecycleOwner(), isImageEditComplete ->
                mCardsSurfacesAdapter.notifyDataSetChanged());
        mTextEditorViewModel.getTextEditorComplete().observe(getViewLifecycleOwner(), isTextEditComplete ->
                mCardsSurfacesAdapter.notifyDataSetChanged());
    }

    /**
     * Runs the first-load envelope checks for the current SKU's options, then routes later
     * envelope picks to handleEnvelopeOptionChanged.
     */
    private void setupEnvelopeToolbar() {
        handleEnvelopeOptionOnFirstLoad(mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
        mCardsBuilderToolbar.setEnvelopeListener(option -> handleEnvelopeOptionChanged(option));
    }

    /**
     * Builds the bubble from the view model's pricing, so it must run after the pricing map is
     * filled; getProductPricingInfo calls it on completion.
     */
    private void setupInfoButton() {

        mInfoButtonLayout = createInfoBubbleLayout();
        mInfoButtonLayout.inflateInfoBubbleLayout(mViewModel);

        InfoBubbleButton.InfoButtonParameters parameters = mInfoButton.new
                InfoButtonParameters(mInfoButtonLayout, 0, 210, 200);
        mInfoButton.setInfoBubbleLayout(parameters);
        mInfoButton.setVisibility(View.VISIBLE);
    }

    /**
     * The options button is shown only when the SKU variants carry attributes. On a variant change
     * the steps run in this order: redraw the pages, rename the project, record the new production
     * option, move the envelope choice to the new SKU's options, then switch the view model's SKU.
     * The old option list is read before setSku, which changes getSku. The three die-cut trims and
     * the toolbar SKU are refreshed afterwards.
     */
    private void setupOptionsToolbar() {
        boolean hasAnyVariantAttributes =
                mBuilderHelper.hasAnyVariantAttributes(mViewModel.getSku(), mViewModel.getSkuVariants());
        mCardsBuilderToolbar.setShowProductOptionsBtn(hasAnyVariantAttributes);

        if (hasAnyVariantAttributes) {
            mCardsBuilderToolbar.setOnOptionChangeListener(newSKUInfo -> {
                this.mCardsSurfacesAdapter.notifyDataSetChanged();
                String updatedTitle = ProjectUtil.getNewProjectName(mViewModel.getSku(), newSKUInfo,
                        mViewModel.getProject().getProjectName());
                mBuilderHelper.updateProductionOption(mViewModel.getProject(),
                        CSKUManager.getSkuTitle(newSKUInfo), newSKUInfo.get_id(), updatedTitle);

                //move the envelope option over to the options available for the new sku
                List<CommerceOption> oldSkuCommerceOptions = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
                List<CommerceOption> newSkuCommerceOptions = mViewModel.getCommerceOptionMap().get(newSKUInfo);
                updateEnvelopeOption(oldSkuCommerceOptions, newSkuCommerceOptions);

                mViewModel.setSku(newSKUInfo);
                if (this.mInfoButtonLayout != null) {
                    this.mInfoButtonLayout.updateInfo();
                }
                //update enable/disable status of die-cut trimming options
                boolean roundEnabled =
                        BuilderHelper.doesCurrentDesignSupportDieCutOption(
                                getContext(), mViewModel.getSku(),
                                mViewModel.getSkuVariants(),
                                mViewModel.getDesign(), mViewModel.getFoilCommerceOption(),
                                "rounded");

                mCardsBuilderToolbar.enableRoundTrimOption(roundEnabled);

                boolean scallopedEnabled =
                        BuilderHelper.doesCurrentDesignSupportDieCutOption(
                                getContext(), mViewModel.getSku(),
                                mViewModel.getSkuVariants(),
                                mViewModel.getDesign(), mViewModel.getFoilCommerceOption(), "scalloped");

                mCardsBuilderToolbar.enableScallopedTrimOption(scallopedEnabled);

                boolean elegantEnabled =
                        BuilderHelper.doesCurrentDesignSupportDieCutOption(
                                getContext(), mViewModel.getSku(),
                                mViewModel.getSkuVariants(),
                                mViewModel.getDesign(), mViewModel.getFoilCommerceOption(), "elegant");

                mCardsBuilderToolbar.enableElegantTrimOption(elegantEnabled);

                mCardsBuilderToolbar.updateSku(mViewModel.getSku());
            });
        }
    }

    private void setupPhotoToolbar() {

        // Seeds the picker with the project's photos; when the picker returns, the toolbar's views
        // are cleared and it is rebuilt for the current SKU.
        mCardsBuilderToolbar.setOnAddMorePhotoClickLisnenter(v -> {
            if (CardsBuilderFragment.this.mParentActivity != null) {
                PhotoPicker picker = PhotoPicker.getInstance();
                picker.addPhotosFromProjectPhotoWell(mViewModel.getProject());

                CardsBuilderFragment.this.mParentActivity.launchPhotoPicker(() -> {
                    CardsBuilderFragment.this.mCardsBuilderToolbar.removeAllViews();

                    mCardsBuilderToolbar.initialize(mViewModel, mViewModel.getSku(),
                            mViewModel.getSkuVariants());
                });
            }
        });
    }

    /**
     * Tells the user that the chosen envelope option is not available for the product.
     */
    private void showUnavailableEnvelopeOptionDialog() {
        BranetecDialogFragment.showErrorDialog(getActivity(),
                getString(R.string.sfb_unavailable_envelope_option_message));
    }

    /**
     * Re-targets the project's envelope option from the old SKU's options to the new one. Empty
     * lists skip the move, and an unavailable blank option is only reported as a non-fatal error.
     * A design option takes the first available design option of the new SKU, or falls back to
     * blank with a notice. A plain return address does the same with the return-address option,
     * and a blank option takes the new blank id.
     */
    private void updateEnvelopeOption(List<CommerceOption> oldOptions, List<CommerceOption> newOptions) {
        if (newOptions == null || newOptions.size() == 0 || oldOptions == null || oldOptions.size() == 0) {
            return;
        }

        CommerceOption blankOption = EnvelopeUtil.getBlankEnvelopeOption(newOptions);
        if (!OptionsDataManager.isOptionAvailable(getContext(), blankOption)) {
            SplunkReporter.getInstance().reportBuilderError(getContext(), this.getClass().getSimpleName(), "blank option is unvailable - non fatal");
            return;
        }
        // A fresh blank option for the new SKU becomes the fallback used in every branch below.
        mViewModel.setBlankEnvelopeOptionProject(EnvelopeUtil.createCommerceOptions(blankOption.get_id()));
        CommerceOptionProject selectedOption = EnvelopeUtil.getReturnAddressWithDesignCommerceOptionFromProject(mViewModel.getProject());
        if (selectedOption != null) {
            CommerceOption firstOption = EnvelopeUtil.getAvailableReturnAddressWithDesignOption(getContext(), newOptions);
            if (firstOption != null) {
                selectedOption.setCommerceOption(firstOption.get_id());
            } else {
                EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), oldOptions);
                showUnavailableEnvelopeOptionDialog();
            }
            // With a design envelope selected, the plain return-address choice no longer applies
            // and is cleared.
            mViewModel.setReturnAddressOption(null);
        } else {
            selectedOption = EnvelopeUtil.getReturnAddressCommerceOptionFromProject(mViewModel.getProject());
            if (selectedOption != null) {
                CommerceOption newOption = EnvelopeUtil.getFirstAvailableReturnAddressOption(getContext(), newOptions);
                if (newOption != null) {
                    selectedOption.setCommerceOption(newOption.get_id());
                } else {
                    EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), oldOptions);
                    showUnavailableEnvelopeOptionDialog();
                }
                mViewModel.setReturnAddressWithDesignEnvelopeOption(null);
            } else {
                // With neither return-address option present, only the blank envelope can be in
                // the project, found through the old SKU's options.
                selectedOption = EnvelopeUtil.getBlankCommerceOptionFromProject(mViewModel.getProject(), oldOptions);
                if (selectedOption != null) {
                    selectedOption.setCommerceOption(blankOption.get_id());
                } else {
                    EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getBlankEnvelopeOptionProject(), oldOptions);
                }
                mViewModel.setReturnAddressWithDesignEnvelopeOption(null);
                mViewModel.setReturnAddressOption(null);
            }
        }
    }

    /**
     * Needs both the menu and the order button. It is called from onCreateOptionsMenu and again
     * after data loads, so the later call finds both set and attaches the button as the order
     * item's action view.
     */
    private void updateMenu() {
        if (mMenu == null || mOrderBtn == null) {
            return;
        }
        if (mBuilderState == BuilderUtils.BuilderState.EDIT_MODE) {
            mOrderBtn.setText(R.string.sfb_done_btn_title);
        } else {
            mOrderBtn.setText(R.string.sfb_order_btn_title);
        }

        MenuItem orderMenuItem = mMenu.findItem(R.id.action_item_order);
        if (orderMenuItem != null) {
            orderMenuItem.setActionView(mOrderBtn);

            //show the action group that holds the order button
            mMenu.setGroupVisible(R.id.builder_action_group, true);
        }
    }

    /**
     * The title falls back in order: the mobile short title, the design subcategory name, the
     * short title, then an empty string.
     */
    private void updateMenuTitle() {
        String title = mViewModel.getSku().getAttributes().getMobileShortTitle();
        if (BranetecUtils.isEmpty(title)) {
            title = mViewModel.getDesignSubCategoryName();
            if (BranetecUtils.isEmpty(title)) {
                title =
                        (mViewModel.getSku().getAttributes().getShortTitle() != null) ? mViewModel.getSku().getAttributes().getShortTitle() : "";
            }
        }

        if (mParentActivity != null) {
            mParentActivity.updateTitle(title);
            mParentActivity.showCloseButton(mBuilderState == BuilderUtils.BuilderState.EDIT_MODE);
        }
    }

    /**
     * Builds the return-address envelope on the io scheduler. The map also runs there and copies
     * address data from the current design option into the prior envelope option, or into the new
     * one on first use. On success the result is stored, swapped into the project for the current
     * SKU and the address filled. On error the pages redraw and the spinner hides.
     */
    private void updateReturnAddressEnvelopeSurface(CommerceOption option,
                                                    CommerceOptionProject currentAddressOption,
                                                    CommerceOptionProject priorEnvelopeOption) {
        mDisposables.add(
                mEnvelopeUtil.createReturnAddressEnvelope(option, mViewModel.getSku())
                        .subscribeOn(Schedulers.io())
                        .map((commerceOptionProject) ->
                            //copy over the old address info; first time in envelope, use the new option
                            EnvelopeUtil.copyAddressInfoFromOption(currentAddressOption,
                                    priorEnvelopeOption == null ? commerceOptionProject : priorEnvelopeOption))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<CommerceOptionProject>() {
                            @Override
                            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                                CardsBuilderFragment.this.mCardsSurfacesAdapter.notifyDataSetChanged();
                                CardsBuilderFragment.this.showProgress(false);
                            }

                            @Override
                            public void onSuccess(@io.reactivex.annotations.NonNull CommerceOptionProject returnAddressCommerceOption) {
                                mViewModel.setReturnAddressOption(returnAddressCommerceOption);
                                EnvelopeUtil.replaceEnvelopeOptionFromProject(mViewModel.getProject(),
                                        mViewModel.getReturnAddressOption(),
                                        mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
                                CardsBuilderFragment.this.mCardsSurfacesAdapter.notifyDataSetChanged();
                                CardsBuilderFragment.this.populateAddressIfNeeded();
                            }
                        }));
    }

    /**
     * Same flow as updateReturnAddressEnvelopeSurface, but builds a design envelope seeded with
     * the recent user address and stores it as the design option.
     */
    private void updateReturnAddressWithDesignSurface(CommerceOption option,
                                                      CommerceOptionProject currentAddressOption,
                                                      CommerceOptionProject priorEnvelopeOption) {
        mDisposables.add(
                EnvelopeUtil.createReturnAddressWithDesignEnvelope(getContext(), option, mViewModel.getSku(), mViewModel.getRecentUserAddress())
                        .subscribeOn(Schedulers.io())
                        .map((commerceOptionProject) ->
                            //copy over the old address info; first time in envelope, use the new option
                            EnvelopeUtil.copyAddressInfoFromOption(currentAddressOption,
                                    priorEnvelopeOption == null ? commerceOptionProject : priorEnvelopeOption))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<CommerceOptionProject>() {
                            @Override
                            public void onError(Throwable e) {
                                CardsBuilderFragment.this.mCardsSurfacesAdapter.notifyDataSetChanged();
                                CardsBuilderFragment.this.showProgress(false);
                            }

                            @Override
                            public void onSuccess(CommerceOptionProject commerceOptionProject) {
                                mViewModel.setReturnAddressWithDesignEnvelopeOption(commerceOptionProject);
                                EnvelopeUtil.replaceEnvelopeOptionFromProject(
                                        mViewModel.getProject(),
                                        mViewModel.getReturnAddressWithDesignEnvelopeOption(),
                                        mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
                                CardsBuilderFragment.this.mCardsSurfacesAdapter.notifyDataSetChanged();
                                CardsBuilderFragment.this.populateAddressIfNeeded();
                            }
                        }));
    }

    /**
     * The envelope toolbar shows only on the envelope editor page. The front editor gets the
     * designs toolbar, and every other page loads layouts for its surface and shows the
     * backgrounds and layouts toolbar.
     */
    private void updateToolbarOnSurfaceChange() {
        CardsBuilderViewModel.CardsSurfaceType surfaceType =
                CardsBuilderViewModel.CardsSurfaceType.getTypeFromInt(mCardsSurfacesAdapter.getItemViewType(mViewPager.getCurrentItem()));
        mCardsBuilderToolbar.showEnvelopeToolbar(surfaceType == CardsBuilderViewModel.CardsSurfaceType.CARDS_ENVELOPE_EDITOR);

        if (surfaceType == CardsBuilderViewModel.CardsSurfaceType.CARDS_FRONT_EDITOR) {
            mCardsBuilderToolbar.showDesignsToolbar();
        } else {
            handleBackgroundLayoutClicked();
            mCardsBuilderToolbar.showBackgroundsAndLayoutsToolbar();
        }
    }

    /**
     * Wraps the callback-based layout search in a Single. When a best-matching layout is applied,
     * or when rotation alone settles the surface, the new surface is merged with the old back
     * surface, stored in the current page's slot and emitted. A failure in either path is sent to
     * the emitter as an error.
     */
    Single<Surface> applyNewLayout(List<LayoutDesignAsset> layoutAssets, Surface oldSurface, Surface newSurface) {
        return Single.create(emitter -> {
            final SurfaceLayoutsManager surfaceLayoutsManager = new SurfaceLayoutsManager(mViewModel.getSku(),
                    mCardsDesignDataManager);

            surfaceLayoutsManager.rotateSurfaceAndFindBestMatchingLayout(
                    oldSurface,
                    layoutAssets,
                    null,
                    new SurfaceLayoutToolBar.ILayoutChangedListener() {
                        @Override
                        public void applyLayout(Surface theSurface) {
                            try {
                                BaseSurfaceManager manager = new BaseSurfaceManager();
                                // Applies the found layout to the old surface before the two back
                                // surfaces are combined, so the combined result carries the new
                                // layout.
                                manager.applyNewLayoutToSurface(theSurface, oldSurface);
                                BuilderHelper.combineBackSurfaces(oldSurface, newSurface);
                                setNewSurfaceInCategory(newSurface);
                                // The layout toolbar may not exist yet, so each link of the chain
                                // is checked before it is marked with the new surface.
                                if (mCardsBuilderToolbar != null &&
                                        mCardsBuilderToolbar.getColorLayoutToolbar() != null &&
                                        mCardsBuilderToolbar.getColorLayoutToolbar().getLayoutToolbar() != null) {
                                    mCardsBuilderToolbar.getColorLayoutToolbar().getLayoutToolbar().setCurrentLayoutForSurface(newSurface);
                                }
                                emitter.onSuccess(newSurface);
                            } catch (Throwable e) {
                                emitter.onError(e);
                            }
                        }

                        @Override
                        public void onLayoutError(String layoutId, Throwable e) {
                            CardsBuilderFragment.this.reportError("Error applying layoutId=" + layoutId,
                                    CardsBuilderFragment.this.getContext().getString(R.string.sfb_error_dialog_generic_msg),
                                    e, false);
                        }

                        // Removal here strips the layout and then takes the normal applyLayout
                        // path, so it still emits a surface.
                        @Override
                        public void removeLayout(Surface theSurface) {
                            Surface removedSurface = surfaceLayoutsManager.removeLayoutFromSurface(theSurface);
                            applyLayout(removedSurface);
                        }

                        @Override
                        public void onLayoutSelected(String layoutId) {

                        }

                        @Override
                        public void showSpinny(boolean show) {
                            showProgress(show);
                        }

                        @Override
                        public boolean canRemoveLayout() {
                            return false;
                        }

                        @Override
                        public void surfaceRotated(Surface rotatedSurface) {
                            try {
                                BuilderHelper.combineBackSurfaces(oldSurface, newSurface);
                                setNewSurfaceInCategory(newSurface);
                                emitter.onSuccess(newSurface);
                            } catch (Throwable e) {
                                emitter.onError(e);
                            }
                        }
                    });
        });
    }

    /**
     * Marks the return-address surface as seen, then fills the recent address into the surface at
     * currentPage. Only if that changed something are the pages redrawn and a one-time tooltip
     * considered. The tooltip is posted to the editor so it is placed after layout, and it is
     * shown only when the return-address text layer reports it was filled.
     */
    private void populateAddressIfNeeded() {
        mViewModel.setHasSeenReturnAddressSurface(true);
        boolean populated =
                mBuilderHelper.populateReturnAddressTextFieldInSurface(
                        mViewModel.getRecentUserAddress(),
                        mViewModel.getSurfaces(true).get(currentPage).getSurface());

        if (populated) {
            mCardsSurfacesAdapter.notifyDataSetChanged();

            //only show the tip when the return address text layer was actually populated
            if (!mViewModel.isReturnAddressTooltipShown()) {
                getCurrentSurfaceEditor().post(new Runnable() {
                    @Override
                    public void run() {
                        TextLayerItem returnAddressTextLayer =
                                BuilderHelper.getReturnAddressTextLayerFromProject(mViewModel.getProject());
                        if (returnAddressTextLayer != null && returnAddressTextLayer.hasBeenPopulatedWithReturnAddress()) {
                            //show tooltip
                            HelpBubble helpDialog = new HelpBubble(CardsBuilderFragment.this.getContext());
                            int marginEnd = getContext().getResources().getDimensionPixelSize(R.dimen.tooltip_anchor_marginEnd_Return_Addr);
                            helpDialog.setAnchorMarginEnd(marginEnd);
                            helpDialog.setAnchorPosition(HelpBubble.ANCHOR_POSITION_TOP);
                            PopupWindow window = helpDialog.createTooltipPopup(getContext().getResources().getString(R.string.cards_builder_prepopulate_return_address), false, true);
                            // The popup sits below the centre of the address view. Example: a view
                            // at window position (100, 400) with width 300 and height 60 puts the
                            // popup at (250, 460).
                            int[] location = new int[2];
                            View returnAddressView = getCurrentSurfaceEditor().findViewWithTag(returnAddressTextLayer);

                            if (returnAddressView != null) {
                                returnAddressView.getLocationInWindow(location);
                                window.showAtLocation(returnAddressView,
                                        Gravity.NO_GRAVITY,
                                        location[0] + returnAddressView.getWidth() / 2,
                                        location[1] + returnAddressView.getHeight());
                            } else {
                                //fall back to anchoring on the surface editor
                                returnAddressView = getCurrentSurfaceEditor();
                                returnAddressView.getLocationInWindow(location);
                                window.showAtLocation(returnAddressView,
                                        Gravity.NO_GRAVITY,
                                        location[0] + returnAddressView.getWidth() / 2,
                                        location[1] + returnAddressView.getHeight() / 2);
                            }
                            registerPopUpWindow(window);
                            mViewModel.setReturnAddressTooltipShown(true);
                        }
                    }
                });
            }
        }
    }

    // Opens the card preview on top of the builder
    private void launchPreview() {
        // Disables ordering and shows the spinner, flushes all edits into the project, then
        // replaces the builder container with a preview built for the current SKU. The transaction
        // is added to the back stack so back returns to the builder. Any failure restores the
        // button, hides the spinner and shows a non-fatal error.
        try {
            mOrderBtn.setClickable(false);
            showProgress(true);

            prepareProjectForSave();

            CardsPreviewFragment previewFragment = new BuilderFragmentFactory(new SealAndSendUtil())
                    .createCardsPreviewFragment(mViewModel.getSku());
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.product_builder_container, previewFragment)
                    .addToBackStack(CardsPreviewFragment.class.getSimpleName())
                    .commit();
        } catch (Throwable e) {
            mOrderBtn.setClickable(true);
            this.showProgress(false);
            reportError(e.getMessage(),
                    this.getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
        }
    }

    /**
     * Loads builder data on the io scheduler. Completion on the main thread copies the builder
     * state, sets the menu, title and save button, starts pricing, and shows the design tip. It
     * then wires the toolbar before the adapter exists, so the adapter must be created before a
     * pending target page is applied. Upload and editor events and the builder event follow, and a
     * load error ends the builder.
     */
    private void loadBuilderData() {
        mDisposables.add(
                mViewModel.loadBuilderData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
                            @Override
                            public void onComplete() {
                                mBuilderState = mViewModel.getBuilderState();
                                mBuilderLaunchedFrom = mViewModel.getBuilderLaunchedFrom();
                                updateMenu();
                                updateMenuTitle();
                                showSaveButton();
                                getProductPricingInfo();
                                setupForDesign();

                                finishSetup();

                                setupCardsSurfacesAdapter();
                                if (mViewModel.getOpenTo() != null) {
                                    mViewPager.setCurrentItem(mCardsSurfacesAdapter.getPositionOfType(mViewModel.getOpenTo()));
                                    mViewModel.setOpenTo(null);
                                }
                                setupBuilderUploadManagerEvent();
                                setupEditorEvents();

                                triggerBuilderEvent();
                            }

                            @Override
                            public void onError(Throwable e) {
                                reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
                            }
                        }));

        // The upsell listener is set right away, without waiting for the data load to finish.
        setUpsellFinishedListener(this);
    }
}

/*
 * Shared base for the shop screens: it loads shop data through a ShopViewModel shared by the host
 * activity, shows the promo banner, handles the progress, greyout and error overlays, and turns
 * tile, deal and deep-link taps into navigation. onCreate must run before onViewCreated, because
 * it creates mDisposables and the view models that refreshData relies on. Subclasses finish the
 * load flow in onShopDataCompleted and onShopDataError. A tap usually goes tileClick or a deal
 * confirmation, then handleTileClick or handleTileAction, then the MailForMe warning checks, then
 * PDP, builder, design subcategory, product list or browser. mParentCategory, mCategoryName,
 * mPDPPromoData and mDeepLinkIntent carry state between these steps.
 */
package com.branetec.mobile.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.component.common.DesignsSubCategoryFragment;
import com.branetec.mobile.component.util.AppLinkManager;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.TSLSDataManager;
import com.branetec.mobile.library.builder.shop.ShopViewModel;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.catalog.Product;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryGroup;
import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DesignCategoryTile;
import com.branetec.mobile.library.checkout.datamodel.shop.HeroImageTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PersonalizedProductShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.ProductShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.ProjectsHomeTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PromoBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.ShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.TileType;
import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.ui.viewModels.ActionBarViewModel;
import com.branetec.mobile.library.checkout.uploader.config.ManualUploaderConfig;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.imaging.BitmapWrapper;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.imagemanager.PhotoOnProductManager;
import com.branetec.mobile.library.component.util.ProductsDeepLinkParser;
import com.branetec.mobile.library.ui.common.PromoTermsAndConditions;
import com.branetec.mobile.library.ui.common.UploadProgressFloatingTab;
import com.branetec.mobile.ui.shop.pdp.PDPFragmentManager;
import com.branetec.mobile.ui.shop.util.HomeScreenHelper;
import com.branetec.mobile.ui.shop.util.ShopUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract shop fragment that also receives the product list adapter callbacks (tile, edit,
 * buy-now, copy-code, terms, long-press and debug clicks). Each callback ends in one of the
 * navigation helpers below.
 */
public abstract class BaseShopFragment extends SFBaseFragment implements ProductListAdapter.ProductNavigationListener {

    private static final String TAG = "BaseShopFragment";
    /**
     * These action names are compared case-insensitively against a tile's getAction() in
     * handleTileAction, so "gotocategory" and "GoToCategory" take the same branch; any other value
     * matches no branch and does nothing.
     */
    public static final String CATEGORY = "GoToCategory";
    public static final String BUILDER = "GoToBuilder";
    public static final String HOME = "GoToHome";
    public static final String OCCASION = "GoToOccasion";
    public static final String PDP = "GoToPDP";
    public static final String WEB = "GoToWeb";
    public static final String NONE = "noAction";
    /**
     * Set in onCreate only when the host activity is a MainActivity; the navigation methods check
     * it for null before showing fragments.
     */
    protected MainActivity mParentActivity;
    protected RecyclerView mShopProductCategoryRecyclerView;
    protected ShopViewModel mViewModel;
    protected View mPromoBanner;
    protected TextView mPromoTxt;
    protected ImageView mPromoBtn;
    protected TextView mPromoDetails;
    protected String mProductSku;
    protected NestedScrollView mProductContainer;
    protected ProgressBar mShopLoadProgress;
    protected View mShopGreyout;
    protected View mShopErrorLayout;
    protected Button mShopErrorButton;
    /**
     * Supplied by setDeepLinkIntent, read by handleCouponCodeDeepLink and hasDeepLinkIntent, and
     * dropped by clearDeepLinkData once the coupon link has been handled.
     */
    protected Intent mDeepLinkIntent;
    protected ActionBarViewModel mActionBarViewModel;
    protected TSLSDataManager mTslsDataManager;
    protected PhotoOnProductManager mPhotoOnProductManager;

    /**
     * Created in onCreate and disposed in onDestroy; every Rx subscription in this class is added
     * here, so pending session, shop, design and landing-url calls are cancelled with the
     * fragment.
     */
    protected CompositeDisposable mDisposables;
    protected ImageUtils mImageUtils;

    /**
     * Serves both as the fragment tag of the leave-app dialog and as the SharedPreferences key of
     * its "don't show again" flag, which is how dismissDialogOnCreate, dontShowDialog and
     * saveNeverShowDialogSetting find the same dialog and flag.
     */
    protected static final String PRODUCT_LINK_LEAVE_APP_DIALOG = "PRODUCT_LINK_MOBILE_WEB_DIALOG";

    /**
     * Filled from the "category" argument, or in handleTileAction with a category's store cat id
     * when the category was found by id; sent as CategoryId in shop error reports.
     */
    protected String mCategoryName = null;
    /**
     * True while a shop-data load is running; refreshData checks it so a second call, such as a
     * quick tap on try-again, does not start a parallel load.
     */
    protected boolean mShopDataInProgress = false;
    /**
     * Category the current tap came from, set by tileClick and handleTileAction; used for the
     * page-based promo fallback, the PDP builder type name and the deals click report.
     */
    protected CategoryShopTile mParentCategory;
    /**
     * Deal banner limited to specific locations, kept so it can be serialized and handed to the
     * PDP and design subcategory screens; stays unchanged when a shown banner applies to all
     * locations.
     */
    private DealBanner mPDPPromoData;

    /**
     * Binds the shared views, wires the try-again button and the upload progress tab, then starts
     * the data load. The layout must contain the error button, recycler view and upload tab ids,
     * because those three are used without null checks.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mPromoBanner = view.findViewById(com.branetec.mobile.R.id.promobanner);
        mPromoTxt = view.findViewById(com.branetec.mobile.R.id.homescreen_promo_banner_txt);
        mPromoDetails = view.findViewById(com.branetec.mobile.R.id.homescreen_promo_banner_details_text_view);
        mPromoBtn = view.findViewById(com.branetec.mobile.R.id.homescreen_promo_banner_btn);

        mProductContainer = view.findViewById(com.branetec.mobile.R.id.shop_view_container);
        mShopLoadProgress = view.findViewById(com.branetec.mobile.R.id.shopLoadProgress);
        mShopGreyout = view.findViewById(com.branetec.mobile.R.id.shopGreyout);
        mShopErrorLayout = view.findViewById(com.branetec.mobile.R.id.shop_error);
        mShopErrorButton = view.findViewById(com.branetec.mobile.R.id.shop_error_try_again_btn);
        // Try-again reports the reload, hides the error layout and reloads; refreshData then shows
        // the progress overlay again.
        mShopErrorButton.setOnClickListener(v -> {
            SplunkReporter.getInstance().reportAppEvent("reload_shop",
                    getClass().getSimpleName(), null);
            displayShopError(false, null);
            refreshData();
        });
        mShopProductCategoryRecyclerView = view.findViewById(com.branetec.mobile.R.id.shop_recycler_view);
        // If you are certain that the contents of RecyclerView will not cause the layout size of
        // the RecyclerView to change, the following line will improve performance,
        // but it is not a requirement.
        mShopProductCategoryRecyclerView.setHasFixedSize(true);
        // The upload tab watches this fragment's lifecycle through the observer added here, and is
        // given a manual uploader config before that.
        UploadProgressFloatingTab uploadProgressFragment = view.findViewById(R.id.upload_progress_tab);
        uploadProgressFragment.setUploaderConfig(new ManualUploaderConfig());
        getLifecycle().addObserver(uploadProgressFragment);

        // Runs last so the progress and greyout views are already bound; showProgress quietly does
        // nothing while they are null.
        refreshData();

    }
    /**
     * Inflates the shared shop layout without attaching it, since the fragment manager attaches
     * the returned view itself.
     */
    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(com.branetec.mobile.R.layout.base_shop_fragment, container, false);
    }

    /**
     * Sets up the disposables, image helper, view models and TSLS data manager before any view
     * exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisposables = new CompositeDisposable();
        mImageUtils = new ImageUtils(new BitmapWrapper());

        if (getActivity() instanceof MainActivity) {
            mParentActivity = (MainActivity) getActivity();
        }
        // Both view models come from the host activity's ViewModelProvider, so every shop fragment
        // in the same activity shares one ShopViewModel and its cached catalog, categories, deals
        // and promos.
        mViewModel = new ViewModelProvider(mParentActivity).get(ShopViewModel.class);
        mActionBarViewModel = new ViewModelProvider(mParentActivity).get(ActionBarViewModel.class);
        // The TSLS data manager is built for the locale stored in common settings, and refreshData
        // passes it to loadShopData.
        mTslsDataManager = new TSLSDataManager(
                CommonSettingsPreferences.getAppLocale(requireContext()));
        // Closes any leave-app dialog left in the fragment manager under its tag, for example one
        // restored after the activity was recreated.
        handleDialogsOnCreate();
    }

    /**
     * Shows progress, then either reuses the view model's cached shop data or loads it after an
     * active session is available. If a load is already in progress, nothing else happens and the
     * running load's callbacks finish the job. Success and failure both reset mShopDataInProgress
     * before calling the subclass hooks, so a later refresh can retry.
     */
    protected void refreshData() {
        showProgress(true);
        if (!mShopDataInProgress) {
            // Data counts as cached only when the category list is non-empty and a catalog exists;
            // an empty list or a missing catalog starts a full reload.
            if (mViewModel.getCategoryList() == null || mViewModel.getCategoryList().isEmpty()
                    || mViewModel.getCatalog() == null) {
                mShopDataInProgress = true;
                // The session is fetched on the io scheduler. The shop load is subscribed inside
                // doOnSuccess, so it starts only after a session arrives, and it goes into the
                // same CompositeDisposable so onDestroy cancels it too.
                mDisposables.add(SFSessionManager.getActiveSessionObservable(getContext())
                        .subscribeOn(Schedulers.io())
                        .doOnSuccess(sfSession -> mDisposables.add(
                                mViewModel.loadShopData(getContext(), mTslsDataManager)
                                        .subscribeWith(new DisposableSingleObserver <>() {
                                            @Override
                                            public void onSuccess(List<Project> projectList) {
                                                mShopDataInProgress = false;
                                                onShopDataCompleted();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                mShopDataInProgress = false;
                                                Logger.e(e);
                                                onShopDataError(e);
                                            }
                                        })))
                        .subscribe(sfSession -> { }, e -> {
                            mShopDataInProgress = false;
                            Logger.e(e);
                            // The error is posted to the UI thread only while an activity is
                            // attached; a detached fragment only logs it.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> onShopDataError(e));
                            }
                        }));
            } else {
                // Cached data skips the network and completes at once, on the caller's thread.
                onShopDataCompleted();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Disposing before super.onDestroy cancels outstanding loads, so their callbacks do not
        // touch views or dialogs of a destroyed fragment.
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.dispose();
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Publishes this fragment on the RxBus drawer event channel every time it resumes, so
        // listeners learn which shop screen is showing.
        RxBus.getInstance().publish(RxBus.BranetecDrawerEvent, this);
    }

    private void handleDialogsOnCreate() {
        dismissDialogOnCreate(PRODUCT_LINK_LEAVE_APP_DIALOG);
    }

    /**
     * A deal for the page comes first; promos are tried only when no deal matches and promoPage is
     * non-null. With no deal and a null page, the banner is left as it was.
     */
    protected void setupPromoBanner(String promoPage) {
        DealTile promo = TileUtils.getInstance().getDealByLocation(promoPage, mViewModel.getDeals());

        if (promo != null) {
            //Set promo from deals
            setPromoFromDeal(promo);
        } else if (promoPage != null){
            //Set promo from promos
            setPromoFromPromo(promoPage);
        }
    }

    /**
     * Shows a deal on the banner only when it is a DealBanner that passes the expiry and location
     * check; anything else hides the banner. Any exception, for example Color.parseColor rejecting
     * a color string, is logged, and the banner keeps whatever was set before the failure.
     */
    protected void setPromoFromDeal(final DealTile dealTile) {
        try {
            DealBanner promo = null;
            if (dealTile instanceof DealBanner) {
                promo = (DealBanner) dealTile;
            }

            // Expiry is checked through TileUtils with the current context; a banner rejected here
            // reaches the else branch and is hidden.
            if (promo != null && (TileUtils.getInstance().expired(promo.getExpirationDate(), getContext())
                    || promo.getExcludeLocation().contains(promo.getExcludeLocation()))) {
                promo = null;
            }

            if (promo != null) {
                // The lambdas below need an effectively final reference, and promo itself is
                // reassigned above.
                final DealBanner promoFinal = promo;
                mPromoBanner.setBackgroundColor(Color.parseColor(promo.getBackgroundColor()));
                mPromoTxt.setText(Html.fromHtml(promo.getPromoHeading()));
                mPromoTxt.setTextColor(Color.parseColor(promo.getTextColor()));
                mPromoTxt.setTypeface(FontUtils.getCustomFontRegular(getContext()));
                setPromoBannerAccessibilityDescription(mPromoTxt, promo.getPromoHeading());
                // The button image is loaded only when its URL is non-empty, and noFade makes
                // Picasso skip the fade-in; otherwise the button keeps its previous drawable.
                if (promo.getButtonImage() != null && !promo.getButtonImage().isEmpty()) {
                    PicassoWrapper.getInstance(getContext()).load(Uri.parse(promo.getButtonImage())).noFade().into(mPromoBtn);
                }

                // Tapping either the button or the banner opens the same coupon confirmation.
                mPromoBtn.setOnClickListener(v -> {
                    handleBannerDealClicked(promoFinal);
                });
                mPromoBanner.setOnClickListener(v -> {
                    handleBannerDealClicked(promoFinal);
                });

                mPromoBanner.setVisibility(View.VISIBLE);

                // The details link appears only for a non-blank terms URL, and it uses the
                // banner's text color so it matches the heading.
                if (dealTile.getTermsAndConditionUrl() != null && !dealTile.getTermsAndConditionUrl().isBlank()) {
                    String detailsString = getString(R.string.deals_tiles_details_link);
                    mPromoDetails.setText(Html.fromHtml(detailsString));
                    mPromoDetails.setTextColor(Color.parseColor(promo.getTextColor()));
                    mPromoDetails.setTypeface(FontUtils.getCustomFontRegular(getContext()));
                    mPromoDetails.setVisibility(View.VISIBLE);
                    DealBanner promoBanner = promo;
                    mPromoDetails.setOnClickListener(v ->
                            termsConditionClick(promoBanner.getTermsAndConditionUrl(), promoBanner.getCouponCode()));
                } else {
                    mPromoDetails.setVisibility(View.GONE);
                }

                // Only the exact spellings "ALL" and "all" count as everywhere. For example,
                // include locations ["Cards"] store the banner for PDP use, while ["ALL"] leave
                // mPDPPromoData as it was.
                if (!promo.getIncludeLocation().contains("ALL") && !promo.getIncludeLocation().contains("all")) {
                    mPDPPromoData = promo;
                }
            } else {
                mPromoBanner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Shows a coupon confirmation with the banner's code and text; confirming runs
     * handleTileAction, so the banner's action decides where the user goes next.
     */
    private void handleBannerDealClicked(DealBanner promoBanner) {
        TileUtils.getInstance().displaySimpleConfirmationDialog(getActivity(),
                        promoBanner.getCouponCode(),
                        promoBanner.getConfirmationText(),
                        () -> handleTileAction(promoBanner), true);
    }

    /**
     * Looks for a promo in this order: the page's own key; if that is missing or expired and a
     * parent category is set, a page match on the category name; then the "ALL" key; then a page
     * match on "ALL". Example: the page has no entry and mParentCategory is "Photo Books", so
     * getPromoByPage("Photo Books") is tried before the general promos. An expired page promo with
     * no parent category is not replaced; it is rejected below and the banner is hidden.
     */
    protected void setPromoFromPromo(String promoPage) {
        try {
            PromoBanner promo = mViewModel.getPromoMap().get(promoPage);

            if ((promo == null || TileUtils.getInstance().expired(promo.getExpirationDate(), getContext()))
                    && mParentCategory != null) {
                String pageName = mParentCategory.getName();
                promo = TileUtils.getInstance().getPromoByPage(pageName, mViewModel.getPromoMap());
                //if this also returns null, it will check for a general promo i.e. "ALL"
            }
            if (promo == null) {
                promo = mViewModel.getPromoMap().get("ALL");
            }
            if (promo == null) {
                promo = TileUtils.getInstance().getPromoByPage("ALL", mViewModel.getPromoMap());
            }

            // The final promo is shown only if it has not expired and showOldPromo allows it given
            // the current deals; otherwise the banner is hidden.
            if (promo == null || TileUtils.getInstance().expired(promo.getExpirationDate(), getContext())
                    || !TileUtils.getInstance().showOldPromo(promo, mViewModel.getDeals())) {
                promo = null;
            }

            if (promo != null) {
                mPromoBanner.setBackgroundColor(Color.parseColor(promo.getBckgroundColor()));
                mPromoTxt.setText(Html.fromHtml(promo.getDescription()));
                mPromoTxt.setTextColor(Color.parseColor(promo.getTxtColor()));
                mPromoTxt.setTypeface(FontUtils.getCustomFontRegular(getContext()));
                setPromoBannerAccessibilityDescription(mPromoTxt, promo.getDescription());
                // The button image is loaded with the default fade, unlike the deal path.
                PicassoWrapper.getInstance(getContext()).load(Uri.parse(promo.getBtnImage())).into(mPromoBtn);
                // The promo supplies its own click listener, built with the activity.
                mPromoBtn.setOnClickListener(promo.onClickPromoBanner(getActivity()));

                mPromoBanner.setVisibility(View.VISIBLE);
            } else {
                mPromoBanner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Returns the category name from the arguments or the last store cat id set by
     * handleTileAction, and null when neither has been set.
     */
    public String getCategoryName() {
        return mCategoryName;
    }

    public void setDeepLinkIntent(Intent intent) {
        mDeepLinkIntent = intent;
    }

    /**
     * Clears the data URI on the Intent itself before dropping the reference, so anything else
     * reading that Intent object no longer sees the link.
     */
    protected void clearDeepLinkData() {
        if (mDeepLinkIntent != null) {
            mDeepLinkIntent.setData(null);
        }
        mDeepLinkIntent = null;
    }

    /**
     * Handles a coupon deep link once. If the link has a coupon code and a matching deal with
     * code, heading and confirmation text, the banner shows that deal and a full confirmation
     * dialog opens; confirming runs the deal's action and reports that a shared deal was received.
     * A coupon without such a deal gets a simple dialog with only the code. The link is cleared in
     * every case that gets past the null check, including links without a coupon.
     */
    void handleCouponCodeDeepLink() {
        if (mDeepLinkIntent == null) {
            return;
        }

        ProductsDeepLinkParser deepLinkParser = mViewModel.getProductDeepLinkParser(mDeepLinkIntent.getData());
        String couponCode = deepLinkParser.getCouponCode();
        String actionTarget = deepLinkParser.getDeepLinkActionTarget();

        if (!BranetecUtils.isEmpty(couponCode)) {
            // The deal is matched on both coupon code and action target, so the same code aimed at
            // a different target does not match.
            DealTile deal = TileUtils.getInstance()
                    .getDealByCouponAndActionTarget(couponCode, actionTarget, mViewModel.getDeals());
            if (canComposeShareMessage(deal)) {
                // If the matched deal is not a DealBanner, setPromoFromDeal hides the banner, but
                // the dialog below still opens.
                setPromoFromDeal(deal);
                // Example: heading "20% off" and confirmation "Use at checkout" give the message
                // "20% off.\nUse at checkout".
                String message = deal.getPromoHeading() + ".\n" + deal.getConfirmationText();
                TileUtils.getInstance()
                        .displayFullConfirmationDialog(getActivity(),
                                getString(R.string.quick_link_deals_share_dialog_title),
                                deal.getCouponCode(), message,
                                () -> {
                                    handleTileAction(deal);
                                    SplunkReporter.getInstance().reportDealSharingReceived(deal);
                                }, true);
            } else {
                // The deep-link coupon string resource is filled with the raw code, for example
                // "SAVE10".
                String message = String.format(getResources().getString(R.string.deeplink_coupon_code_message),
                        couponCode);
                TileUtils.getInstance().displaySimpleConfirmationDialog(getActivity(), couponCode, message, null, false);
            }
        }

        clearDeepLinkData();
    }

    /**
     * A shared deal message needs a non-null deal with a non-empty coupon code, heading and
     * confirmation text; if any is missing, the simple dialog is used.
     */
    private boolean canComposeShareMessage(DealTile deal) {
        if (deal == null) {
            return false;
        }
        return !TextUtils.isEmpty(deal.getCouponCode()) && !TextUtils.isEmpty(deal.getPromoHeading())
                && !TextUtils.isEmpty(deal.getConfirmationText());
    }

    /**
     * Only the "category" key is read; with no arguments or no such key, mCategoryName keeps its
     * current value.
     */
    protected void getArgumentsFromBundle() {
        Bundle arguments = getArguments();

        if (arguments == null) {
            return;
        }

        if (arguments.containsKey("category")) {
            mCategoryName = arguments.getString("category");
        }
    }

    /**
     * Creates an empty arguments bundle on first use, so callers can always put values into the
     * returned bundle.
     */
    protected Bundle getArgumentBundle() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    /**
     * Shows or hides the spinner and greyout together; it does nothing until both views are bound
     * in onViewCreated.
     */
    protected void showProgress(boolean showOrHide) {
        if (mShopLoadProgress != null && mShopGreyout != null) {
            if (showOrHide) {
                mShopLoadProgress.setVisibility(View.VISIBLE);
                mShopGreyout.setVisibility(View.VISIBLE);
            } else {
                mShopLoadProgress.setVisibility(View.GONE);
                mShopGreyout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passing an empty message makes the error report use the "no message" default.
     */
    protected void displayShopError(boolean showError, Throwable e) {
        displayShopError(showError, "", e);
    }

    /**
     * Showing the error hides the progress overlay, applies the app fonts to the error layout and
     * its try-again button, and reports the failure. Example: an empty message and a null
     * mCategoryName send {"ErrorMessage":"no message","CategoryId":"unknown"}. Hiding only changes
     * visibility. Nothing happens before the layout is bound.
     */
    protected void displayShopError(boolean showError, String errorMessage, Throwable e) {
        if (mShopErrorLayout == null) {
            return;
        }

        if (showError) {
            showProgress(false);
            mShopErrorLayout.setVisibility(View.VISIBLE);
            FontUtils.setCustomFontRegularFromRoot((ViewGroup) mShopErrorLayout);
            TextView tryAgainBtn = mShopErrorLayout.findViewById(com.branetec.mobile.R.id.shop_error_try_again_btn);
            FontUtils.setCustomFontBold(tryAgainBtn);
            ////// Splunk
            JSONObject errorCodeData = new JSONObject();
            // A JSON failure is logged, and the report still goes out with whatever fields were
            // already added.
            try {

                if (!TextUtils.isEmpty(errorMessage)) {
                    errorCodeData.put("ErrorMessage", errorMessage);
                } else {
                    errorCodeData.put("ErrorMessage", "no message");
                }
                if (mCategoryName != null) {
                    errorCodeData.put("CategoryId", mCategoryName);
                } else {
                    errorCodeData.put("CategoryId", "unknown");
                }
            } catch (JSONException jsonException) {
                Logger.e(jsonException);
            }

            SplunkReporter.getInstance().reportShopError(TAG, errorCodeData, e);
        } else {
            mShopErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only after the user has ticked "don't show again" on the leave-app dialog; it
     * reads the same preference file and key that saveNeverShowDialogSetting writes.
     */
    protected boolean dontShowDialog() {
        SharedPreferences sharedPreferences =
                getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PRODUCT_LINK_LEAVE_APP_DIALOG, false);
    }

    /**
     * Launches the web browser to display the url passed in.
     **/
    private void createIntentAndOpenBrowser(String url) {

        // Opens the URL with an ACTION_VIEW intent, so whatever app handles that URL scheme
        // receives it, then clears the progress overlay that launchWebBrowser showed.
        Intent intentURL = new Intent(Intent.ACTION_VIEW);
        intentURL.setData(Uri.parse(url));
        startActivity(intentURL);
        showProgress(false);

    }

    /**
     * Resolves the landing url and opens it in the web browser; falls back to the given url on error.
     */
    private void launchWebBrowser(String url) {
        // Progress stays visible while the landing URL is resolved.
        showProgress(true);
        // Success and failure both end in createIntentAndOpenBrowser, which hides the progress.
        // The error consumer in subscribe logs the error instead of leaving it unhandled in
        // RxJava.
        mDisposables.add(mViewModel.getLandingUrl(getContext(), url)
                .doOnSuccess(landingUrl -> createIntentAndOpenBrowser(landingUrl))
                .doOnError(e -> createIntentAndOpenBrowser(url))
                .subscribe(landingUrl -> { }, e -> Logger.e(e)));
    }

    /**
     * Needs an active session whose app metadata gives a minimum version for SEO universal links,
     * and the installed app must not be behind that version; with no active session it returns
     * false.
     */
    boolean isSeoUniversalLinkHandlingSupported() {
        AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();
        return SFSessionManager.getActiveSession() != null && !appUpgradeHelper.isCurrentAppVersionBehind(
                SFSessionManager.getActiveSession().getApplicationMetaData().getSeoUniversalLinkMinAppVersion(),
                getContext(), false);
    }

    protected boolean hasDeepLinkIntent() {
        return mDeepLinkIntent != null;
    }

    /**
     * Returns the shop tile a deep link points to, or null. There is no tile when the intent or
     * its data is missing, when AppLinkManager sees no deep link, or when an SEO path arrives on
     * an app version that cannot handle it. When track is true, lookup failures, version failures
     * and successful SEO entries are reported with the intent's "originalDeepLink" extra.
     */
    protected BaseTile getShopTileFromIntent(Intent intent, boolean track) {
        BaseTile deepLinkTile = null;

        if (intent != null) {
            Uri targetProduct = intent.getData();

            if (targetProduct != null) {
                AppLinkManager appLinkManager = new AppLinkManager(getContext());

                if (appLinkManager.hasDeepLink(intent)) {
                    //noinspection SpellCheckingInspection
                    ProductsDeepLinkParser deepLinkParser = mViewModel.getProductDeepLinkParser(targetProduct);

                    // SEO paths need a version check first; other deep links go straight to the
                    // parser's tile lookup.
                    if (deepLinkParser.hasSeoPathInDeepLink()) {
                        if (isSeoUniversalLinkHandlingSupported()) {
                            deepLinkTile = deepLinkParser.getTargetTile();
                            if (deepLinkTile == null) {
                                if (track) {
                                    TrackingManager.getInstance()
                                            .trackULinkTileLookupFailed(getContext(),
                                                    intent.getStringExtra("originalDeepLink"));
                                }
                            } else if (track) {
                                // Only successful SEO lookups are reported as entered links; a
                                // non-SEO success is not reported.
                                trackSeoUniversalLink(deepLinkTile);
                            }
                        } else {
                            if (track) {
                                TrackingManager.getInstance()
                                        .trackSEOLinkVersionFailed(getContext(),
                                                intent.getStringExtra("originalDeepLink"));
                            }
                        }
                    } else {
                        deepLinkTile = deepLinkParser.getTargetTile();
                        if (deepLinkTile == null && track) {
                            TrackingManager.getInstance()
                                    .trackULinkTileLookupFailed(getContext(),
                                            intent.getStringExtra("originalDeepLink"));
                        }
                    }
                    Logger.d("deep link - targetProduct detected");
                } else {
                    Logger.d("deep link - no deep link detected");
                    deepLinkTile = null;
                }
            }
        }

        return deepLinkTile;
    }

    /**
     * Reports an SEO link entry with only the fields that fit the tile's type; the rest stay null.
     * Design category tiles are tested first, so they are reported with design fields even though
     * they are also shop tiles. The tile must be non-null because its SEO path is read
     * unconditionally.
     */
    protected void trackSeoUniversalLink(BaseTile deepLinkTile) {
        String categoryName = null;
        String catId = null;
        String designName = null;
        String designCatId = null;
        String designSkuId = null;
        String productName = null;
        String productSkuId = null;

        if (deepLinkTile instanceof DesignCategoryTile) {
            DesignCategoryTile designCategoryTile = (DesignCategoryTile) deepLinkTile;
            designCatId = designCategoryTile.getProductCategoryId();
            designSkuId = deepLinkTile.getSkuId();
            designName = designCategoryTile.getName();
        } else if (deepLinkTile instanceof ProductShopTile) {
            ProductShopTile productShopTile = (ProductShopTile) deepLinkTile;
            productSkuId = deepLinkTile.getSkuId();
            productName = productShopTile.getName();
        } else if (deepLinkTile instanceof CategoryShopTile) {
            CategoryShopTile categoryShopTile = (CategoryShopTile) deepLinkTile;
            categoryName = categoryShopTile.getName();
            catId = deepLinkTile.getSkuId();
        }

        TrackingManager.getInstance().trackSEOLinkEntered(getContext(), deepLinkTile.getSeoPath(), categoryName,
                catId, designName, designCatId, designSkuId, productName, productSkuId);
    }

    /**
     * Writes the flag that dontShowDialog reads, using apply, which saves to disk in the
     * background. Nothing is saved when the fragment is detached.
     */
    private void saveNeverShowDialogSetting() {
        //Save preference, next time dialog will be skipped
        Context context = getContext();
        if (context != null) {
            Context appContext = context;
            SharedPreferences.Editor editor = appContext.getSharedPreferences("AppParameters",
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(PRODUCT_LINK_LEAVE_APP_DIALOG, true);
            editor.apply();
        }
    }

    /**
     * Only ProjectsHomeTile instances count as project tiles.
     */
    protected boolean isProjectTile(BaseTile tile) {
        return tile instanceof ProjectsHomeTile;
    }

    /**
     * The tile must be non-null; the MailForMe flag comes straight from the tile.
     */
    protected boolean isTileMailForMeProduct(BaseTile tile) {
        return tile.isMailForMe();
    }

    /**
     * Only the first matching branch runs. Web tiles leave the app, with or without the
     * confirmation dialog, and skip every MailForMe check. Next comes the MailForMe disabled
     * warning, then the checkout warning, then the shop warning, and only a tile that passes all
     * three goes on to PDP or the builder.
     */
    private void productTileClicked(ShopTile shopTile) {
        if (shopTile.isSendToWeb()) {
            // See if we need to display the 'don't show again' dialog
            if (dontShowDialog()) {
                leaveAppToWeb(shopTile);
            } else {
                showGoToWebDialog(shopTile);
            }
        } else if (mActionBarViewModel.shouldShowMailForMeDisabledWarning(isTileMailForMeProduct(shopTile), getActivity())) {
            // Progress is hidden before the unavailable warning because no navigation follows.
            showProgress(false);
            mActionBarViewModel.showProductUnavailableWarning(getActivity(), "MailForMeCategoryScreen");
        } else if (mActionBarViewModel.shouldShowMailForMeCheckoutWarning()) {
            showMailForMeCheckoutWarning(shopTile);
        } else if (mActionBarViewModel.shouldShowMailForMeWarning(isTileMailForMeProduct(shopTile))) {
            showMailForMeShopWarning(shopTile);
        } else {
            continueWithProductTileClicked(shopTile);
        }
    }

    /**
     * Asks before leaving the app for a web product. Both buttons save the "don't show again"
     * choice when it is ticked; proceed goes to the web, cancel reports the cancel, dismisses the
     * dialog and hides progress, and a back press only hides progress. The dialog is shown under
     * the shared tag so dismissDialogOnCreate can find it later.
     */
    protected void showGoToWebDialog(ShopTile shopTile) {

        BranetecDialogFragment productLinkLeaveAppDialog = new BranetecDialogFragment();
        productLinkLeaveAppDialog.setCancelable(true);
        productLinkLeaveAppDialog.setPrimaryButtonTextResourceId(R.string.product_link_proceed);
        productLinkLeaveAppDialog.setSecondaryButtonTextResourceId(R.string.product_link_cancel);
        productLinkLeaveAppDialog.setTitleTextResourceId(R.string.web_projects_leave_app);
        productLinkLeaveAppDialog.setMessageTextResourceId(R.string.product_link_leave_app_msg);
        productLinkLeaveAppDialog.setDontShowAgainCheckBoxVisible(true);
        productLinkLeaveAppDialog.setDialogFragmentWithCancelListener(
                new BranetecDialogFragment.DialogFragmentWithCancelListener() {
                    @Override
                    public void clickedPrimaryButton(boolean isDontShowChecked) {
                        if (isDontShowChecked) {
                            saveNeverShowDialogSetting();
                        }
                        leaveAppToWeb(shopTile);
                    }

                    @Override
                    public void clickedSecondaryButton(boolean isDontShowChecked) {
                        if (isDontShowChecked) {
                            saveNeverShowDialogSetting();
                        }
                        reportCancelLeaveAppEvent(shopTile);
                        productLinkLeaveAppDialog.dismiss();
                        showProgress(false);
                    }

                    @Override
                    public void onCancel() {
                        showProgress(false);
                    }
                });
        productLinkLeaveAppDialog.show(getActivity().getSupportFragmentManager(), PRODUCT_LINK_LEAVE_APP_DIALOG);
    }

    /**
     * The proceed event is reported before the URL is checked, so a tile with an empty URL is
     * still reported but opens nothing. Exceptions are logged.
     */
    protected void leaveAppToWeb(ShopTile tile) {
        try {
            reportProceedLeaveAppEvent(tile);
            String webURL = tile.getWebUrl();
            if (!TextUtils.isEmpty(webURL)) {
                launchWebBrowser(webURL);
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * Shows a plain alert with the given message and a single OK button that only dismisses it.
     */
    protected void showSimpleDialog(int errorMsgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(errorMsgId);
        builder.setPositiveButton(R.string.no_deals_ok_btn_txt, (dialogInterface, i) -> dialogInterface.dismiss());

        builder.show();
    }

    /**
     * Opens the PDP screen for a SKU when the catalog has it. The tap is tracked before the
     * guards, so aborted navigations are still counted. The builder type comes from
     * HomeScreenHelper using the catalog and mParentCategory, and the stored promo banner is
     * passed along as JSON. Every path hides the progress overlay.
     */
    protected void navigateToPDPPage(String skuId, String catId, String designCategoryTileId,
            String subCategoryId) {

        TrackingManager.getInstance().trackPDPTileSelected(mParentActivity, getAnalyticsReportScreenCategoryValue());

        // With an empty SKU or no catalog loaded yet, only the progress is cleared.
        if(BranetecUtils.isEmpty(skuId) || mViewModel.getCatalog() == null) {
            showProgress(false);
            return;
        }

        SKUInfo sku = mViewModel.getCatalog().getSKUById(skuId);
        if (mParentActivity != null && sku!= null) {
            showProgress(false);
            String builderTypeName = HomeScreenHelper.Companion.getBuilderTypeName(skuId, mViewModel.getCatalog(), mParentCategory);
            Fragment pdpFragment = PDPFragmentManager.INSTANCE
                    .getPDPFragmentByProduct(builderTypeName, sku, catId, serializePromoBannerData(),
                            designCategoryTileId, subCategoryId);
            mParentActivity.showFragment(pdpFragment, true);

        } else {
            showProgress(false);
        }
    }

    /**
     * Method to navigate to product builder for the given product, launched from the shop.
     *
     * @param skuId  to get the builder product
     */
    protected void navigateToProductBuilder(String skuId) {
        // Shop tiles open the builder with no ad-hoc project and the SHOP launch source.
        navigateToProductBuilder(skuId, null, BuilderUtils.BuilderLaunchedFrom.SHOP);
    }

    /**
     * Method to navigate to product builder for the given product-sku
     *
     * @param skuId to be get builder product  details
     * @param adHocProject optional project, can be null
     * @param builderLaunchedFrom source of navigation
     */
    protected void navigateToProductBuilder(String skuId, Project adHocProject,
            BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom) {
        // Launches the builder in create mode for the product behind skuId. An empty SKU or a
        // missing catalog only clears the progress; a missing host activity launches nothing and
        // leaves the progress as it is.
        if(BranetecUtils.isEmpty(skuId) || mViewModel.getCatalog() == null) {
            showProgress(false);
            return;
        }

        // Stores the last SKU sent to the builder in the shared mProductSku field.
        mProductSku = skuId;
        Product product = mViewModel.getCatalog().getProductById(mProductSku);
        if (mParentActivity != null) {
            mParentActivity.getBuilderNavigationManager().launchProductBuilder(product, adHocProject,
                    BuilderUtils.BuilderState.CREATE_MODE, builderLaunchedFrom);
            showProgress(false);
        }
    }


    /**
     * A category that already names a product category id skips the product list and goes straight
     * to its designs.
     */
    protected boolean skipProductPicker(CategoryShopTile categoryShopTile) {
        return !TextUtils.isEmpty(categoryShopTile.getProductCategoryId());
    }

    /**
     * Method takes the tile click and routes the user to the next page in the flow
     */
    private void handleTileClick(BaseTile baseTile) {
        // Tracking runs here and not in continueWithTileClick, so the MailForMe dialogs can resume
        // a tap through continueWithTileClick without tracking it a second time.
        trackProductSelected(baseTile);
        continueWithTileClick(baseTile);
    }

    /**
     * Routes a tile by type. Design category tiles are tested before ShopTile, which they also
     * are, so they never take the product path. A design tile opens PDP only when shouldShowPDP
     * and isPdpBeforeBSP both hold; otherwise it opens its designs. Other shop tiles go through
     * the web and MailForMe checks, and deals run their action. Other tile types are ignored.
     */
    protected void continueWithTileClick(BaseTile baseTile) {

        if (baseTile instanceof DesignCategoryTile) {
            DesignCategoryTile designTile = (DesignCategoryTile) baseTile;
            boolean showPDP = designTile.shouldShowPDP(getContext()) && designTile.isPdpBeforeBSP();
            if (showPDP) {
                navigateToPDPPage(designTile.getSkuId(), designTile.getStoreCatId(),
                        mViewModel.getDesignCategoryTileID(designTile), designTile.getSubCategoryId());
            } else {
                TrackingManager.getInstance().trackProductTileTap(this, designTile.getName());
                navigateToProductCategories(designTile);
            }


        } else if (baseTile instanceof ShopTile) {
            TrackingManager.getInstance().trackProductTileTap(this, ((ShopTile) baseTile).getName());
            productTileClicked(((ShopTile) baseTile));

        } else if (baseTile instanceof DealTile) {
            //log consumer selecting the deal tile
            TrackingManager.getInstance().trackProductTileTap(this, ((DealTile) baseTile).getCouponCode());
            handleTileAction(baseTile);
        }

    }
    /**
     * PDP when the tile asks for it in this context, otherwise the builder directly; neither path
     * re-runs the MailForMe checks.
     */
    protected void continueWithProductTileClicked(ShopTile shopTile) {
        if (shopTile.shouldShowPDP(getContext())) {
            navigateToPDPPage(shopTile.getSkuId(), shopTile.getStoreCatId(), null, null);
        } else {
            navigateToProductBuilder(shopTile.getSkuId());
        }
    }

    /**
     * Launches the Designs Subcategory fragments
     */
    protected void launchDesignsSubcategoryFragment(DesignCategoryGroup design, String defaultSku,
            List<String> skuList, List<String> defaultFiltersList, boolean openFilters,
            boolean shouldShowPDP, boolean isMailForMe, String catId, String promoData) {
        // SKU ids are resolved through the view model's catalog. If the default SKU is unknown but
        // the list resolves, the first listed SKU becomes the default; for example, an unknown
        // default with skuList resolving to [A, B] uses A. When neither resolves, an error dialog
        // is shown. Any exception, including a missing catalog, also shows the error dialog.
        try {
            List<SKUInfo> skus = mViewModel.getCatalog().getSKUSByIds(skuList);
            List<SKUInfo> defaultFilters = mViewModel.getCatalog().getSKUSByIds(defaultFiltersList);
            SKUInfo defaultSKU = mViewModel.getCatalog().getSKUById(defaultSku);

            if (defaultSKU == null && (skus == null || skus.size() == 0)) {
                showError(R.string.generic_error_dialog_title, R.string.error_loading_card_categories);
                showProgress(false);
                return;
            } else if (defaultSKU == null) {
                defaultSKU = skus.get(0);
            }

            showProgress(false);
            launchDesignsSubCategoryFragment(design, defaultSKU, skus, defaultFilters, openFilters,
                    shouldShowPDP, isMailForMe, catId, promoData);
        } catch (Exception e) {
            showError(R.string.generic_error_dialog_title, R.string.error_loading_card_categories);
        }
    }

    /**
     * Builds the designs subcategory fragment from already resolved SKUs; it is shown only when
     * the host is a MainActivity.
     */
    protected void launchDesignsSubCategoryFragment(DesignCategoryGroup design, SKUInfo defaultSKU,
            List<SKUInfo> skus, List<SKUInfo> defaultFilters, boolean openFilters, boolean shouldShowPDP,
            boolean isMailForMe, String storeCatId, String promoData) {

        Fragment designsSubCategoryFragment = DesignsSubCategoryFragment.newInstance(design, defaultSKU, skus,
                defaultFilters, openFilters, shouldShowPDP, isMailForMe, storeCatId, promoData);
        if (mParentActivity != null) {
            mParentActivity.showFragment(designsSubCategoryFragment, true);
        }
    }

    /**
     * Loads the design group for a tile, then opens its subcategory screen. A null tile returns at
     * once and leaves the progress overlay as it is. The SKU list is filtered by design category
     * name before the load, and the same list is later resolved against the catalog.
     */
    protected void navigateToDesignsSubCategoryFragment(ShopTile clickedTile) {
        if (clickedTile == null) {
            return;
        }

        showProgress(true);
        List<String> skuList = mViewModel.filterSkuListByDesignCategoryName(clickedTile);
        mDisposables.add(
                mViewModel.loadDesign(getContext(), clickedTile, skuList)
                        .subscribeWith(new DisposableSingleObserver <>() {
                            @Override
                            public void onSuccess(DesignCategoryGroup design) {
                                // The tile's subcategory, price-display flag and product category
                                // id are copied onto the loaded design before launch, and the tile
                                // keeps a link to the design, so the next screen receives both
                                // updated.
                                design.setSubCategoryId(clickedTile.getSubCategoryIdOrOverride());
                                design.setShowDesignPrice(clickedTile.getShowDesignPrice());
                                design.setProductCategoryId(clickedTile.getProductCategoryId());
                                clickedTile.setDesignCategoryGroup(design);
                                boolean openFilters = false;
                                // set the design name to the tile name if the name is not set
                                if (TextUtils.isEmpty(design.getName())) {
                                    design.setName(clickedTile.getName());
                                }
                                // Only design category tiles carry default filters and a
                                // filters-open flag; other tiles open with no default filters and
                                // closed filters.
                                List<String> defaultFiltersList = null;
                                // Design category tiles carry the default filters and the filters-open flag
                                if (clickedTile instanceof DesignCategoryTile) {
                                    defaultFiltersList = ((DesignCategoryTile) clickedTile).getDefaultFiltersList();
                                    openFilters = ((DesignCategoryTile) clickedTile).isFiltersOpen();
                                }

                                // PDP tile selection is tracked here because the subcategory
                                // screen may open PDP, and that path does not go through
                                // navigateToPDPPage's tracking.
                                if (clickedTile.shouldShowPDP(getContext())) {
                                    TrackingManager.getInstance()
                                            .trackPDPTileSelected(mParentActivity, getAnalyticsReportScreenCategoryValue());
                                }

                                launchDesignsSubcategoryFragment(design, clickedTile.getSkuId(), skuList,
                                        defaultFiltersList, openFilters,
                                        clickedTile.shouldShowPDP(getContext()), clickedTile.isMailForMe(),
                                        clickedTile.getStoreCatId(), serializePromoBannerData());
                            }

                            @Override
                            public void onError(Throwable e) {
                                showError(R.string.generic_error_dialog_title, R.string.error_loading_card_categories);
                                showProgress(false);
                            }
                        }));
    }

    /**
     * Terms links open through PromoTermsAndConditions with the coupon code, using the current
     * activity.
     */
    @Override
    public void termsConditionClick(String termsUrl, String couponCode) {
        new PromoTermsAndConditions().showTermsAndCondition(getActivity(), termsUrl, couponCode);
    }

    /**
     * Reports the deals click, adds a product-tile tap only when this fragment is a
     * ProductFragment, then asks for confirmation; confirming runs the deal's action.
     */
    @Override
    public void copyCodeClick(DealTile tile) {
        //log consumer selecting the deal tile
        reportDealsClickTracking();

        if (this instanceof ProductFragment) {
            TrackingManager.getInstance().trackProductTileTap(this,tile.getCouponCode());
        }

        TileUtils.getInstance()
                .displaySimpleConfirmationDialog(getActivity(),
                        tile.getCouponCode(),
                        tile.getConfirmationText(),
                        () -> handleTileAction(tile), true);
    }

    /**
     * Reports which category the deal was picked from. When mParentCategory is null, the resulting
     * exception lands in the general catch, so the event is only logged and not sent.
     */
    private void reportDealsClickTracking() {
        try {
            String fromLocation = mParentCategory.getName();
            TrackingManager.getInstance()
                    .reportEvent(getContext(), "DealsTileSelected",
                            new JSONObject().put("FromLocation", fromLocation));
        } catch (JSONException e) {
            Logger.e(e);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * The progress overlay is shown and the parent category saved before handling the tap, because
     * the promo, PDP and deals-tracking steps read mParentCategory.
     */
    @Override
    public void tileClick(CategoryShopTile parentCategoryTile, BaseTile tile) {
        showProgress(true);
        mParentCategory = parentCategoryTile;
        handleTileClick(tile);
    }

    /**
     * Edit and buy-now differ only in launch source, SHOP here and LAUNCH_TO_PREVIEW below; both
     * go through the MailForMe checkout dialog first when the view model asks for it.
     */
    @Override
    public void editClick(PersonalizedProductShopTile tile, Project project) {
        if (mActionBarViewModel.shouldShowMailForMeCheckoutWarning()) {
            showMailForMeCheckoutPOPWarning(tile.getSkuId(), project, BuilderUtils.BuilderLaunchedFrom.SHOP);
        } else {
            navigateToProductBuilder(tile.getSkuId(), project, BuilderUtils.BuilderLaunchedFrom.SHOP);
        }
    }

    @Override
    public void buyNowClick(PersonalizedProductShopTile tile, Project project) {
        if (mActionBarViewModel.shouldShowMailForMeCheckoutWarning()) {
            showMailForMeCheckoutPOPWarning(tile.getSkuId(), project, BuilderUtils.BuilderLaunchedFrom.LAUNCH_TO_PREVIEW);
        } else {
            navigateToProductBuilder(tile.getSkuId(), project, BuilderUtils.BuilderLaunchedFrom.LAUNCH_TO_PREVIEW);
        }
    }

    /**
     * Long presses are ignored on shop screens.
     */
    @Override
    public void longTileClick(BaseTile tile) {}

    /**
     * Shows which photo the photo-on-product manager used, when the view model and its manager
     * both exist.
     */
    @Override
    public void debugClick() {
        if (mViewModel != null &&  mViewModel.getPhotoOnProductManager() != null) {
            mViewModel.getPhotoOnProductManager().showPopPhotoUsed(getContext());
        }
    }

    /**
     * Opens the designs for a design tile. An empty SKU or missing catalog returns without
     * changing progress. mProductSku is set right after the asynchronous design load starts, not
     * when it finishes.
     */
    protected void navigateToProductCategories(DesignCategoryTile category) {
        if(BranetecUtils.isEmpty(category.getSkuId()) || mViewModel.getCatalog() == null) {
            return;
        }

        //it's a design. Use it's card category
        navigateToDesignsSubCategoryFragment(category);

        mProductSku = category.getSkuId();
    }

    /**
     * Categories with a product category id open their designs directly: progress is hidden here
     * and shown again by the design load. Others open a ProductFragment for the category name with
     * showFragment's flag set to false.
     */
    protected void navigateToProductView(CategoryShopTile category) {
        if (skipProductPicker(category)) {
            showProgress(false);
            navigateToDesignsSubCategoryFragment(category);
        } else {
            Fragment productFragment = ProductFragment.newInstance(category.getName());
            if (mParentActivity != null) {
                mParentActivity.showFragment(productFragment, false);
            }
        }
    }

    /**
     * Runs the tile's configured action, matched case-insensitively against the action constants.
     * Any exception inside, including a null action, is caught: progress is hidden and the message
     * logged.
     */
    protected void handleTileAction(BaseTile baseTile) {

        try {
            if (baseTile.getAction().equalsIgnoreCase(CATEGORY)) {
                Logger.d("handleTileAction for Category. Tile action = " + baseTile.getAction() + " | " + baseTile.getActionTarget());
                String actionTargetShopTileName = baseTile.getActionTarget();
                // mCategoryName is cleared first and set again only when the category is found by
                // id. Example: target "12345" matches no category name but matches an id, so
                // mCategoryName becomes that category's store cat id.
                mCategoryName = null;

                mParentCategory = ShopUtil.getCategoryByName(actionTargetShopTileName, mViewModel.getDropDownCategoryList());

                if (isTileMailForMeProduct(baseTile)) {
                    TrackingManager.getInstance().trackMailForMeCategoryClicked(getContext(), "HomePage");
                }

                if (mParentCategory == null) {
                    mParentCategory = ShopUtil.getCategoryById(actionTargetShopTileName, mViewModel.getDropDownCategoryList());

                    if (mParentCategory != null) {
                        mCategoryName = mParentCategory.getStoreCatId();
                    }
                }

                // When neither the name nor the id matches, nothing is opened and the progress
                // overlay is left as it is.
                if (mParentCategory != null) {
                    //need to figure out if we need to navigate to another
                    //view or to the design cat immediately
                    navigateToProductView(mParentCategory);
                }
            } else if (baseTile.getAction().equalsIgnoreCase(BUILDER)) {
                // Builder actions pass the same three MailForMe checks as product taps, in the
                // same order, before opening the builder for the action target SKU.
                if (mActionBarViewModel.shouldShowMailForMeDisabledWarning(isTileMailForMeProduct(baseTile), getActivity())) {
                    showProgress(false);
                    mActionBarViewModel.showProductUnavailableWarning(getActivity(), "MailForMeCategoryScreen");
                } else if (mActionBarViewModel.shouldShowMailForMeCheckoutWarning()) {
                    showMailForMeCheckoutWarning(baseTile);
                } else if (mActionBarViewModel.shouldShowMailForMeWarning(isTileMailForMeProduct(baseTile))) {
                    showMailForMeShopWarning(baseTile);
                } else {
                    Logger.d(baseTile.getAction() + " | " + baseTile.getActionTarget());
                    navigateToProductBuilder(baseTile.getActionTarget());
                }
            } else if (baseTile.getAction().equalsIgnoreCase(HOME)) {
                Logger.d(baseTile.getAction() + " | " + baseTile.getActionTarget());
                // Home actions reset the host MainActivity to its initial fragment; with any other
                // host they do nothing.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).displayInitialFragment();
                }
            } else if (baseTile.getAction().equalsIgnoreCase(OCCASION)) {

                Logger.d(baseTile.getAction() + " | " + baseTile.getActionTarget());
                // Occasion targets are looked up in the full category list. A missing match is
                // passed on as null, and navigateToDesignsSubCategoryFragment returns early for
                // it.
                ShopTile targetTile =
                        TileUtils.getInstance().getDealsTargetTile(baseTile.getActionTarget(),
                                mViewModel.getCategoryList());
                navigateToDesignsSubCategoryFragment(targetTile);

            } else if (baseTile.getAction().equalsIgnoreCase(PDP)) {
                Logger.d(baseTile.getAction() + " | " + baseTile.getActionTarget());
                // PDP targets are looked up by SKU in the drop-down categories. A design tile
                // passes its own ids. Any other tile passes the deal tile's own SKU with the
                // target's store cat id. With no match, the action target itself is used as the
                // SKU.
                ShopTile targetTile =
                        TileUtils.getInstance().getDealsTargetTileBySku(baseTile.getActionTarget(),
                                mViewModel.getDropDownCategoryList(), getContext());
                if (targetTile != null) {
                    if (targetTile instanceof DesignCategoryTile) {
                        DesignCategoryTile designTargetTile = (DesignCategoryTile) targetTile;
                        navigateToPDPPage(designTargetTile.getSkuId(), designTargetTile.getStoreCatId(),
                                mViewModel.getDesignCategoryTileID(designTargetTile), designTargetTile.getSubCategoryId());
                    } else {
                        navigateToPDPPage(baseTile.getSkuId(), targetTile.getStoreCatId(), null, null);
                    }
                } else {
                    navigateToPDPPage(baseTile.getActionTarget(), null, null, null);
                }

            } else if (baseTile.getAction().equalsIgnoreCase(WEB)) {
                // Hero image tiles ask through LeaveAppDialog before opening the browser; other
                // web actions open it at once.
                if (baseTile.getTileType().equals(TileType.HERO_IMAGE)) {
                    //Display the custom fragment and take over the dialog functionality
                    HeroImageTile tile = (HeroImageTile) baseTile;
                    final LeaveAppDialog leaveAppDialog = LeaveAppDialog.newInstance("HeroImage", tile.getName());
                    leaveAppDialog.setClickListener((dialog, which) -> {
                        launchWebBrowser(baseTile.getActionTarget());
                    });
                    leaveAppDialog.show(getFragmentManager(), "leaveAppDialog");
                } else {
                    launchWebBrowser(baseTile.getActionTarget());
                }
                Logger.d(baseTile.getAction() + " | " + baseTile.getActionTarget());
            } else if (baseTile.getAction().equalsIgnoreCase(NONE)) {
                //nothing to do
            }

        } catch (Exception e) {
            showProgress(false);
            Logger.d(e.getMessage());
        }
    }

    /**
     * Called when shop data is ready, from a fresh load or from the cached data in refreshData.
     */
    protected abstract void onShopDataCompleted();

    /**
     * Called when the session or shop load fails, and from the onError callbacks of the MailForMe
     * dialogs.
     */
    protected abstract void onShopDataError(Throwable error);

    /**
     * Cancel and proceed events are both labelled with the "Category" screen and the tile name.
     */
    private void reportCancelLeaveAppEvent(ShopTile shopTile) {
        TrackingManager.getInstance()
                .trackLeaveAppCancelClicked("Category", shopTile.getName());
    }

    private void reportProceedLeaveAppEvent(ShopTile shopTile) {
        TrackingManager.getInstance()
                .trackLeaveAppProceedClicked("Category", shopTile.getName());
    }

    /**
     * Used by edit and buy-now on personalized products. The secondary button continues into the
     * builder with the same SKU, project and launch source, while the primary button and cancel
     * only hide the progress. Unlike the shop warnings, this one does not show progress itself.
     */
    protected void showMailForMeCheckoutPOPWarning(final String skuId, final Project project,
            final BuilderUtils.BuilderLaunchedFrom launchedFrom) {

        //add a splunk event
        SplunkReporter.getInstance().reportAppEvent("MailForMePop",
                getClass().getSimpleName(), null);
        DialogFragment dialog =
                BranetecDialogFragment.getMailForMeCheckoutDialog(getActivity(), "MailForMeCategoryScreen",
                        new BranetecDialogFragment.DialogFragmentAdditionalListener() {
                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                       onShopDataError(e);
                    }

                    @Override
                    public void primaryButtonSuccess() {
                        showProgress(false);
                    }

                    @Override
                    public void secondaryButtonSuccess() {
                        navigateToProductBuilder(skuId, project, launchedFrom);
                    }

                    @Override
                    public void onCancel() {
                        showProgress(false);
                    }
                });
        dialog.show(getActivity().getSupportFragmentManager(), "MailForMePop");
    }

    /**
     * Shown when the cart state calls for the MailForMe checkout warning. The secondary button
     * updates the cart icon and then resumes the tap; the primary button and cancel only hide the
     * progress. Builder actions go to the builder by action target. Design tiles and other
     * non-shop tiles re-enter continueWithTileClick, and plain shop tiles go to
     * continueWithProductTileClicked, which skips the MailForMe checks so the dialog does not
     * reappear.
     */
    protected void showMailForMeCheckoutWarning(final BaseTile tile) {

        //add a splunk event
        SplunkReporter.getInstance().reportAppEvent("MailForMeCheckoutShop",
                getClass().getSimpleName(), null);
        showProgress(true);
        DialogFragment dialog =
                BranetecDialogFragment.getMailForMeCheckoutDialog(getActivity(), "MailForMeCategoryScreen",
                        new BranetecDialogFragment.DialogFragmentAdditionalListener() {

                            @Override
                            public void onError(Throwable e) {
                                showProgress(false);
                                onShopDataError(e);
                            }

                            @Override
                            public void primaryButtonSuccess() {
                                showProgress(false);
                            }

                            @Override
                            public void secondaryButtonSuccess() {
                                // The cart icon is refreshed first, because choosing this button
                                // can change the cart.
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).updateCartIcon();
                                }
                                if (tile.getAction() != null && tile.getAction().equalsIgnoreCase(BUILDER)) {

                                    Logger.d(tile.getAction() + " | " + tile.getActionTarget());
                                    showProgress(false);
                                    navigateToProductBuilder(tile.getActionTarget());

                                } else {
                                    if (tile instanceof DesignCategoryTile) {
                                        continueWithTileClick(tile);
                                    } else if (tile instanceof ShopTile) {
                                        continueWithProductTileClicked((ShopTile) tile);
                                    } else {
                                        continueWithTileClick(tile);
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                                showProgress(false);
                            }
                        });

        dialog.show(getActivity().getSupportFragmentManager(), "MailForMeCheckoutShop");
    }

    /**
     * Same resume logic as the checkout warning, but the buttons are swapped: here the primary
     * button continues the tap and the secondary button only hides the progress.
     */
    protected void showMailForMeShopWarning(final BaseTile tile) {

        //add a splunk event
        SplunkReporter.getInstance().reportAppEvent("MailForMeShop",
                getClass().getSimpleName(), null);
        DialogFragment dialog = BranetecDialogFragment.getMailForMeWarningDialog(getActivity(), "MailForMeCategoryScreen",
                new BranetecDialogFragment.DialogFragmentAdditionalListener() {
                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        onShopDataError(e);
                    }

                    @Override
                    public void primaryButtonSuccess() {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).updateCartIcon();
                        }
                        if (tile.getAction() != null && tile.getAction().equalsIgnoreCase(BUILDER)) {
                            showProgress(false);
                            Logger.d(tile.getAction() + " | " + tile.getActionTarget());
                            navigateToProductBuilder(tile.getActionTarget());

                        } else {
                            if (tile instanceof DesignCategoryTile) {
                                continueWithTileClick(tile);
                            } else if (tile instanceof ShopTile) {
                                continueWithProductTileClicked((ShopTile) tile);
                            } else {
                                continueWithTileClick(tile);
                            }
                        }
                    }

                    @Override
                    public void secondaryButtonSuccess() {
                        showProgress(false);
                    }

                    @Override
                    public void onCancel() {
                        showProgress(false);
                    }
                });
        dialog.show(getActivity().getSupportFragmentManager(), "MailForMeShop");
    }

    /**
     * Only MailForMe tiles are reported. The product title comes from the CatalogDataManager
     * singleton's catalog, not the view model's, and falls back to "unknown" when that catalog or
     * the SKU is missing.
     */
    protected void trackProductSelected(BaseTile tile) {
        if (isTileMailForMeProduct(tile)) {
            String productTitle = "unknown";
            Catalog catalog = CatalogDataManager.getInstance().getCatalog();

            if (catalog != null) {
                SKUInfo sku = catalog.getSKUById(tile.getSkuId());
                if (sku != null) {
                    productTitle = sku.getName();
                }
            }

            TrackingManager.getInstance().trackMailForMeCardSelected(getContext(), "MailForMeCategoryScreen",
                    productTitle, tile.getSkuId());
        }
    }

    /**
     * Gson turns the stored banner into JSON for the next screen, and a null banner becomes the
     * string "null". A serialization failure is logged, and null is returned.
     */
    private String serializePromoBannerData() {
        String promoData = null;
        try {
            promoData = new Gson().toJson(mPDPPromoData);
        } catch (Exception e){
            Logger.e(e);
        }
        return promoData;
    }

    /**
     * The HTML heading is turned into plain text and passed to AccessibilityHelper with the
     * localized "by" word, so dimension text reads naturally. On any failure, the content
     * description falls back to a fixed string resource.
     */
    private void setPromoBannerAccessibilityDescription(TextView promoHeading, String promoBannerText) {
        try {
            AccessibilityHelper helper = new AccessibilityHelper();
            Spanned spanned = Html.fromHtml(promoBannerText);
            promoHeading.setContentDescription(
                    helper.getDimensionsContentDescription(spanned.toString(),
                            getString(R.string.accessibility_cart_dimension_by)));
        } catch (Exception ex) {
            promoHeading.setContentDescription(getString(R.string.sf_actionbar_shopping_cart_label));
        }
    }
    /**
     * Shows a cancelable dialog with only a primary button, under an empty fragment tag.
     */
    private void showError(int titleStr, int messageStr) {
        BranetecDialogFragment errorDlg = new BranetecDialogFragment();
        errorDlg.setCancelable(true);
        errorDlg.setPrimaryButtonTextResourceId(R.string.yes);
        errorDlg.setTitleTextResourceId(titleStr);
        errorDlg.setMessageTextResourceId(messageStr);
        errorDlg.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Only a BranetecDialogFragment found under the tag is dismissed. Called from onCreate, when
     * getActivity() is set.
     */
    private void dismissDialogOnCreate(final String dialogName) {

        // The lookup uses the activity's fragment manager by tag; a fragment of another type under
        // that tag is left alone.
        final Fragment lastFragment =
                getActivity().getSupportFragmentManager().findFragmentByTag(dialogName);

        if (lastFragment instanceof BranetecDialogFragment) {
            final DialogFragment dialogFragment = (BranetecDialogFragment) lastFragment;
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        }
    }

}

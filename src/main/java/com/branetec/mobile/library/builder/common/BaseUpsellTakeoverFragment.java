/*
 * Shows an upsell screen in the product builder with two selectable tiles: the current SKU on top
 * and an upsell SKU below it. The user picks one tile, and the continue button hands the pick to
 * the upsell-finished listener, sometimes after an extra upsell dialog. After the view is created,
 * builder data loads on an IO thread. An active session is then required before the catalog is
 * fetched, which builds the UpsellManager, finds the upsell SKU and fills both tiles. Subclasses
 * supply the text resources, pricing, promo banner and dialog, and every RxJava subscription goes
 * into one CompositeDisposable that is cleared in onDestroy.
 */
package com.branetec.mobile.library.builder.common;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public abstract class BaseUpsellTakeoverFragment<T extends ProductBuilderViewModel> extends BaseBuilderFragment<T> {

    protected Menu mMenu;

    protected View mPromoBanner;
    protected TextView mPromoTxt;
    protected ImageView mPromoBtn;
    /**
     * Copied from the view model once builder data has loaded, and left for subclasses to use in
     * loadPromoBanner.
     */
    protected List<DealBanner> mPromoBanners;

    protected CheckBox topUpsellCheckbox;
    protected CheckBox bottomUpsellCheckbox;
    protected LinearLayout topUpsell;
    protected LinearLayout bottomUpsell;

    protected UpsellManager mUpsellManager;
    /**
     * Null when UpsellManager offers no upsell for the current SKU; the bottom tile is then left
     * unfilled.
     */
    protected SKUInfo mUpsellSku;

    /**
     * Holds every subscription started here, including the nested catalog request, so onDestroy
     * can cancel them together.
     */
    protected CompositeDisposable mDisposables;

    protected CommerceOption mCommerceOption;

    /**
     * Called at the start of setupViews, so it runs only after the catalog has loaded and
     * mUpsellManager is set.
     */
    protected abstract void loadPromoBanner();
    /**
     * Called right after setupViews, once mUpsellSku is known, and before the progress indicator
     * is hidden.
     */
    protected abstract void getOptionPricing();
    /**
     * The four int getters below return string resource ids, because each result goes to
     * setText(int) or getString.
     */
    protected abstract int getOrderButtonText();
    protected abstract int getTakeoverTitle();
    protected abstract int getSavedProjectText();
    protected abstract int getSelectionText();
    /**
     * Called for the current SKU and, when one exists, the upsell SKU, to fill the price line of
     * each tile.
     */
    protected abstract String getFromPriceText(SKUInfo sku);
    protected abstract String getBuilderOptionCategory();
    /**
     * Its result is passed to UpsellManager.showAdditionalUpsellScreen when the chosen SKU has an
     * additional upsell.
     */
    protected abstract AdditionalUpsellDialogFragment getAdditionalUpsellDialogFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("onCreate");
        // Keeps this instance across configuration changes, so onCreate is not run again and
        // mDisposables, mUpsellManager and mUpsellSku keep their values.
        setRetainInstance(true);

        setHasOptionsMenu(true);
        mDisposables = new CompositeDisposable();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("onCreateView");

        View v = inflater.inflate(R.layout.fragment_upsell_takeover, container, false);

        // Promo Banner
        mPromoBanner = v.findViewById(R.id.promo_banner);
        mPromoTxt = v.findViewById(R.id.promo_banner_txt);
        mPromoBtn = v.findViewById(R.id.promo_banner_btn);

        mOrderBtn = v.findViewById(R.id.upsell_takeover_continue_button);
        mOrderBtn.setText(getOrderButtonText());
        mOrderBtn.setTypeface(FontUtils.getCustomFontBold(getContext()));
        // Stays disabled until a tile is tapped, so an order can't be placed before a choice
        // exists.
        mOrderBtn.setEnabled(false);
        mOrderBtn.setOnClickListener(clickedView -> {
            // Starts from the current SKU and switches to mUpsellSku only when the bottom tile is
            // checked.
            SKUInfo upsellSku = mViewModel.getSku();
            // 1 = top (original) product kept, 2 = bottom upsell product chosen
            int packageProtectionSelection = 1;
            if (bottomUpsellCheckbox.isChecked()) {
                upsellSku = mUpsellSku;
                packageProtectionSelection = 2;
            }
            // Reports the choice before any extra dialog, so it is recorded even if that dialog is
            // then cancelled.
            reportUpsellSelected(mViewModel.getSku(), upsellSku, packageProtectionSelection, "1");

            // The additional-upsell check uses the chosen SKU, so picking the top tile or the
            // bottom tile can lead to different follow-up screens.
            if (mUpsellManager.hasAdditionalUpsell(upsellSku, getContext())) {
                mUpsellManager.showAdditionalUpsellScreen(getActivity(), getAdditionalUpsellDialogFragment(), upsellSku, new OnAdditionalUpsellProductSelectedListener() {
                    @Override
                    public void onAdditionalUpsellProductSelection(SKUInfo sku) {
                        // Disables the button and shows progress before handing the result off, so
                        // the same choice can't be submitted twice.
                        mOrderBtn.setEnabled(false);
                        showProgress(true);
                        upsellFinished(sku);
                    }

                    @Override
                    public void onAdditionalUpsellProductCancelled() {
                        // A cancelled dialog puts the screen back into its selected state, so the
                        // user can choose or tap continue again.
                        showProgress(false);
                        mOrderBtn.setEnabled(true);
                    }
                });
            } else {
                mOrderBtn.setEnabled(false);
                showProgress(true);
                // Passes null when the top tile is kept. The dialog path instead passes whatever
                // SKU the dialog returns.
                upsellFinished(bottomUpsellCheckbox.isChecked() ? mUpsellSku : null);
            }

        });

        topUpsellCheckbox = v.findViewById(R.id.upsell_top_checkmark);
        bottomUpsellCheckbox = v.findViewById(R.id.upsell_bottom_checkmark);
        topUpsell = v.findViewById(R.id.upsell_top);
        bottomUpsell = v.findViewById(R.id.upsell_bottom);

        // The checkbox and its whole tile share one listener, so a tap on either selects that
        // option.
        topUpsellCheckbox.setOnClickListener(topOnClickListener);
        topUpsell.setOnClickListener(topOnClickListener);

        bottomUpsellCheckbox.setOnClickListener(bottomOnClickListener);
        bottomUpsell.setOnClickListener(bottomOnClickListener);

        return v;
    }

    /**
     * These listeners are field initializers, so they already exist when onCreateView attaches
     * them.
     */
    private View.OnClickListener topOnClickListener = view -> {
        handleTopUpsellClicked();
    };

    private View.OnClickListener bottomOnClickListener = view -> {
        handleBottomUpsellClicked();
    };

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the container if it is missing; onCreate normally creates it and onDestroy only
        // clears it.
        if (mDisposables == null)
            mDisposables = new CompositeDisposable();

        Logger.d("onResume");
    }

    @Override
    public void onDestroy() {
        // clear() disposes the current subscriptions but leaves the container usable, unlike
        // dispose().
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * Acts like a radio group made by hand: it checks one side, unchecks the other, moves the blue
     * border and enables the order button.
     */
    private void handleTopUpsellClicked() {
        topUpsellCheckbox.setChecked(true);
        bottomUpsellCheckbox.setChecked(false);
        topUpsell.setBackgroundResource(R.drawable.tile_white_blue_border);
        bottomUpsell.setBackgroundResource(R.color.sfb_primary_white);
        mOrderBtn.setEnabled(true);
    }

    private void handleBottomUpsellClicked() {
        bottomUpsellCheckbox.setChecked(true);
        topUpsellCheckbox.setChecked(false);
        bottomUpsell.setBackgroundResource(R.drawable.tile_white_blue_border);
        topUpsell.setBackgroundResource(R.color.sfb_primary_white);
        mOrderBtn.setEnabled(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Progress stays visible until the catalog request in setupUpsellManager succeeds or
        // fails.
        showProgress(true);

        mDisposables.add(mViewModel.loadBuilderData()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableCompletableObserver() {
                @Override
                public void onComplete() {
                    // Copies the loaded state from the view model before the session and catalog
                    // chain, which relies on it, starts.
                    mPromoBanners = mViewModel.getPromoBanners();
                    mBuilderState = mViewModel.getBuilderState();
                    mBuilderLaunchedFrom = mViewModel.getBuilderLaunchedFrom();
                    setupUpsellManager();
                    updateMenu();
                }

                @Override
                public void onError(Throwable e) {
                    reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
                }
            }));

        Logger.d("onViewCreated");
    }


    /**
     * Nested requests: the catalog is fetched only after an active session is returned. Both are
     * added to mDisposables, so onDestroy cancels whichever is still pending.
     */
    private void setupUpsellManager() {
        // The session is only a gate here. The session and catalog results are observed on the
        // main thread because their paths touch views.
        mDisposables.add(SFSessionManager.getActiveSessionObservable(getContext())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ISFSession>() {
                    @Override
                    public void onSuccess(@NonNull ISFSession session) {
                        mDisposables.add(CatalogDataManager
                                .getInstance()
                                .getCatalogSingle(getContext())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableSingleObserver<Catalog>() {
                                    @Override
                                    public void onSuccess(Catalog catalog) {
                                        mUpsellManager = new UpsellManager(mViewModel.getProject(), catalog);
                                        // May return null. setupViews then fills only the top
                                        // tile, and continue can send only the current SKU
                                        // forward.
                                        mUpsellSku = mUpsellManager.getUpsellSku("1", mViewModel.getSku(), getContext());
                                        setupViews();
                                        getOptionPricing();
                                        showProgress(false);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        showProgress(false);
                                        Logger.d("Could not get the catalog");
                                        // Catalog and session failures share this path, and
                                        // progress is hidden first in each case.
                                        handleError(e);
                                    }
                                }));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        showProgress(false);
                        Logger.d("Could not get the session");
                        handleError(e);
                    }
                }));
    }

    /**
     * With a listener set, a failure is sent to it as a null selection, so the flow continues
     * without an upsell. With no listener, the generic error dialog is shown instead.
     */
    private void handleError(Throwable e) {
        if (mUpsellFinishedListener != null) {
            mUpsellFinishedListener.onAdditionalUpsellProductSelection(null);
        } else {
            reportError(e.getMessage(), getContext().getString(R.string.sfb_error_dialog_generic_msg), e,  false);
        }
    }

    /**
     * Runs once builder data has loaded and again at the end of setupViews. It does nothing while
     * mParentActivity is null.
     */
    protected void updateMenu() {
        // Set the title on the activity and show the close button only in edit mode.
        if (mParentActivity != null) {
            mParentActivity.updateTitle(getContext().getString(getTakeoverTitle()));
            mParentActivity.showCloseButton(mBuilderState == BuilderUtils.BuilderState.EDIT_MODE);
        }
    }

    /**
     * Runs on the main thread from the catalog callback and needs getView() to be non-null,
     * because every view is looked up from it.
     */
    private void setupViews() {
        View v = getView();

        loadPromoBanner();


        //Upsell Top
        ImageView upsellTopImage = v.findViewById(R.id.upsell_top_image);
        String topUpsellImage = mUpsellManager.getUpsellImage(mViewModel.getSku());
        PicassoWrapper.getInstance(getContext()).load(topUpsellImage).placeholder(R.drawable.ic_branetec_placeholder_new).fit().centerCrop().into(upsellTopImage);

        TextView upsellTopTitle = v.findViewById(R.id.upsell_top_title);
        upsellTopTitle.setText(CSKUManager.getSkuTitle(mViewModel.getSku()));
        upsellTopTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));

        TextView upsellTopPrice = v.findViewById(R.id.upsell_top_price);
        upsellTopPrice.setText(getFromPriceText(mViewModel.getSku()));
        upsellTopPrice.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        TextView upsellTopSelectText = v.findViewById(R.id.upsell_top_select_text);
        upsellTopSelectText.setText(getSelectionText());
        upsellTopSelectText.setTypeface(FontUtils.getCustomFontBold(getContext()));

        TextView upsellBottomSelectText = v.findViewById(R.id.upsell_bottom_select_text);
        upsellBottomSelectText.setText(getSelectionText());
        upsellBottomSelectText.setTypeface(FontUtils.getCustomFontBold(getContext()));

        TextView upsellTopBulletedList = v.findViewById(R.id.upsell_top_bulleted_list);
        upsellTopBulletedList.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        upsellTopBulletedList.setText(mUpsellManager.getBulletedDescriptionList(mViewModel.getSku()));

        TextView upsellSavedProjectsTextview = v.findViewById(R.id.upsell_saved_projects_textview);
        upsellSavedProjectsTextview.setText(getSavedProjectText());
        upsellSavedProjectsTextview.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        // Made visible only for a logged-in user; otherwise the view keeps the visibility set in
        // the layout.
        if (BuilderUtils.isUserLoggedIn())
            upsellSavedProjectsTextview.setVisibility(View.VISIBLE);

        // Without an upsell SKU the bottom tile keeps its layout defaults, and the menu update and
        // upsell report below are skipped.
        if (mUpsellSku == null) {
            return;
        }

        //Upsell Bottom
        ImageView upsellBottomImage = v.findViewById(R.id.upsell_bottom_image);
        String bottomUpsellImage = mUpsellManager.getUpsellImage(mUpsellSku);
        PicassoWrapper.getInstance(getContext()).load(bottomUpsellImage).placeholder(R.drawable.ic_branetec_placeholder_new).fit().centerCrop().into(upsellBottomImage);

        TextView upsellBottomTitle = v.findViewById(R.id.upsell_bottom_title);
        upsellBottomTitle.setText(CSKUManager.getSkuTitle(mUpsellSku));
        upsellBottomTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));

        TextView upsellBottomPrice = v.findViewById(R.id.upsell_bottom_price);
        upsellBottomPrice.setText(getFromPriceText(mUpsellSku));
        upsellBottomPrice.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        TextView upsellBottomBulletedList = v.findViewById(R.id.upsell_bottom_bulleted_list);
        upsellBottomBulletedList.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        upsellBottomBulletedList.setText(mUpsellManager.getBulletedDescriptionList(mUpsellSku));

        // Runs again here so the title and close button match the builder state after the tiles
        // are filled.
        updateMenu();

        reportUpsell(mViewModel.getSku(), mUpsellSku);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button pops this fragment immediately and then reuses the back-press logic,
        // returning its result.
        if (id == android.R.id.home) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            return onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // The cancel goes to the listener only when no work is in progress; otherwise the back
        // press is just logged.
        if (!mInProgress && mUpsellFinishedListener != null) {
            mUpsellFinishedListener.onAdditionalUpsellProductCancelled();
        } else {
            Logger.e("Upsell listener not set in onBackPressed or fragment is still in progress.");
        }

        // Returns true exactly while progress is shown, and false otherwise.
        return mInProgress;
    }

    @Override
    public void showProgress(boolean show) {
        // Hosts other than ProductBuilderActivity are ignored, and mInProgress is then left
        // unchanged. This also affects what onBackPressed returns.
        if (getActivity() == null || !(getActivity() instanceof ProductBuilderActivity)) return;
        mInProgress = show;
        ((ProductBuilderActivity) getActivity()).showProgress(show);
    }

    /**
     * A null sku means no upsell was chosen: the top tile was kept, or an error ended the flow.
     */
    protected void upsellFinished(SKUInfo sku) {
        if (mUpsellFinishedListener != null) {
            mUpsellFinishedListener.onAdditionalUpsellProductSelection(sku);
        } else {
            Logger.e("Upsell listener is not set in upsellFinished");
        }
    }

    protected void showPromoBanner(DealBanner promoBanner) {
        // The heading is treated as HTML, so markup in it is rendered rather than shown as text.
        mPromoTxt.setText(Html.fromHtml(promoBanner.getPromoHeading()));
        try {
            // Color.parseColor throws when the colour string is null or can't be parsed. The
            // exception is logged, and the banner keeps its current background.
            mPromoBanner.setBackgroundColor(Color.parseColor(promoBanner.getBackgroundColor()));
        } catch (Exception e) {
            Logger.e(e);
        }

        try {
            mPromoTxt.setTextColor(Color.parseColor(promoBanner.getTextColor()));
        } catch (Exception e) {
            Logger.e(e);
        }
        mPromoTxt.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        // Loads the button image at a width of 150, with 0 passed as the height.
        PicassoWrapper.getInstance(getContext()).load(promoBanner.getButtonImage()).resize(150, 0).into(mPromoBtn);

        mPromoBtn.setOnClickListener(view -> {
            // Tapping the button opens a confirmation dialog with the banner's coupon code and
            // confirmation text.
            TileUtils.getInstance().displaySimpleConfirmationDialog(getActivity(), promoBanner.getCouponCode(), promoBanner.getConfirmationText(), null, false);
        });

        // The banner is shown only after its text, colours and button have been set.
        mPromoBanner.setVisibility(View.VISIBLE);
    }
}
